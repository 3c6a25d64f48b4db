/*
 * The shop's branding as the pop-up and branding reply (request 3 of Dashboard_New) and the
 * login page reply give it, kept in the "settings" SharedPreferences.
 */
package co.dradevo;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

public class BrandUtls {

    private static SharedPreferences session(Context context) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    private static void put(Context context, String key, String value) {
        session(context).edit().putString(key, value).apply();
    }

    /** 0 the classic home layout, 1 the V2 layout. */
    public static int getTipeTampilanUtama(Context context) {
        return session(context).getInt("tipe_tampilan_utama", 0);
    }

    public static void setTipeTampilanUtama(Context context, int tipe, boolean hideHeader) {
        session(context).edit().putInt("tipe_tampilan_utama", tipe).putBoolean("hide_header", hideHeader).apply();
    }

    public static boolean getHideHeader(Context context) {
        return session(context).getBoolean("hide_header", false);
    }

    /** The cached login page reply, or null when none was saved. */
    public static String getLoginHtml(Context context) {
        return session(context).getString("login_html", null);
    }

    public static void setLoginHtml(Context context, String html) {
        put(context, "login_html", html);
    }

    /** The header texts and icons, or null when none were saved. */
    public static JSONObject getTeksnIcon(Context context) {
        try {
            return new JSONObject(session(context).getString("teks_icon", null));
        } catch (Exception e) {
            return null;
        }
    }

    public static void setTeksnIcon(Context context, JSONObject teksIcon) {
        put(context, "teks_icon", teksIcon.toString());
    }

    public static String getHeaderUrl(Context context) {
        return session(context).getString("header_url", "none");
    }

    public static void setHeaderUrl(Context context, String url) {
        put(context, "header_url", url);
    }

    public static String getAkunUrl(Context context) {
        return session(context).getString("akun_url", "none");
    }

    public static void setAkunUrl(Context context, String url) {
        put(context, "akun_url", url);
    }

    /** The bottom navigation; without a saved one, the app's default list. */
    public static JSONObject getNavigasiBawah(Context context) {
        try {
            return new JSONObject(session(context).getString("navigasi_bawah", null));
        } catch (Exception e) {
            JSONObject standard = new JSONObject();
            try {
                standard.put("using_default_list", true);
            } catch (Exception ignored) {
            }
            return standard;
        }
    }

    public static void setNavigasiBawah(Context context, String navigasi) {
        put(context, "navigasi_bawah", navigasi);
    }

    /** The account page's menu, or null when the shop gave none. */
    public static String getListAkun(Context context) {
        String list = session(context).getString("list_akun", "none");
        return list.equals("none") ? null : list;
    }

    public static void setListAkun(Context context, String list) {
        put(context, "list_akun", list);
    }

    public static void setUlasan(Context context, String ulasan) {
        put(context, "ulasan", ulasan);
    }

    /** True once the onboarding pages were shown. */
    public static boolean isOnboardLoaded(Context context) {
        return session(context).getBoolean("onboard_loaded", false);
    }

    public static void setOnboardLoaded(Context context, boolean loaded) {
        session(context).edit().putBoolean("onboard_loaded", loaded).apply();
    }
}
