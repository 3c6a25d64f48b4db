/*
 * The plain login form, used when the shop has no login page of its own. It checks and posts the
 * form as KostumLoginActivity does, and its reply goes through KostumLoginActivity's handling.
 */
package co.dradevo.AUTH;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import co.dradevo.R;

public class LoginActivity extends KostumLoginActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        final EditText login_email = findViewById(R.id.login_email);
        final EditText login_password = findViewById(R.id.login_password);

        findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = login_email.getText().toString();
                String password = login_password.getText().toString();
                if (verifyEmail(email) && verifyPassword(password)) {
                    doLogin(email.replaceAll("\\s+", ""), password);
                }
            }
        });
        findViewById(R.id.login_daftar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, DaftarActivity.class));
            }
        });
    }
}
