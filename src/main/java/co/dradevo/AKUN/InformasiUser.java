/*
 * Profile of the signed-in user.
 */
package co.dradevo.AKUN;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import co.dradevo.GueUtils;
import co.dradevo.R;

public class InformasiUser extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows only the name that GueUtils.nama reads for this context, in the text view of the
        // shared web_screen layout; no request is made.
        setContentView(R.layout.web_screen);
        ((TextView) findViewById(R.id.web_screen_isi)).setText(GueUtils.nama(this));
    }
}
