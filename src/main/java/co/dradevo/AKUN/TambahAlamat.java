/*
 * Form that saves a new address for the signed-in user and answers its caller with RESULT_OK once
 * the server has stored it.
 */
package co.dradevo.AKUN;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

import co.dradevo.AsyncTaskCompleteListener;
import co.dradevo.GueUtils;
import co.dradevo.HttpRequesterNew;
import co.dradevo.R;
import es.dmoral.toasty.Toasty;

public class TambahAlamat extends AppCompatActivity implements AsyncTaskCompleteListener {
    private EditText txt_alamat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_tambah_alamat);
        txt_alamat = findViewById(R.id.web_txt_alamat);
        findViewById(R.id.web_btn_simpan_alamat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                simpan();
            }
        });
    }

    private void simpan() {
        // Trimmed so that an address made only of spaces counts as empty and is stopped by the
        // check below, without any request.
        String alamat = txt_alamat.getText().toString().trim();
        if (TextUtils.isEmpty(alamat)) {
            Toasty.warning(this, "Alamat belum diisi", Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, String> param = new HashMap<>();
        // The full address goes under url, while the session's id_user and token tell the server
        // who is adding; code 1 is the only request this screen sends.
        param.put("url", getString(R.string.endpoint) + "akun/tambah_alamat.php");
        param.put("id_user", GueUtils.id_user(this));
        param.put("token", GueUtils.token(this));
        param.put("alamat", alamat);
        new HttpRequesterNew(this, param, 1, this);
    }

    @Override
    public void onTaskCompleted(String response, int code) {
        // Replies are compared after trimming, so a trailing newline from the server still
        // matches; only ok closes the form with RESULT_OK, and every other reply keeps it open for
        // another try.
        if (response.trim().equals("ok")) {
            Toasty.success(this, "Alamat disimpan", Toast.LENGTH_SHORT).show();
            setResult(Activity.RESULT_OK);
            finish();
        } else if (response.trim().equals("invalid_user")) {
            // The session no longer matches; the form stays open and nothing is saved.
            Toasty.error(this, "Sesi anda telah berubah, silahkan login kembali", Toast.LENGTH_LONG).show();
        } else {
            Toasty.error(this, "Gagal, silahkan ulangi kembali", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onTimeOut() {
        Toasty.error(this, "Koneksi gagal, silahkan ulangi kembali", Toast.LENGTH_LONG).show();
    }
}
