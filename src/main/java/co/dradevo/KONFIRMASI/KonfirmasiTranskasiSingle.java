/*
 * Confirmation of buying one product: id_barang, jumlah_item, the buyer's catatan and the
 * catatan_tambahan (a JSON object).
 */
package co.dradevo.KONFIRMASI;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import co.dradevo.R;

public class KonfirmasiTranskasiSingle extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_screen);
        ((TextView) findViewById(R.id.web_screen_isi)).setText("Produk " + getIntent().getStringExtra("id_barang")
                + "\nJumlah: " + getIntent().getStringExtra("jumlah_item")
                + "\nCatatan: " + getIntent().getStringExtra("catatan"));
    }
}
