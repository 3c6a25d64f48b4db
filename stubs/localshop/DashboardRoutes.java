/*
 * Stand-in for the shop's server: the routes of the main screen (see ShopServer). Their data lies
 * in seed-dashboard.json: dashboard_setting (the shop's settings; its "setting_aplikasi" object is
 * sent as text), dashboard_waktu (an optional fixed server day key "tanggal" and time "jam"),
 * dashboard_badges (chat/notif counts per id_user; the cart count is the user's "keranjang", see
 * WebRoutes), popups, branding, akun_status (account state per id_user), push_notifs
 * (notifications by id_notifikasi), and the lists the app adds to: topups and rooted_reports.
 */
package localshop;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

class DashboardRoutes {

    static void register(ShopServer shop) {
        shop.route("dashboard/get_setting.php", form -> setting(shop, form));
        shop.route("dashboard/get_notif.php", form -> badges(shop, form));
        shop.route("dashboard/get_pop_branding.php", form -> popBranding(shop));
        shop.route("dashboard/akun.php", form -> akun(shop, form));
        shop.route("dashboard/topup.php", form -> topup(shop, form));
        shop.route("akun/get_notif.php", form -> notifikasi(shop, form));
        shop.route("rooted.php", form -> {
            add(shop, "rooted_reports", new JSONObject().put("id_user", form.getOrDefault("id_user", "")));
            return new JSONObject().put("status", "ok").toString();
        });
    }

    /** The shop's settings; balance and PIN only for a signed-in user. */
    private static String setting(ShopServer shop, Map<String, String> form) throws Exception {
        JSONObject stored = shop.data.optJSONObject("dashboard_setting");
        JSONObject data = new JSONObject(stored == null ? "{}" : stored.toString());
        JSONObject aplikasi = data.optJSONObject("setting_aplikasi");
        data.put("setting_aplikasi", aplikasi == null ? "" : aplikasi.toString());
        JSONObject user = shop.user(form);
        if (user != null) {
            data.put("jumlah_saldo", String.valueOf(user.optLong("saldo", 0)));
            data.put("pin_status", !user.optString("pin").isEmpty());
        }
        LocalDateTime now = LocalDateTime.now();
        JSONObject waktu = shop.data.optJSONObject("dashboard_waktu");
        if (waktu == null) waktu = new JSONObject();
        return new JSONObject()
                .put("status", "ok")
                // the day of the week, 1 Monday to 7 Sunday: the key of hari_buka_new and of a pop-up's hari
                .put("tanggal_sekarang", waktu.optString("tanggal", String.valueOf(now.getDayOfWeek().getValue())))
                .put("jam_skrng", waktu.optString("jam", now.format(DateTimeFormatter.ofPattern("HH:mm"))))
                .put("data", data)
                .toString();
    }

    private static String badges(ShopServer shop, Map<String, String> form) throws Exception {
        JSONObject user = shop.user(form);
        if (user == null) {
            return new JSONObject().put("status", "error").toString();
        }
        JSONObject all = shop.data.optJSONObject("dashboard_badges");
        JSONObject counts = all == null ? null : all.optJSONObject(user.optString("id_user"));
        // the cart's count is the quantities of the user's cart added up
        JSONObject carts = shop.data.optJSONObject("keranjang");
        JSONArray cart = carts == null ? null : carts.optJSONArray(user.optString("id_user"));
        int inCart = 0;
        for (int i = 0; cart != null && i < cart.length(); i++) {
            inCart += cart.getJSONObject(i).optInt("jumlah");
        }
        return new JSONObject()
                .put("status", "ok")
                .put("cart", inCart)
                .put("chat", counts == null ? 0 : counts.optInt("chat"))
                .put("notif", counts == null ? 0 : counts.optInt("notif"))
                .toString();
    }

