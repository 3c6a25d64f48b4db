/*
 * Screen of one product of the shop, opened with its id_barang.
 */
package co.dradevo;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class Detail_Barang extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_screen);
        ((TextView) findViewById(R.id.web_screen_isi)).setText("Produk " + getIntent().getStringExtra("id_barang"));
    }
}
