/*
 * Shared helpers of the app: the session and the settings kept in the "settings"
 * SharedPreferences (under the keys that KostumLoginActivity, SaveAkunSetting and
 * SettingAplikasiClass write), number formatting, navigation to login and notification targets,
 * and the cart and favourite actions of the shop's links.
 */
package co.dradevo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.FirebaseOptions;

import org.json.JSONObject;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;
import java.util.UUID;

import co.dradevo.AKUN.CHAT.SemuaChatActivity;
import co.dradevo.AUTH.KostumLoginActivity;
import co.dradevo.AUTH.LoginActivity;
import co.dradevo.KONFIRMASI.KeranjangBelanja;
import co.dradevo.NOTIFIKASI.NotifikasiActivity;
import co.dradevo.RIWAYAT_TRANSAKSI.DETAIL_TRANSAKSI.DetailTransaksi;
import es.dmoral.toasty.Toasty;

public class GueUtils {

    /**
     * One progress dialog for the whole app. Showing another one closes this one first, so at most
     * one is open.
     */
    private static ProgressDialog progressDialog;

    /**
     * Every helper in this class reads and writes the same private "settings" preferences file.
     */
    private static SharedPreferences session(Context context) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    // ---- the session, under the keys the login writes ----

    public static String id_user(Context context) {
        // Returns "none" when no session is stored. Callers compare against "none" to tell a guest
        // from a signed-in user.
        return session(context).getString("<Xy3ggAI7g8uiHrK", "none");
    }

    public static String token(Context context) {
        return session(context).getString("95FL>jRSp4u", "none");
    }

    public static String nama(Context context) {
        return session(context).getString("c8742hrc4ifbcy4i3", "none");
    }

    public static String foto(Context context) {
        return session(context).getString("uylfb67t8gvuig76b7", "none");
    }

    /** Ends the session and sends the user to the login. */
    public static void logout(Activity activity) {
        // Only the session keys and the PIN-passed flag are removed; other settings in the file,
        // such as saldo, stay. commit writes at once, so the login screen started next finds no
        // session.
        session(activity).edit()
                .remove("<Xy3ggAI7g8uiHrK")
                .remove("95FL>jRSp4u")
                .remove("h8xofn32foci48")
                .remove("c8742hrc4ifbcy4i3")
                .remove("uylfb67t8gvuig76b7")
                .remove("isPinLoginHasPassed")
                .commit();
        // finish true clears the whole task, so the back button cannot return to screens opened
        // during the session.
        redirectToLogin(activity, true);
    }

    /** True for a logged-in user; a guest is told to log in and sent to the login. */
    public static boolean onStatusAkunCheck(Activity activity) {
        // A user counts as signed in only when both the id and the token are stored.
        if (!id_user(activity).equals("none") && !token(activity).equals("none")) {
            return true;
        }
        Toasty.warning(activity, "Silahkan login terlebih dahulu", Toast.LENGTH_LONG).show();
        redirectToLogin(activity, false);
        return false;
    }

    /** True when the shop uses its own login and register pages. */
    public static boolean isKostumLogin(Context context) {
        return session(context).getBoolean("override_login", false);
    }

    public static void redirectToLogin(Activity activity, boolean finish) {
        redirectToLogin(activity, isKostumLogin(activity), finish);
    }

