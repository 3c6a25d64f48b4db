/*
 * Tells the user why the app cannot be used now; the int extra tipe says why:
 * 1 the account awaits moderation, 2 the e-mail is not verified, 3 the app is under maintenance.
 */
package co.dradevo;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class ModerasiActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moderasi);
        TextView pesan = findViewById(R.id.txt_moderasi);
        switch (getIntent().getIntExtra("tipe", 3)) {
            case 1:
                pesan.setText(R.string.dash_moderasi_akun);
                break;
            case 2:
                pesan.setText(R.string.dash_moderasi_email);
                break;
            default:
                pesan.setText(R.string.dash_moderasi_aplikasi);
                break;
        }
        findViewById(R.id.btn_tutup_moderasi).setOnClickListener(view -> finishAffinity());
    }
}
