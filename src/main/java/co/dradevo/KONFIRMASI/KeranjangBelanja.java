/*
 * The signed-in user's shopping cart, as the server keeps it: each product with its quantity.
 */
package co.dradevo.KONFIRMASI;

import org.json.JSONObject;

import co.dradevo.AKUN.UserListActivity;

public class KeranjangBelanja extends UserListActivity {

    @Override
    protected String path() {
        return "akun/get_keranjang.php";
    }

    @Override
    protected String baris(JSONObject item) {
        return "Produk " + item.optString("id_barang") + " x " + item.optString("jumlah");
    }
}
