/*
 * Screen of one product category of the shop, opened with its id_kategori.
 */
package co.dradevo;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class KategoriActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_screen);
        ((TextView) findViewById(R.id.web_screen_isi)).setText("Kategori " + getIntent().getStringExtra("id_kategori"));
    }
}
