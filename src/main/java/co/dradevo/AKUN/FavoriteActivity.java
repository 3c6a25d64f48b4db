/*
 * The signed-in user's favourite products, as the server keeps them.
 */
package co.dradevo.AKUN;

import org.json.JSONObject;

public class FavoriteActivity extends UserListActivity {

    @Override
    protected String path() {
        return "akun/get_favorit.php";
    }

    @Override
    protected String baris(JSONObject item) {
        return "Produk " + item.optString("id_barang");
    }
}
