/*
 * The order list as a screen of its own: the same three tabs as the dashboard's order page.
 */
package co.dradevo.RIWAYAT_TRANSAKSI;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import co.dradevo.FRAGMENT_UTAMA.TransaksiFragment;
import co.dradevo.R;

public class ListTransaksiActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_transaksi);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container_transaksi, new TransaksiFragment())
                    .commit();
        }
    }
}
