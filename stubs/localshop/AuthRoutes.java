/*
 * Stand-in for the shop's server: the routes of the login, registration, Google sign-up, password
 * reset, phone verification and PIN (see ShopServer). Accounts are in seed-accounts.json.
 */
package localshop;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

class AuthRoutes {

    static void register(ShopServer shop) {
        // The shop's own login and register pages, Base64, or no_data when it has none.
        shop.route("auth/get_kostum_login.php", form -> {
            JSONObject pages = shop.data.optJSONObject("kostum_login");
            if (pages == null) {
                return new JSONObject().put("status", "no_data").toString();
            }
            return new JSONObject().put("status", "ok")
                    .put("login_page", base64(pages.optString("login_page")))
                    .put("register_page", base64(pages.optString("register_page"))).toString();
        });

        shop.route("auth/login.php", form -> {
            JSONObject account = shop.account("email", lower(form.get("email")));
            String password = form.get("password");
            if (account == null || password == null || password.isEmpty() || !password.equals(account.optString("password"))) {
                return new JSONObject().put("status", "invalid_user").toString();
            }
            return session(account).put("status", "ok").toString();
        });

        shop.route("auth/register.php", form -> {
            String email = lower(form.get("email"));
            if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return new JSONObject().put("status", "gagal").toString();
            }
            if (shop.account("email", email) != null) {
                return new JSONObject().put("status", "duplikat").toString();
            }
            String statusRef = "";
            String kode = form.get("kode_referral");
            if (kode != null && !kode.isEmpty()) {
                JSONObject referrer = shop.account("kode_referral", kode);
                if (referrer == null) {
                    return new JSONObject().put("status", "invalid_ref").toString();
                }
                // A device earns the referral only once per code.
                JSONArray devices = referrer.optJSONArray("referral_android");
                if (devices == null) {
                    devices = new JSONArray();
                    referrer.put("referral_android", devices);
                }
                String device = form.getOrDefault("id_android", "");
                statusRef = "ok";
                for (int i = 0; i < devices.length(); i++) {
                    if (devices.optString(i).equals(device)) {
                        statusRef = "duplikat";
                    }
                }
                if (statusRef.equals("ok")) {
                    devices.put(device);
                }
            }
            JSONObject account = newAccount(shop, email, form.get("password"), form.get("nama"), form.get("hp"), "0");
            return session(account).put("status", "ok").put("status_ref", statusRef).toString();
        });

        // Google sign-up: auth is the Google ID token, whose payload names the email and the
        // client it was issued for (the signature is not checked here).
        shop.route("doreg_firebase.php", form -> {
            JSONObject reply = new JSONObject();
            JSONObject claims = idTokenClaims(form.get("auth"));
            String clientId = shop.data.optString("google_client_id");
            if (clientId.isEmpty() || claims == null || !clientId.equals(claims.optString("aud"))) {
                reply.put("status", "client_id");
            } else {
                String email = lower(claims.optString("email"));
                JSONObject account = shop.account("email", email);
                if (account != null && !account.optString("password").isEmpty()) {
                    reply.put("status", "manual");
                } else {
                    if (account == null) {
                        // No phone number yet, so it is still to be verified.
                        account = newAccount(shop, email, "", claims.optString("name", email), "", "1");
                    }
                    reply = session(account).put("status", "ok").put("no_valid", account.optString("no_valid"));
                }
            }
            return new JSONObject().put("data", new JSONArray().put(reply)).toString();
        });

        // Password reset: accepted for a known email, which gets a reset key.
        shop.route("send_verifikasi.php", form -> {
            JSONObject account = shop.account("email", lower(form.get("email")));
            if (account == null || !"reset".equals(form.get("reset"))) {
                return new JSONObject().put("status", "gagal").toString();
            }
            account.put("reset_key", UUID.randomUUID().toString());
            return new JSONObject().put("status", "ok").toString();
        });

        shop.route("auth/kirim_kode_hp.php", form -> {
            JSONObject account = shop.user(form);
            if (account == null || form.getOrDefault("hp", "").length() < 5) {
                return new JSONObject().put("status", "gagal").toString();
            }
            account.put("hp", form.get("hp"));
            account.put("kode_hp", String.valueOf(100000 + (int) (Math.random() * 900000)));
            return new JSONObject().put("status", "ok").toString();
        });

        shop.route("auth/verifikasi_hp.php", form -> {
            JSONObject account = shop.user(form);
            if (account == null || account.optString("kode_hp").isEmpty() || !account.optString("kode_hp").equals(form.get("kode"))) {
                return new JSONObject().put("status", "gagal").toString();
            }
            account.remove("kode_hp");
            account.put("no_valid", "2");
            return new JSONObject().put("status", "ok").toString();
        });

        // UNLOCK compares the typed PIN with the account's; SET_NEW stores it.
        shop.route("auth/cek_pin.php", form -> {
            JSONObject account = shop.user(form);
            String pin = form.getOrDefault("pin", "");
            if (account == null) {
                return new JSONObject().put("status", "invalid_user").toString();
            }
            if ("set_new".equals(form.get("tipe"))) {
                if (!pin.matches("[0-9]{6}")) {
                    return new JSONObject().put("status", "gagal").toString();
                }
                account.put("pin", pin);
                return new JSONObject().put("status", "ok").toString();
            }
            boolean right = !account.optString("pin").isEmpty() && account.optString("pin").equals(pin);
            return new JSONObject().put("status", right ? "ok" : "salah").toString();
        });
    }

    private static JSONObject session(JSONObject account) throws Exception {
        return new JSONObject().put("id_user", account.optString("id_user"))
                .put("token", account.optString("token"))
                .put("email", account.optString("email"))
                .put("pin_status", !account.optString("pin").isEmpty());
    }

    private static JSONObject newAccount(ShopServer shop, String email, String password, String nama, String hp, String noValid) throws Exception {
        JSONArray accounts = shop.data.optJSONArray("accounts");
        if (accounts == null) {
            accounts = new JSONArray();
            shop.data.put("accounts", accounts);
        }
        int id = 0;
        for (int i = 0; i < accounts.length(); i++) {
            id = Math.max(id, accounts.getJSONObject(i).optInt("id_user"));
        }
        String idUser = String.valueOf(id + 1);
        JSONObject account = new JSONObject()
                .put("id_user", idUser).put("email", email).put("password", password == null ? "" : password)
                .put("nama", nama == null ? "" : nama).put("hp", hp == null ? "" : hp)
                .put("token", UUID.randomUUID().toString().replace("-", "")).put("pin", "")
                .put("foto", "none").put("saldo", 0).put("kode_referral", "REF" + idUser).put("no_valid", noValid);
        accounts.put(account);
        return account;
    }

    /** The payload of a JWT-shaped ID token, or null when it is not one. */
    private static JSONObject idTokenClaims(String idToken) {
        try {
            String[] parts = idToken.split("\\.");
            return new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String lower(String s) {
        return s == null ? null : s.trim().toLowerCase();
    }
}
