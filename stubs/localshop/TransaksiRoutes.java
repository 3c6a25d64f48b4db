/*
 * Stand-in for the shop's server: the routes of transactions and receipts (see ShopServer).
 * "transaksi" holds each user's transactions by id_user; "icon_struk" the receipt icon's address;
 * "template_umum" the receipt templates every shop can use (R.string.template_struk_url) and
 * "template_toko" the shop's own, each with its entries as a JSON array (sent as text);
 * "config_struk" the template the shop sets for each kind of one-item transaction (voucher, pln,
 * pulsa, other): a place in the list of both sets (below 4) or a template's id, sent as text in
 * the "config" of the shop's templates.
 */
package localshop;

import org.json.JSONArray;
import org.json.JSONObject;

class TransaksiRoutes {

    static void register(ShopServer shop) {
        shop.route("dashboard/list_transaksi.php", form -> {
            JSONArray list = transaksi(shop, form);
            if (list == null) {
                return new JSONObject().put("status", "invalid_user").toString();
            }
            JSONArray data = new JSONArray();
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                data.put(new JSONObject()
                        .put("nama_barang", item.getJSONArray("items").getJSONObject(0).optString("nama_produk"))
                        .put("nomor_pembayaran", item.optString("nomor_pembayaran"))
                        .put("total", String.valueOf(total(item)))
                        .put("url_gambar_barang", item.optString("url_gambar_barang"))
                        .put("status_bayar", item.optString("status_bayar"))
                        .put("status_pengiriman", item.optString("status_pengiriman")));
            }
            return new JSONObject().put("status", "ok").put("data", data).toString();
        });
        shop.route("riwayat_transaksi/detail_transaksi.php", form -> {
            JSONArray list = transaksi(shop, form);
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                if (item.optString("nomor_pembayaran").equals(form.get("nomor_pembayaran"))) {
                    JSONObject data = new JSONObject(item.toString()).put("total_bayar", total(item));
                    return new JSONObject().put("status", "ok").put("data", data).toString();
                }
            }
            return new JSONObject().put("status", "not_found").toString();
        });
        shop.route("riwayat_transaksi/get_icon.php", form -> new JSONObject().put("url", shop.data.optString("icon_struk")).toString());
        shop.route("riwayat_transaksi/template_struk.html", form -> templates(shop, "template_umum").toString());
        shop.route("riwayat_transaksi/get_template_struk.php", form -> templates(shop, "template_toko").put("config",
                new JSONObject().put("data_template", shop.data.getJSONObject("config_struk").toString())).toString());
    }

    /** The signed-in user's transactions, null for a wrong session. */
    private static JSONArray transaksi(ShopServer shop, java.util.Map<String, String> form) throws Exception {
        if (shop.user(form) == null) {
            return null;
        }
        JSONArray list = shop.data.getJSONObject("transaksi").optJSONArray(form.get("id_user"));
        return list == null ? new JSONArray() : list;
    }

    /** What is to be paid: the items, shipping and unique code, less the voucher. */
    private static long total(JSONObject item) throws Exception {
        long total = item.optLong("ongkir") + item.optLong("kode_unik") - item.optLong("voucher");
        JSONArray items = item.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            total += items.getJSONObject(i).optLong("harga") * items.getJSONObject(i).optLong("jumlah", 1);
        }
        return total;
    }

    private static JSONObject templates(ShopServer shop, String key) throws Exception {
        JSONArray data = new JSONArray();
        JSONArray stored = shop.data.optJSONArray(key);
        for (int i = 0; stored != null && i < stored.length(); i++) {
            JSONObject template = new JSONObject(stored.getJSONObject(i).toString());
            template.put("data_template", template.getJSONArray("data_template").toString());
            data.put(template);
        }
        return new JSONObject().put("status", "ok").put("data", data);
    }
}
