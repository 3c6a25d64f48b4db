/*
 * One pop-up of the dashboard's queue (dashboard/get_pop_branding.php). data_popup is a JSON text:
 * {"home":true,"jelajah":false,"hari":["1","5"],"member":["2"],"tombol":[{"teks":..,"tujuan":..,"id":..}]}.
 * home/jelajah name the tabs it may show on; hari lists the server date keys on which it shows
 * (absent or empty: every day); member lists the membership ids it is for (absent or empty: all
 * users); each tombol is a button that runs GueUtils.aksiKlik and closes the pop-up.
 */
package co.dradevo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

public class PopUpUtils {

    private final Activity activity;
    private final String id_popup;
    private final String url_gambar;
    private JSONObject data;
    private Dialog dialog;

    public PopUpUtils(Activity activity, String id_popup, String url_gambar, String data_popup) {
        this.activity = activity;
        this.id_popup = id_popup;
        this.url_gambar = url_gambar;
        try {
            data = new JSONObject(data_popup);
        } catch (Exception e) {
            data = new JSONObject();
        }
    }

    public boolean getHome() {
        return data.optBoolean("home", false);
    }

    public boolean getJelajah() {
        return data.optBoolean("jelajah", false);
    }

    /** True when the pop-up shows on this server date key. */
    public boolean setWaktuTampil(String tanggal_sekarang) {
        JSONArray hari = data.optJSONArray("hari");
        if (hari == null || hari.length() == 0) return true;
        for (int i = 0; i < hari.length(); i++) {
            if (hari.optString(i).equals(tanggal_sekarang)) return true;
        }
        return false;
    }

    /** True when the pop-up is for every user or for the stored membership. */
    public boolean checkMembership() {
        JSONArray member = data.optJSONArray("member");
        if (member == null || member.length() == 0) return true;
        String id_ship = activity.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("id_ship", "none");
        for (int i = 0; i < member.length(); i++) {
            if (member.optString(i).equals(id_ship)) return true;
        }
        return false;
    }

    public void initialize() {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_popup);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        ImageView gambar = dialog.findViewById(R.id.img_popup);
        gambar.setContentDescription(id_popup);
        if (!url_gambar.isEmpty()) {
            Picasso.with(activity).load(url_gambar).into(gambar);
        }
        dialog.findViewById(R.id.btn_tutup_popup).setOnClickListener(view -> dialog.dismiss());
    }

    /** Adds one button per tombol entry; needs initialize first. */
    public void initializeTombol() {
        LinearLayout linier = dialog.findViewById(R.id.linier_tombol_popup);
        JSONArray tombol = data.optJSONArray("tombol");
        for (int i = 0; tombol != null && i < tombol.length(); i++) {
            final JSONObject item = tombol.optJSONObject(i);
            if (item == null) continue;
            Button button = new Button(activity);
            button.setText(item.optString("teks"));
            button.setOnClickListener(view -> {
                dialog.dismiss();
                GueUtils.aksiKlik(item.optInt("tujuan"), item.optString("id"), activity);
            });
            linier.addView(button);
        }
        linier.setVisibility(linier.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    public void showDialogPop() {
        if (dialog != null && !activity.isFinishing()) {
            dialog.show();
        }
    }
}
