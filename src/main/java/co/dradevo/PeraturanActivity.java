/*
 * The shop's information page (the pages?informasi link).
 */
package co.dradevo;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Like KontakActivity, onCreate only inflates the shared web_screen layout; it reads no intent
 * extras and puts no text into it.
 */
public class PeraturanActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_screen);
    }
}
