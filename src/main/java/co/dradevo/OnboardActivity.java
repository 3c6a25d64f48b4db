/*
 * Shows the onboarding images one by one. The string-list extra path_url holds the image URLs
 * followed by one JSON text of options: skip (whether the skip button shows) and text (the label
 * of the last page's button). Finishing or skipping records the onboarding as loaded.
 */
package co.dradevo;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import org.json.JSONObject;

import java.util.ArrayList;

public class OnboardActivity extends AppCompatActivity {

    private final ArrayList<String> gambar = new ArrayList<>();
    private String teksAkhir = "Mulai Aplikasi";
    private int posisi = 0;
    private ImageView img_onboard;
    private Button btn_lanjut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboard);
        img_onboard = findViewById(R.id.img_onboard);
        btn_lanjut = findViewById(R.id.btn_lanjut_onboard);
        Button btn_skip = findViewById(R.id.btn_skip_onboard);
        boolean skip = true;
        ArrayList<String> path_url = getIntent().getStringArrayListExtra("path_url");
        if (path_url != null && !path_url.isEmpty()) {
            gambar.addAll(path_url.subList(0, path_url.size() - 1));
            try {
                JSONObject opsi = new JSONObject(path_url.get(path_url.size() - 1));
                skip = opsi.optBoolean("skip", true);
                teksAkhir = opsi.optString("text", teksAkhir);
            } catch (Exception ignored) {
            }
        }
        if (gambar.isEmpty()) {
            selesai();
            return;
        }
        btn_skip.setVisibility(skip ? View.VISIBLE : View.GONE);
        btn_skip.setOnClickListener(view -> selesai());
        btn_lanjut.setOnClickListener(view -> {
            if (posisi < gambar.size() - 1) {
                posisi++;
                tampilkan();
            } else {
                selesai();
            }
        });
        tampilkan();
    }

    private void tampilkan() {
        Picasso.with(this).load(gambar.get(posisi)).into(img_onboard);
        btn_lanjut.setText(posisi == gambar.size() - 1 ? teksAkhir : getString(R.string.dash_lanjut));
    }

    private void selesai() {
        BrandUtls.setOnboardLoaded(this, true);
        finish();
    }
}