    /** Opens the shop's own login page (kostumLogin) or the plain login form. */
    public static void redirectToLogin(Activity activity, boolean kostumLogin, boolean finish) {
        Intent intent = new Intent(activity, kostumLogin ? KostumLoginActivity.class : LoginActivity.class);
        if (finish) {
            // With these flags the login starts a new task and every activity of the old task is
            // removed, not just the one that called.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        activity.startActivity(intent);
        if (finish) {
            activity.finish();
        }
    }

    // ---- settings saved from the settings reply ----

    public static boolean getStatusSaldo(Context context) {
        return session(context).getBoolean("saldo", false);
    }

    public static String getNamaSaldo(Context context) {
        // The label used for the balance when the shop has not set its own name for it.
        return session(context).getString("nama_saldo", "Saldo");
    }

    public static String getTotalSaldo(Context context) {
        // When no total is stored, getAngkaHarga turns the default "0" into "Rp0".
        return session(context).getString("total_saldo", "0");
    }

    public static boolean getPinStatus(Context context) {
        return session(context).getBoolean("pin_status", false);
    }

    public static boolean getLibur(Context context) {
        return session(context).getBoolean("libur", false);
    }

    public static boolean getWajibLogin(Context context) {
        return session(context).getBoolean("login", false);
    }

    public static boolean getModerasiLihat(Context context) {
        return session(context).getBoolean("moderasi_lihat", false);
    }

    public static boolean getEmailVerifikasi(Context context) {
        return session(context).getBoolean("verif_email_member", false);
    }

    public static boolean getVerifHp(Context context) {
        return session(context).getBoolean("verif_hp", false);
    }

    public static int getWebsite(Context context) {
        return session(context).getInt("website", 0);
    }

    public static String getTipePremium(Context context) {
        return session(context).getString("tipe_premium", "free");
    }

    public static boolean getStatusPremium(Context context) {
        // Any stored value other than "free", including an unexpected one, counts as premium.
        return !getTipePremium(context).equals("free");
    }

    /** True when the advanced settings ask for a top-up to be confirmed by the shop. */
    public static boolean getStatusTopup(Context context) {
        try {
            // The advanced settings are kept as JSON text. A missing entry reads as "{}" and
            // unreadable JSON returns false, so both mean no confirmation.
            return new JSONObject(session(context).getString("pengaturan_lanjutan", "{}")).optBoolean("konfirmasi_topup", false);
        } catch (Exception e) {
            return false;
        }
    }

    /** The PIN lock applies unless the user turned it off. */
    public static boolean getFingerprintLock(Context context) {
        // The default is true, so the lock applies until fingerprint_lock is stored as false.
        return session(context).getBoolean("fingerprint_lock", true);
    }

    public static String getVersiTampilan(Context context) {
        return session(context).getString("versi_tampilan", "none");
    }

    public static void clearVersiCache(Context context) {
        // After removal, getVersiTampilan returns "none" until a version is stored again.
        session(context).edit().remove("versi_tampilan").apply();
    }

    public static void setMaintenanceMode(Context context, boolean maintenance) {
        session(context).edit().putBoolean("maintenance", maintenance).apply();
    }

    public static void setNotifCounter(Context context, String counter) {
        session(context).edit().putString("notif_counter", counter).apply();
    }

    public static String getVersiPopup(Context context) {
        return session(context).getString("versi_popup", "none");
    }

    public static void setVersiPopup(Context context, String versi) {
        session(context).edit().putString("versi_popup", versi).apply();
    }

    public static String getPopUpCache(Context context) {
        return session(context).getString("popup_cache", "none");
    }

    public static void setPopUpCache(Context context, String cache) {
        session(context).edit().putString("popup_cache", cache).apply();
    }

    // ---- custom pages, cached with the time they were saved ----

    public static String getKostumFragment(Context context, String id_page) {
        // The key carries the page id, for example id_page 12 is kept under "kostum_page_12".
        // "none" means the page has not been kept yet.
        return session(context).getString("kostum_page_" + id_page, "none");
    }

    public static String getLastUpdateKostumFragment(Context context, String id_page) {
        return session(context).getString("kostum_page_update_" + id_page, "none");
    }

    public static void setKostumFragment(Context context, String result, String id_page) {
        // Content and save time are written in one edit, so they are stored together. The time
        // uses a four-digit year, 24-hour clock, and the device's default locale and time zone.
        session(context).edit()
                .putString("kostum_page_" + id_page, result)
                .putString("kostum_page_update_" + id_page, new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()))
                .apply();
    }

    /** Fills the user's values into a shop page: {nama}, {email}, {saldo} and {toko}. */
    public static String getHtmlReplacer(String html, Activity activity) {
        // Each placeholder is replaced wherever it occurs. {nama} becomes "none" and {email}
        // becomes empty when nothing is stored, and {saldo} is formatted as rupiah.
        return html.replace("{nama}", nama(activity))
                .replace("{email}", session(activity).getString("h8xofn32foci48", ""))
                .replace("{saldo}", getAngkaHarga(getTotalSaldo(activity)))
                .replace("{toko}", activity.getString(R.string.toko_name));
    }

