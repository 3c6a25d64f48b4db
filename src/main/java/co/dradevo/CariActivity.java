/*
 * Search screen of the shop, opened with the words to look for in the extra query.
 */
package co.dradevo;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class CariActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_screen);
        ((TextView) findViewById(R.id.web_screen_isi)).setText("Pencarian: " + getIntent().getStringExtra("query"));
    }
}
