/*
 * One list of the signed-in user's balance, chosen by the extra tipe: withdraw, catatan_saldo or
 * riwayat_topup.
 */
package co.dradevo.FRAGMENT_UTAMA.SALDO;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import co.dradevo.R;

public class SaldoHistorySingleActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_screen);
        String tipe = getIntent().getStringExtra("tipe");
        if ("withdraw".equals(tipe)) {
            setTitle("Tarik Saldo");
        } else if ("catatan_saldo".equals(tipe)) {
            setTitle("Catatan Saldo");
        } else if ("riwayat_topup".equals(tipe)) {
            setTitle("Riwayat Topup");
        }
    }
}
