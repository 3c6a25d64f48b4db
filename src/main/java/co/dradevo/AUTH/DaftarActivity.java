/*
 * The plain registration form, used when the shop has no register page of its own. It checks and
 * posts the form as KostumLoginActivity does, and its reply goes through KostumLoginActivity's
 * handling (verification or dashboard).
 */
package co.dradevo.AUTH;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import co.dradevo.R;

public class DaftarActivity extends KostumLoginActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daftar);
        final EditText daftar_email = findViewById(R.id.daftar_email);
        final EditText daftar_password = findViewById(R.id.daftar_password);
        final EditText daftar_nama = findViewById(R.id.daftar_nama);
        final EditText daftar_hp = findViewById(R.id.daftar_hp);
        final EditText daftar_referral = findViewById(R.id.daftar_referral);

        findViewById(R.id.daftar_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = daftar_email.getText().toString();
                String password = daftar_password.getText().toString();
                String nama = daftar_nama.getText().toString();
                String hp = daftar_hp.getText().toString();
                if (verifyEmail(email) && verifyPassword(password) && verifyForm(nama) && verifyForm(hp)) {
                    doRegister(email.replaceAll("\\s+", ""), password, nama, hp, daftar_referral.getText().toString());
                }
            }
        });
    }
}