    /** Pop-ups and branding entries, their data objects sent as text. */
    private static String popBranding(ShopServer shop) throws Exception {
        JSONArray popups = new JSONArray();
        JSONArray stored = shop.data.optJSONArray("popups");
        for (int i = 0; stored != null && i < stored.length(); i++) {
            JSONObject pop = stored.getJSONObject(i);
            popups.put(new JSONObject()
                    .put("id_popup", pop.optString("id_popup"))
                    .put("url_gambar_popup", pop.optString("url_gambar_popup"))
                    .put("data_popup", String.valueOf(pop.opt("data_popup"))));
        }
        JSONArray brand = new JSONArray();
        stored = shop.data.optJSONArray("branding");
        for (int i = 0; stored != null && i < stored.length(); i++) {
            JSONObject entry = stored.getJSONObject(i);
            brand.put(new JSONObject()
                    .put("tipe_branding", entry.optString("tipe_branding"))
                    .put("data_json", String.valueOf(entry.opt("data_json"))));
        }
        return new JSONObject()
                .put("popup", list(popups))
                .put("brand", list(brand))
                .toString();
    }

    private static JSONObject list(JSONArray data) throws Exception {
        return data.length() == 0 ? new JSONObject().put("status", "none")
                : new JSONObject().put("status", "ok").put("data", data);
    }

    /** The signed-in account; an unknown session gets a null name, which ends it in the app. */
    private static String akun(ShopServer shop, Map<String, String> form) throws Exception {
        JSONObject user = shop.user(form);
        JSONObject data = new JSONObject();
        if (user == null) {
            data.put("nama_user", JSONObject.NULL);
        } else {
            JSONObject all = shop.data.optJSONObject("akun_status");
            JSONObject status = all == null ? null : all.optJSONObject(user.optString("id_user"));
            if (status != null) {
                for (String key : ShopServer.iterable(status)) {
                    data.put(key, status.get(key));
                }
            }
            data.put("nama_user", user.optString("nama"))
                    .put("nomor_telepon", user.optString("hp"))
                    .put("no_valid", user.optString("no_valid"))
                    .put("kode_referral", user.optString("kode_referral"))
                    .put("foto_profil", user.optString("foto").equals("none") ? "" : user.optString("foto"));
            if (!data.has("status_akun")) data.put("status_akun", "aktif");
            if (!data.has("status_email")) data.put("status_email", "1");
        }
        return new JSONObject().put("status", "ok").put("data", data).toString();
    }

    private static String topup(ShopServer shop, Map<String, String> form) throws Exception {
        JSONObject user = shop.user(form);
        long jumlah;
        try {
            jumlah = Long.parseLong(form.getOrDefault("jumlah", ""));
        } catch (NumberFormatException e) {
            jumlah = 0;
        }
        if (user == null || jumlah <= 0) {
            return new JSONObject().put("status", "error")
                    .put("pesan", user == null ? "Sesi tidak valid" : "Jumlah topup tidak valid").toString();
        }
        boolean konfirmasi = "1".equals(form.get("konfirmasi"));
        add(shop, "topups", new JSONObject().put("id_user", user.optString("id_user")).put("jumlah", jumlah)
                .put("status", konfirmasi ? "menunggu_konfirmasi" : "menunggu_pembayaran"));
        return new JSONObject().put("status", "ok")
                .put("pesan", konfirmasi ? "Permintaan topup dikirim, menunggu konfirmasi admin"
                        : "Permintaan topup dikirim, silahkan lakukan pembayaran").toString();
    }

    /** One notification by its id, in a list as the app reads it. */
    private static String notifikasi(ShopServer shop, Map<String, String> form) throws Exception {
        JSONArray all = shop.data.optJSONArray("push_notifs");
        JSONArray found = new JSONArray();
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject notif = all.getJSONObject(i);
            if (notif.optString("id_notifikasi").equals(form.get("id_notifikasi"))) {
                found.put(notif);
            }
        }
        return new JSONObject().put("status", found.length() == 0 ? "none" : "ok").put("data", found).toString();
    }

    private static void add(ShopServer shop, String key, JSONObject item) throws Exception {
        JSONArray list = shop.data.optJSONArray(key);
        if (list == null) {
            list = new JSONArray();
            shop.data.put(key, list);
        }
        list.put(item);
    }
}
