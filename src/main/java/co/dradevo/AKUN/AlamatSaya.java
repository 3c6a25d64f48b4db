/*
 * The signed-in user's saved addresses.
 */
package co.dradevo.AKUN;

import org.json.JSONObject;

public class AlamatSaya extends UserListActivity {

    @Override
    protected String path() {
        return "akun/get_alamat.php";
    }

    @Override
    protected String baris(JSONObject item) {
        // Entries without an alamat field show as an empty line, because optString falls back to
        // the empty string.
        return item.optString("alamat");
    }
}
