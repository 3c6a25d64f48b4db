/*
 * History of the signed-in user's balance.
 */
package co.dradevo.FRAGMENT_UTAMA.SALDO;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import co.dradevo.R;

public class SaldoHistoryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The whole screen is the shared web_screen layout; this activity sets no title and adds
        // nothing to it.
        setContentView(R.layout.web_screen);
    }
}
