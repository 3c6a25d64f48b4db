/*
 * Stand-in for the shop's server: the routes of the shop's links and custom pages (see ShopServer).
 * Custom pages come from "kostum_pages" (id_page -> tipe and isi_page); each user's cart,
 * favourites and addresses are kept under "keranjang", "favorit" and "alamat" by id_user.
 */
package localshop;

import org.json.JSONArray;
import org.json.JSONObject;

class WebRoutes {

    static void register(ShopServer shop) {
        shop.route("dashboard/get_kostum_page.php", form -> {
            JSONObject page = shop.data.optJSONObject("kostum_pages").optJSONObject(String.valueOf(form.get("id_page")));
            if (page == null) {
                return new JSONObject().put("status", "not_found").toString();
            }
            return new JSONObject().put("status", "ok").put("data", page).toString();
        });
        shop.route("akun/add_keranjang.php", form -> {
            JSONArray keranjang = list(shop, "keranjang", form);
            if (keranjang == null) {
                return "invalid_user";
            }
            int jumlah = Integer.parseInt(form.getOrDefault("jumlah", "1"));
            if (!validBarang(form.get("id_barang")) || jumlah < 1) {
                return "gagal";
            }
            JSONObject item = find(keranjang, form.get("id_barang"));
            if (item == null) {
                keranjang.put(new JSONObject().put("id_barang", form.get("id_barang")).put("jumlah", jumlah));
            } else {
                item.put("jumlah", item.getInt("jumlah") + jumlah);
            }
            return "ok";
        });
        shop.route("akun/add_favorit.php", form -> {
            JSONArray favorit = list(shop, "favorit", form);
            if (favorit == null) {
                return "invalid_user";
            }
            if (!validBarang(form.get("id_barang"))) {
                return "gagal";
            }
            if (find(favorit, form.get("id_barang")) == null) {
                favorit.put(new JSONObject().put("id_barang", form.get("id_barang")));
            }
            return "ok";
        });
        shop.route("akun/tambah_alamat.php", form -> {
            JSONArray alamat = list(shop, "alamat", form);
            if (alamat == null) {
                return "invalid_user";
            }
            String isi = form.getOrDefault("alamat", "").trim();
            if (isi.isEmpty()) {
                return "gagal";
            }
            alamat.put(new JSONObject().put("alamat", isi));
            return "ok";
        });
        for (String key : new String[]{"keranjang", "favorit", "alamat"}) {
            shop.route("akun/get_" + key + ".php", form -> {
                JSONArray items = list(shop, key, form);
                return items == null ? "invalid_user" : items.toString();
            });
        }
    }

    /** The signed-in user's list under key, created when missing; null for a wrong session. */
    private static JSONArray list(ShopServer shop, String key, java.util.Map<String, String> form) throws Exception {
        if (shop.user(form) == null) {
            return null;
        }
        JSONObject perUser = shop.data.optJSONObject(key);
        if (perUser == null) {
            perUser = new JSONObject();
            shop.data.put(key, perUser);
        }
        JSONArray items = perUser.optJSONArray(form.get("id_user"));
        if (items == null) {
            items = new JSONArray();
            perUser.put(form.get("id_user"), items);
        }
        return items;
    }

    private static boolean validBarang(String id_barang) {
        return id_barang != null && id_barang.matches("[0-9]+");
    }

    private static JSONObject find(JSONArray items, String id_barang) {
        for (int i = 0; i < items.length(); i++) {
            if (items.optJSONObject(i).optString("id_barang").equals(id_barang)) {
                return items.optJSONObject(i);
            }
        }
        return null;
    }
}