    // ---- numbers ----

    /** The digits of an amount, "0" when it has none: "Rp 15.000" gives "15000". */
    public static String getJumlah(String jumlah) {
        // A trailing ".00" or ",00" is cut off first, then every non-digit is dropped. "Rp
        // 15.000,00" gives "15000" and "15.00" gives "15", while "15.000" ends in three zeros and
        // keeps them.
        String digits = jumlah == null ? "" : jumlah.split("[.,]00$")[0].replaceAll("[^0-9]", "");
        // Leading zeros go, but the lookahead keeps the last digit, so "007" gives "7" and "000"
        // gives "0". Null or text without digits gives "0".
        return digits.isEmpty() ? "0" : digits.replaceFirst("^0+(?=.)", "");
    }

    /** An amount as rupiah with dots between thousands: "15000" gives "Rp15.000", "0" gives "Rp0". */
    public static String getAngkaHarga(String angka) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setGroupingSeparator('.');
        // "#,##0" groups the digits by three with the dot set above, so "1234567" gives
        // "Rp1.234.567". Any text is read through getJumlah first.
        return "Rp" + new DecimalFormat("#,##0", symbols).format(Long.parseLong(getJumlah(angka)));
    }

    public static int randomNumber() {
        // nextInt(900000) gives 0 to 899999, so the result always has six digits, from 100000 to
        // 999999.
        return 100000 + new Random().nextInt(900000);
    }

    /** A colour from its text, black when the text is no colour. */
    public static int checkValidColor(String color) {
        try {
            // Any text parseColor cannot read, null included, falls back to black instead of
            // throwing.
            return Color.parseColor(color);
        } catch (Exception e) {
            return Color.BLACK;
        }
    }

    /** The app's own icon for a menu icon named default_home and the like, else 0. */
    public static int checkIconDefault(String url_icon) {
        // 0 is never a valid resource id, so it tells the caller that the name is not one of the
        // app's own icons.
        if (url_icon == null) return 0;
        switch (url_icon) {
            case "default_home": return R.drawable.ic_nav_home;
            case "default_jelajah": return R.drawable.ic_nav_jelajah;
            case "default_transaksi": return R.drawable.ic_nav_transaksi;
            case "default_akun": return R.drawable.ic_nav_akun;
            case "default_halaman": return R.drawable.ic_nav_halaman;
            default: return 0;
        }
    }

    /** True when the reply says the request went through. */
    public static boolean cek_status(String result) {
        // JSON counts only when its status is "ok". Text that is not JSON counts when it is
        // exactly "ok" after trimming, so " ok\n" is true and {"status":"fail"} is false.
        if (result == null) return false;
        try {
            return new JSONObject(result).optString("status").equals("ok");
        } catch (Exception e) {
            return result.trim().equals("ok");
        }
    }

    // ---- device ----

    public static boolean isRootedDevice(Context context) {
        // The device counts as rooted when any of these su files exists or the build tags contain
        // test-keys.
        String[] paths = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
                "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su"};
        for (String path : paths) {
            if (new File(path).exists()) return true;
        }
        return Build.TAGS != null && Build.TAGS.contains("test-keys");
    }

    /** An id of this device made from its build, the same on every call. */
    public static String getUniqueIdentifier() {
        // The high half of the UUID hashes the build names and the low half hashes the
        // fingerprint, or is 0 when there is none. It depends only on these build values, so
        // devices that share them share the id.
        String device = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
        return new UUID(device.hashCode(), Build.FINGERPRINT == null ? 0 : Build.FINGERPRINT.hashCode()).toString();
    }

    public static boolean checkFirebaseValid(Context context) {
        // fromResource returns null when the app's resources hold no Firebase configuration.
        return FirebaseOptions.fromResource(context) != null;
    }

    // ---- dialogs and navigation ----

    public static void showSimpleProgressDialog(Activity activity) {
        // The plain form has no title and cannot be cancelled by the user.
        showSimpleProgressDialog(activity, null, "Silahkan tunggu...", false);
    }

    public static void showSimpleProgressDialog(Activity activity, String title, String message, boolean cancelable) {
        // Any earlier dialog is closed first. For an activity that is finishing, none is shown and
        // the field stays null.
        removeSimpleProgressDialog();
        if (activity.isFinishing()) return;
        progressDialog = ProgressDialog.show(activity, title, message);
        progressDialog.setCancelable(cancelable);
    }

    /** Closes the progress dialog once the reply it waits for has come. */
    public static void removeSimpleProgressDialog() {
        // dismiss can throw once the dialog's activity has gone, so errors are ignored, and the
        // field is cleared in every case.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception ignored) {
        }
        progressDialog = null;
    }

    /** A header icon's destination: 5 the cart, 8 the chats, 21 the notifications. */
    public static void aksiKlik(int tujuan, String id, Activity activity) {
        // Any value other than 5, 8 or 21 returns before the sign-in check, so it does nothing at
        // all.
        Class<?> screen;
        switch (tujuan) {
            case 5: screen = KeranjangBelanja.class; break;
            case 8: screen = SemuaChatActivity.class; break;
            case 21: screen = NotifikasiActivity.class; break;
            default: return;
        }
        if (onStatusAkunCheck(activity)) {
            activity.startActivity(new Intent(activity, screen));
        }
    }

    /**
     * Opens what a notification points at: a link (url), a product (produk), a category
     * (kategori), a custom page (halaman), a transaction (transaksi); any other type shows its
     * title and text.
     */
    public static void openNotification(Activity activity, String tipe, String tujuan, String judul, String isi) {
        Intent intent;
        switch (tipe) {
            case "url":
                // A link opens in whatever app handles it. When none is installed, the catch below
                // shows a toast.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tujuan));
                break;
            case "produk":
                intent = new Intent(activity, Detail_Barang.class).putExtra("id_barang", tujuan);
                break;
            case "kategori":
                intent = new Intent(activity, KategoriActivity.class).putExtra("id_kategori", tujuan);
                break;
            case "halaman":
                intent = new Intent(activity, KostumPage.class).putExtra("id_page", tujuan);
                break;
            case "transaksi":
                intent = new Intent(activity, DetailTransaksi.class).putExtra("nomor_pembayaran", tujuan);
                break;
            default:
                // For other types the title and text are shown in the current activity, and
                // nothing is started.
                new AlertDialog.Builder(activity).setTitle(judul).setMessage(isi).setPositiveButton("OK", null).show();
                return;
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toasty.error(activity, "Tidak ada aplikasi untuk membuka tautan ini", Toast.LENGTH_LONG).show();
        }
    }

    // ---- the shop's link actions ----

    public static void addToKeranjang(Activity activity, String id_barang) {
        postAksi(activity, "akun/add_keranjang.php", id_barang, "Produk ditambahkan ke keranjang");
    }

    public static void addToFavorite(Activity activity, String id_barang) {
        postAksi(activity, "akun/add_favorit.php", id_barang, "Produk ditambahkan ke favorit");
    }

    private static void postAksi(final Activity activity, String path, String id_barang, final String sukses) {
        // A guest is sent to the login, and no request is made.
        if (!onStatusAkunCheck(activity)) return;
        HashMap<String, String> param = new HashMap<>();
        param.put("url", activity.getString(R.string.endpoint) + path);
        param.put("id_user", id_user(activity));
        param.put("token", token(activity));
        param.put("id_barang", id_barang);
        // Only the cart request sends a quantity, always 1.
        if (path.contains("keranjang")) param.put("jumlah", "1");
        new HttpRequesterNew(activity, param, 1, new AsyncTaskCompleteListener() {
            @Override
            public void onTaskCompleted(String response, int code) {
                // These replies are compared as plain text, not through cek_status, so a JSON
                // reply counts as a failure even when its status is "ok".
                if (response.trim().equals("ok")) {
                    Toasty.success(activity, sukses, Toast.LENGTH_SHORT).show();
                } else if (response.trim().equals("invalid_user")) {
                    Toasty.error(activity, "Sesi anda telah berubah, silahkan login kembali", Toast.LENGTH_LONG).show();
                } else {
                    Toasty.error(activity, "Gagal, silahkan ulangi kembali", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onTimeOut() {
                Toasty.error(activity, "Koneksi terputus, silahkan ulangi kembali", Toast.LENGTH_LONG).show();
            }
        });
    }
}
