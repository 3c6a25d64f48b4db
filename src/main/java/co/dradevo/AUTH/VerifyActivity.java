/*
 * Verifies the account's phone number. tipeDaftar 1 (a Google sign-up) has no number yet, tipeDaftar
 * 2 (a form sign-up) gave one; either way the user sends a code to the number
 * (auth/kirim_kode_hp.php) and types it back (auth/verifikasi_hp.php). Then tipe 1 (after the
 * login) opens the dashboard as a new login, and tipe 2 (sent back by the dashboard) reopens it.
 */
package co.dradevo.AUTH;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

import co.dradevo.AsyncTaskCompleteListener;
import co.dradevo.DASHBOARD.Dashboard_New;
import co.dradevo.GueUtils;
import co.dradevo.HttpRequesterNew;
import co.dradevo.R;
import es.dmoral.toasty.Toasty;

public class VerifyActivity extends AppCompatActivity implements AsyncTaskCompleteListener {

    private TextView verify_info;
    private EditText verify_hp;
    private EditText verify_kode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify);
        verify_info = findViewById(R.id.verify_info);
        verify_hp = findViewById(R.id.verify_hp);
        verify_kode = findViewById(R.id.verify_kode);
        // tipeDaftar defaults to 2 when absent, so only an explicit 1 shows the
        // finish-registration prompt.
        verify_info.setText(getIntent().getIntExtra("tipeDaftar", 2) == 1
                ? "Masukkan nomor HP anda untuk menyelesaikan pendaftaran"
                : "Verifikasi nomor HP anda");

        findViewById(R.id.verify_kirim).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All whitespace is removed before the length check, e.g. "0812 34" becomes
                // "081234" (6 characters) and is sent, while "08 1" becomes "081" (3) and is
                // rejected.
                String hp = verify_hp.getText().toString().replaceAll("\\s+", "");
                if (hp.length() < 5) {
                    Toasty.warning(VerifyActivity.this, "Nomor HP tidak valid", Toast.LENGTH_LONG).show();
                    return;
                }
                // Code 1 marks this as the send-code request when its reply reaches
                // onTaskCompleted.
                HashMap<String, String> map = session("auth/kirim_kode_hp.php");
                map.put("hp", hp);
                new HttpRequesterNew(VerifyActivity.this, map, 1, VerifyActivity.this);
            }
        });
        findViewById(R.id.verify_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed code is sent without a local format check and the server decides; code
                // 2 routes the reply to the dashboard step.
                HashMap<String, String> map = session("auth/verifikasi_hp.php");
                map.put("kode", verify_kode.getText().toString().trim());
                new HttpRequesterNew(VerifyActivity.this, map, 2, VerifyActivity.this);
            }
        });
    }

    /**
     * Builds the fields both requests share, the full address under url plus the session's id_user
     * and token; callers add their own field to the returned map.
     */
    private HashMap<String, String> session(String path) {
        HashMap<String, String> map = new HashMap<>();
        map.put("url", getString(R.string.endpoint) + path);
        map.put("id_user", GueUtils.id_user(this));
        map.put("token", GueUtils.token(this));
        return map;
    }

    @Override
    public void onTaskCompleted(String response, int code) {
        // Both replies are judged by GueUtils.cek_status; replies with a code other than 1 or 2
        // are passed over.
        boolean ok = GueUtils.cek_status(response);
        if (code == 1) {
            if (ok) {
                // The number is echoed as it stands in the field, spaces included, not the
                // stripped form that was sent.
                verify_info.setText("Kode verifikasi telah dikirim ke " + verify_hp.getText().toString());
            } else {
                Toasty.error(this, "Gagal mengirim kode, silahkan coba kembali", Toast.LENGTH_LONG).show();
            }
        } else if (code == 2) {
            if (ok) {
                Intent intent = new Intent(this, Dashboard_New.class);
                // tipe defaults to 1, so without the extra the dashboard is opened as a new login.
                if (getIntent().getIntExtra("tipe", 1) == 1) {
                    intent.putExtra("new", "new");
                }
                // Clearing the task removes this screen and everything under it, so Back from the
                // dashboard cannot return to verification.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            } else {
                Toasty.error(this, "Kode verifikasi salah", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onTimeOut() {
        Toasty.error(this, "Koneksi terputus, silahkan ulangi kembali", Toast.LENGTH_LONG).show();
    }
}
