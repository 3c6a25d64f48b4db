/*
 * A list that the server keeps for the signed-in user (addresses, favourites, cart): fetched from
 * path() with the session, each entry shown as one line (baris).
 */
package co.dradevo.AKUN;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import co.dradevo.AsyncTaskCompleteListener;
import co.dradevo.GueUtils;
import co.dradevo.HttpRequesterNew;
import co.dradevo.R;
import es.dmoral.toasty.Toasty;

/**
 * Subclasses give only path and baris; the request with the session, the parsing and the display
 * are shared by all of them.
 */
public abstract class UserListActivity extends AppCompatActivity implements AsyncTaskCompleteListener {

    /** The path below the endpoint that answers with the list. */
    protected abstract String path();

    /** The line shown for one entry. */
    protected abstract String baris(JSONObject item);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_screen);
        HashMap<String, String> param = new HashMap<>();
        param.put("url", getString(R.string.endpoint) + path());
        param.put("id_user", GueUtils.id_user(this));
        param.put("token", GueUtils.token(this));
        // The request goes out in onCreate, so a recreated screen fetches the list again.
        new HttpRequesterNew(this, param, 1, this);
    }

    @Override
    public void onTaskCompleted(String response, int code) {
        // The session check comes before parsing, because invalid_user is plain text and would
        // otherwise end in the generic load-failure toast.
        if (response.trim().equals("invalid_user")) {
            Toasty.error(this, "Sesi anda telah berubah, silahkan login kembali", Toast.LENGTH_LONG).show();
            return;
        }
        // The reply must be a JSON array of objects, e.g. [] gives an empty list and the
        // web_kosong text, while [{"alamat":"X"}] in AlamatSaya gives one line X with the text
        // cleared; a bad reply or element lands in the catch and nothing is shown.
        try {
            JSONArray data = new JSONArray(response);
            ArrayList<String> isi = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) {
                isi.add(baris(data.getJSONObject(i)));
            }
            ((TextView) findViewById(R.id.web_screen_isi)).setText(isi.isEmpty() ? getString(R.string.web_kosong) : "");
            ((ListView) findViewById(R.id.web_screen_list)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, isi));
        } catch (Exception e) {
            Toasty.error(this, "Data gagal dimuat", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onTimeOut() {
        Toasty.error(this, "Koneksi gagal, silahkan ulangi kembali", Toast.LENGTH_LONG).show();
    }
}
