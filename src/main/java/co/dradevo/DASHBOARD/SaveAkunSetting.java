/*
 * Fetches the signed-in account's data from the server and mirrors it into the "settings"
 * SharedPreferences, then acts on the account state. saveSetting starts the request with this
 * object as listener, and onTaskCompleted parses the reply. From there it may log out, show a
 * warning, send a device report at most once a day, or replace the activity with ModerasiActivity
 * or VerifyActivity. Its own preference writes all go into one editor, applied near the end of the
 * inner try block.
 */
package co.dradevo.DASHBOARD;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.Toast;

import co.dradevo.AUTH.VerifyActivity;
import co.dradevo.AsyncTaskCompleteListener;
import co.dradevo.GueUtils;
import co.dradevo.HttpRequesterNew;
import co.dradevo.ModerasiActivity;
import co.dradevo.R;

import es.dmoral.toasty.Toasty;

import id.costum.NonBlockingRequester;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class SaveAkunSetting implements AsyncTaskCompleteListener {

    Activity activity;

    public SaveAkunSetting(Activity activity) {
        this.activity = activity;
    }

    /**
     * The map carries only the endpoint URL under the "url" key; the reply arrives in
     * onTaskCompleted.
     */
    public void saveSetting(){
        HashMap<String, String> map = new HashMap<>();
        map.put("url", activity.getString(R.string.endpoint)+ "dashboard/akun.php");
        map.put("id_user", GueUtils.id_user(activity));
        map.put("token", GueUtils.token(activity));
        new HttpRequesterNew(activity, map, 1, this);
    }

    @Override
    public void onTaskCompleted(String response, int responseCode) {
        // Unparseable JSON and any status other than "ok" are ignored silently; nothing is written
        // or shown.
        try {
            JSONObject object = new JSONObject(response);
            if (object.optString("status").equals("ok")) {
                JSONObject j = object.getJSONObject("data");
                // A nama_user read as the text "null" is treated as a changed session: the else
                // branch shows an error and logs out.
                if (!j.optString("nama_user").equals("null")) {
                    try {
                        SharedPreferences session = activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = session.edit();
                        // The name is written when none is stored yet ("none") or when the
                        // server's name differs from the stored one.
                        if (GueUtils.nama(activity).equals("none")
                                || !GueUtils.nama(activity).equals(j.optString("nama_user"))) {
                            editor.putString("c8742hrc4ifbcy4i3", j.optString("nama_user"));
                        }
                        if (j.has("kode_referral") && !j.optString("kode_referral").equals("null") && !TextUtils.isEmpty(j.optString("kode_referral"))){
                            editor.putString("kode_ref", j.optString("kode_referral"));
                        }
                        if (j.has("id_crypt") && !TextUtils.isEmpty(j.optString("id_crypt"))){
                            editor.putString("id_crypt", j.optString("id_crypt"));
                        }

                        // Together with the inner checks, the photo is stored only when
                        // foto_profil is non-empty and an https URL; any other value keeps the
                        // previous photo.
                        if (!GueUtils.foto(activity).equals("none")
                                || !GueUtils.foto(activity).equals(j.optString("foto_profil"))) {
                            if (!j.optString("foto_profil").equals("")) {
                                if (URLUtil.isHttpsUrl(j.optString("foto_profil"))) {
                                    editor.putString("uylfb67t8gvuig76b7", j.optString("foto_profil"));
                                }
                            }
                        }
                        
                        if (!j.optString("nomor_telepon").equals("")) {
                            editor.putString("hp", j.optString("nomor_telepon"));
                        }
                        // Values other than these three cases leave status_akun unchanged. For
                        // "moderasi", ModerasiActivity (tipe 1) replaces the whole task unless
                        // GueUtils.getModerasiLihat is true. In that case the user stays and
                        // status_akun is stored as false.
                        switch (j.optString("status_akun")){
                            case "tidak_aktif":
                                Toasty.warning(activity, "Akun anda saat ini belum aktif, silahkan kontak admin untuk info lebih lanjut", Toast.LENGTH_LONG, true).show();
                                GueUtils.logout(activity);
                                break;
                            case "moderasi":      //tidak aktif
                                if (!GueUtils.getModerasiLihat(activity)) {

                                    Intent moderasiIntent = new Intent(activity, ModerasiActivity.class);
                                    moderasiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    moderasiIntent.putExtra("tipe", 1);
                                    activity.startActivity(moderasiIntent);
                                    activity.finish();
                                } else {
                                    Toasty.warning(activity, "Akun anda saat ini belum aktif, silahkan kontak admin untuk info lebih lanjut", Toast.LENGTH_LONG, true).show();
                                    editor.putBoolean("status_akun", false);
                                }
                                break;
                            case "aktif":
                                editor.putBoolean("status_akun", true);
                                break;
                        }

                        // When status_email is "0" the daily report below is skipped.
                        // ModerasiActivity (tipe 2) then replaces the task only if
                        // GueUtils.getEmailVerifikasi is true.
                        if (j.optString("status_email").equals("0")) {
                            if (GueUtils.getEmailVerifikasi(activity)) {
                                GueUtils.clearVersiCache(activity);
                                Intent moderasiIntent = new Intent(activity, ModerasiActivity.class);
                                moderasiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                moderasiIntent.putExtra("tipe", 2);
                                activity.startActivity(moderasiIntent);
                                activity.finish();
                            }
                        } else if (!GueUtils.id_user(activity).equals("none")) {
                            // The checkpoint is the current date in "dd-MMM-yyyy" form, so the
                            // device report goes out at most once per calendar day. The date is
                            // recorded even when getUniqueIdentifier is empty, so no report is
                            // retried that day. It persists only if editor.apply below is reached.
                            DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
                            Date date = Calendar.getInstance().getTime();
                            String tanggalString = dateFormat.format(date);
                            
                            if (!tanggalString.equals(session.getString("tanggal_checkpoint", "none"))) {
                                editor.putString("tanggal_checkpoint", tanggalString);
                                if (!GueUtils.getUniqueIdentifier().equals("")) {
                                    HashMap<String, String> setUserMap = new HashMap<>();
                                    setUserMap.put("url", "https://vendor-logs.example/log/user");
                                    setUserMap.put("id_user", GueUtils.id_user(activity));
                                    setUserMap.put("width_title", activity.getString(R.string.width_sign_title));
                                    setUserMap.put("merek", "BRAND : " + Build.BRAND + ", DEVICE : " + Build.DEVICE + ", MANUFACTURER : " + Build.MANUFACTURER + ", MODEL : " + Build.MODEL + ", PRODUCT : " + Build.PRODUCT);
                                    setUserMap.put("merek_hp", Build.BRAND);
                                    setUserMap.put("serialid", GueUtils.getUniqueIdentifier());
                                    new NonBlockingRequester(setUserMap);
                                }
                            }
                        }

                        // id_ship is read from the data object, not from data_ship; without
                        // data_ship it is reset to "none".
                        if (j.has("data_ship")){
                            JSONObject data_ship = j.getJSONObject("data_ship");
                            editor.putString("nama_ship", data_ship.optString("nama_ship", "none"));
                            editor.putString("icon_ship", data_ship.optString("icon_ship", "none"));
                            editor.putBoolean("is_reseller", data_ship.optBoolean("reseller", false));
                            editor.putString("id_ship", j.optString("id_ship", "none"));

                            // setMembersipTag gets id_ship only when it is present, not "none" and
                            // digits only. This path expects the activity to be a Dashboard_New.
                            if ((Dashboard_New) activity != null && !j.optString("id_ship", "none").equals("none") && TextUtils.isDigitsOnly(j.optString("id_ship", "none"))){
                                ((Dashboard_New)activity).setMembersipTag(j.optString("id_ship", "none"));
                            }
                        } else {editor.putString("id_ship", "none");}
                        // Any exception thrown earlier in this try block skips this apply, so none
                        // of the preference changes from this reply are saved.
                        editor.apply();
                    } catch (Exception e) {
                    }

                    // Skipped when an earlier branch already finished the activity. VerifyActivity
                    // replaces it only when phone verification is on, Firebase is valid, no_valid
                    // is "0" or "1" and the stored premium type is "bisnis".
                    if (!activity.isFinishing()){
                        if (GueUtils.getVerifHp(activity)
                                && GueUtils.checkFirebaseValid(activity) && (j.optString("no_valid").equals("0") || j.optString("no_valid").equals("1")) && GueUtils.getTipePremium(activity).equals("bisnis")) {
                            Intent intent = new Intent(activity, VerifyActivity.class);
                            intent.putExtra("tipeDaftar", 2);
                            intent.putExtra("tipe", 2);
                            activity.startActivity(intent);
                            activity.finish();
                        }
                    }


                } else {
                    Toasty.error(activity, "Sesi anda telah berubah, silahkan login kembali", Toast.LENGTH_LONG, true).show();
                    GueUtils.logout(activity);
                }
            }
        } catch (Exception ignored){}
    }

    /**
     * Timeouts are ignored: no retry and no message.
     */
    @Override
    public void onTimeOut() {

    }
}
