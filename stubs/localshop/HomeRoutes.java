/*
 * Stand-in for the shop's server: the routes of the home and explore pages (see ShopServer).
 * "tampilan" holds the home page's sections (tipe, judul, data, ...); "produk" the products that
 * the explore page lists, "per_halaman" of them a page.
 */
package localshop;

import org.json.JSONArray;
import org.json.JSONObject;

class HomeRoutes {

    static void register(ShopServer shop) {
        shop.route("dashboard/get_tampilan.php", form -> new JSONObject()
                .put("status", "ok")
                .put("data", shop.data.optJSONArray("tampilan"))
                .toString());
        shop.route("dashboard/get_jelajah.php", form -> {
            JSONArray produk = shop.data.optJSONArray("produk");
            int perHalaman = shop.data.optInt("per_halaman", 10);
            int halaman = Integer.parseInt(form.getOrDefault("halaman", "1"));
            JSONArray page = new JSONArray();
            for (int i = (halaman - 1) * perHalaman; i >= 0 && i < Math.min(produk.length(), halaman * perHalaman); i++) {
                page.put(produk.get(i));
            }
            return new JSONObject().put("status", "ok").put("data", page).toString();
        });
    }
}
