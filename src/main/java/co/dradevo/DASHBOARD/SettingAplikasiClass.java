/*
 * Wraps the app-settings part of a server reply: dataobj keeps the whole object, and settingJson
 * holds the JSON parsed from its setting_aplikasi string. setTextSetting must run before any
 * getter. Getters read settingJson, except for a few account keys that are routed to dataobj.
 * saveAllSetting copies the values into the "settings" SharedPreferences.
 */
package co.dradevo.DASHBOARD;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import co.dradevo.GueUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingAplikasiClass {

    private JSONObject settingJson;
    private JSONObject dataobj;

    /**
     * Returns false only when parsing throws; settingJson then keeps its earlier value, which is
     * null on a first call, so getters need a successful call first. A missing, empty or "null"
     * setting_aplikasi keeps an earlier settingJson, or leaves an empty object on a first call. A
     * null object passes here, but getters that read dataobj need it non-null.
     */
    public boolean setTextSetting(JSONObject object){
        try {
            this.dataobj = object;
            if (dataobj != null && !dataobj.optString("setting_aplikasi").equals("null") && !dataobj.optString("setting_aplikasi").equals("")){
                settingJson = new JSONObject(dataobj.optString("setting_aplikasi"));
            }
        } catch (Exception ignored){return false;}

        if (settingJson == null) settingJson = new JSONObject();
        return true;
    }

    public boolean getStatusSaldo(){
        return settingJson.optInt("saldo", 0) == 1;
    }

    public boolean getBool(String name){
        return getBool(name, false);
    }

    public boolean getBool(String name, boolean def){
        // pin_status is read from dataobj, not from inside setting_aplikasi.
        if (name.equals("pin_status")) return dataobj.optBoolean(name, def);
        return settingJson.optBoolean(name, def);
    }

    public boolean getStatusWajibLogin(){
        return settingJson.optString("login", "tidak_wajib").equals("wajib");
    }

    public String getStatusPremium(){
        return dataobj.optString("status_premium", "free");
    }

    public boolean getStatusKostumLogin(){
        return settingJson.optBoolean("override_login", false);
    }

    public String getString(String name){
        return getString(name, "");
    }

    /**
     * Reads website as text, so both 2 and "2" give 2. An absent key gives 1, and non-numeric text
     * throws NumberFormatException.
     */
    public int getWebsite(){
        return Integer.parseInt(getString("website", "1"));
    }

    public String getString(String name, String def){
        // These three keys come from dataobj; all others come from settingJson.
        if (name.equals("nama_saldo") || name.equals("jumlah_saldo") || name.equals("status_premium")) return dataobj.optString(name, def);
        return settingJson.optString(name, def);
    }

    public Integer getVerifiedStatus(){
        return dataobj.optInt("verified_id", 0);
    }

    public int getJenkins(){
        return dataobj.optInt("jenkins", 0);
    }

    public String getVersiTampilan(){
        return dataobj.optString("versi_tampilan", "-");
    }

    /**
     * Throws JSONException when the key is missing or not an object; check with has first.
     */
    public JSONObject getJsonObject(String name) throws JSONException {
        return settingJson.getJSONObject(name);
    }

    public boolean has(String name){
        return settingJson.has(name);
    }

    /**
     * With usingCommit true the write is synchronous, returns commit's result and leaves
     * versi_tampilan unwritten. Otherwise versi_tampilan is added and applied in the background,
     * and the method returns true.
     */
    public boolean saveAllSetting(Activity activity, boolean libur, boolean usingCommit){
        SharedPreferences session = activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = session.edit();
        editor.putBoolean("saldo", getStatusSaldo());
        editor.putString("nama_saldo", getString("nama_saldo"));
        editor.putString("total_saldo", GueUtils.getJumlah(getString("jumlah_saldo", "")));
        editor.putBoolean("pin_status", getBool("pin_status", false));
        editor.putBoolean("libur", libur);
        editor.putBoolean("override_login", getStatusKostumLogin());
        editor.putBoolean("login", getStatusWajibLogin());
        editor.putBoolean("moderasi", settingJson.optString("moderasi").equals("moderasi"));
        editor.putBoolean("moderasi_lihat", settingJson.optString("moderasi_lihat").equals("lihat"));
        editor.putBoolean("verif_email_member", settingJson.optString("verif_email").equals("1"));
        editor.putBoolean("show_empty_product", settingJson.optInt("show_empty_product", 0) == 1);
        if (settingJson.optJSONObject("pengaturan_lanjutan") != null){
            editor.putString("pengaturan_lanjutan", settingJson.optJSONObject("pengaturan_lanjutan").toString());
        } else {
            editor.putString("pengaturan_lanjutan", new JSONObject().toString());
        }
        editor.putBoolean("login_google", settingJson.optBoolean("login_google", false));
        editor.putBoolean("verif_hp", settingJson.optBoolean("verif_hp", false));
        editor.putInt("dropship", settingJson.optInt("dropship"));
        editor.putInt("show_produk", settingJson.optInt("show_produk"));
        editor.putInt("show_lokasi", settingJson.optInt("show_lokasi"));
        // Missing keys here store 0, so an absent website is stored as 0 even though getWebsite
        // reports 1.
        editor.putInt("website", settingJson.optInt("website"));
        // pencarian_data is true for any status_premium other than "free"; an absent value counts
        // as free.
        editor.putBoolean("pencarian_data", !dataobj.optString("status_premium", "free").equals("free"));
        editor.putString("tipe_premium", dataobj.optString("status_premium", "free"));
        editor.putInt("verified", dataobj.optInt("verified_id", 0));
        if (usingCommit) return editor.commit();

        editor.putString("versi_tampilan", dataobj.optString("versi_tampilan"));
        editor.apply();
        return true;
    }
}
