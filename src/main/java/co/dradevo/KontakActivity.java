/*
 * The shop's contact page (the pages?kontak link).
 */
package co.dradevo;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class KontakActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_screen);
    }
}
