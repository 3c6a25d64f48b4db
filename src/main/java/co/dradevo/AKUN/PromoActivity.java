/*
 * The shop's vouchers (the pages?voucher link).
 */
package co.dradevo.AKUN;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import co.dradevo.R;

public class PromoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the shared web_screen layout is shown; nothing is loaded or filled in, so the
        // screen stays as the layout defines it.
        setContentView(R.layout.web_screen);
    }
}
