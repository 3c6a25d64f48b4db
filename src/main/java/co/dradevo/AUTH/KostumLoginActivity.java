/*
 * Shows a login and registration screen whose HTML comes from the server as Base64 inside a JSON
 * response, and turns the page's link clicks into native actions. onCreate loads the cached page
 * or fetches it, and myWebClient reads `akun/<action>` links to validate fields, start requests or
 * open dialogs. Every server reply returns through onTaskCompleted, and the request code picks the
 * branch: 1 is the page, 2 login, 3 Google/Firebase registration, 4 the register page, 5
 * registration and 6 password reset. A successful login stores the user id, token and email in the
 * "settings" preferences, may ask for a PIN, and then clears the task and opens the dashboard.
 */
package co.dradevo.AUTH;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import co.dradevo.AsyncTaskCompleteListener;
import co.dradevo.BrandUtls;
import co.dradevo.DASHBOARD.Dashboard_New;
import co.dradevo.DialogPIN;
import co.dradevo.GueUtils;
import co.dradevo.HttpRequesterNew;
import co.dradevo.OkhttpRequester;
import co.dradevo.OnPinChecked;
import co.dradevo.R;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import es.dmoral.toasty.Toasty;

import id.CircleIndicator.PinType;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Is the callback for its own HTTP requests and for the auto-managed Google API client, so every
 * request passes `this` as the listener.
 */
public class KostumLoginActivity extends AppCompatActivity implements AsyncTaskCompleteListener, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Holds the page whose links are caught by myWebClient, and whose history onBackPressed walks.
     */
    WebView web_html_login;
    SwipeRefreshLayout swipe_container_login;
    private GoogleApiClient mGoogleApiClient;
    /**
     * True only while a fresh fetch from getData is pending, so that only a server reply is
     * written to the cache and a replay of the cached HTML is not saved again.
     */
    boolean usingNewData = false;
    private FirebaseAuth mAuth;
    /**
     * Holds the password-reset dialog, so that the request-6 reply can dismiss it, and is ignored
     * if the dialog has already closed.
     */
    Dialog resetPasswordDialog;
    /**
     * Becomes true only once configureSignIn has built mGoogleApiClient, and the
     * "login_dengan_google" link checks it before using the client.
     */
    boolean allowGoogle = false;


    /**
     * Holds the URL prefix that page links must start with, or "kostum" to accept any link, as set
     * by getWebsitePrefix.
     */
    String web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getClass() != KostumLoginActivity.class) return; // LoginActivity and DaftarActivity reuse only the reply handling
        setContentView(R.layout.activity_kostum_login);

        web_html_login = findViewById(R.id.web_html_login);
        // With scripts off, the page acts only through navigations, and myWebClient intercepts
        // those.
        web_html_login.getSettings().setJavaScriptEnabled(false);

        swipe_container_login = findViewById(R.id.swipe_container_login);

        // Pull-to-refresh always fetches from the server again and skips the cache.
        swipe_container_login.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });

        // Runs before any page link can be clicked, so allowGoogle is already settled when
        // "login_dengan_google" is handled.
        configureSignIn();

        // Must be set before setWebviewClient, because handleUri compares every URL against this
        // prefix.
        web = getWebsitePrefix();

        setWebviewClient();
        // The spinner is turned off in the request-1 branch of onTaskCompleted, whether the HTML
        // came from the cache or the network.
        swipe_container_login.setRefreshing(true);
        // A cached response is replayed straight into the request-1 handler, so no network call is
        // made unless the user pulls to refresh.
        if (BrandUtls.getLoginHtml(this) != null) {
            onTaskCompleted(BrandUtls.getLoginHtml(this), 1);
        } else {
            getData();
        }


    }

    private void setWebviewClient() {
        web_html_login.setWebViewClient(new myWebClient());
    }


    /**
     * Sets usingNewData before sending, so the reply under code 1 is stored with
     * BrandUtls.setLoginHtml.
     */
    private void getData() {
        usingNewData = true;
        HashMap<String, String> map = new HashMap<>();
        map.put("url", getString(R.string.endpoint) + "auth/get_kostum_login.php");
        new HttpRequesterNew(this, map, 1, this);
    }


    @Override
    public void onTimeOut() {

    }

    @Override
    public void onTaskCompleted(String result, int request_code) {
        if (request_code == 1) {
            swipe_container_login.setRefreshing(false);
            try {
                // The raw reply is cached before parsing, so even a reply whose status is not "ok"
                // is saved.
                if (usingNewData) {
                    BrandUtls.setLoginHtml(this, result);
                    usingNewData = false;
                }

                JSONObject job = new JSONObject(result);
                if (job.optString("status").equals("ok")) {
                    byte[] data;
                    // A "register" extra opens the register page once, and removing it makes a
                    // later refresh or reload show the login page.
                    if (getIntent() != null && getIntent().hasExtra("register")) {
                        data = Base64.decode(job.optString("register_page"), Base64.DEFAULT);
                        getIntent().removeExtra("register");
                    } else {
                        data = Base64.decode(job.optString("login_page"), Base64.DEFAULT);
                    }

                    String text = new String(data, "UTF-8");
                    // The decoded HTML is loaded with no base URL, so the links in it must be
                    // absolute to match the prefix check in handleUri.
                    web_html_login.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);
                    web_html_login.clearHistory();
                } else if (job.optString("status").equals("no_data")) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (request_code == 2) {
            try {
                JSONObject object = new JSONObject(result);
                // An "invalid_user" status shows a wrong-email-or-password dialog, and any status
                // that is neither this nor "ok" shows a retry toast.
                if (object.optString("status").equals("invalid_user")) {
                    new AlertDialog.Builder(this)
                            .setTitle("Login gagal")
                            .setIcon(R.drawable.login_error)
                            .setMessage("Email atau Password anda salah/tidak ditemukan.\nSilahkan coba kembali.")
                            .show();
                } else if (object.optString("status").equals("ok")) {
                    if (object.has("token") && object.has("id_user")) {
                        SharedPreferences sp = this.getSharedPreferences("settings", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        // The id_user, token and email values are stored under three fixed keys,
                        // and the same keys are written by the request 3 and 5 branches.
                        editor.putString("<Xy3ggAI7g8uiHrK", object.optString("id_user"));
                        editor.putString("95FL>jRSp4u", object.optString("token"));
                        editor.putString("h8xofn32foci48", object.optString("email"));
                        editor.apply();

                        // When the account has a PIN, the pass flag is reset to false and the
                        // dashboard opens only after the PIN dialog reports a valid PIN, so an
                        // invalid PIN leaves the user here.
                        if (object.optBoolean("pin_status")) {
                            editor.putBoolean("isPinLoginHasPassed", false);
                            editor.apply();

                            DialogPIN dialogPIN = new DialogPIN();
                            dialogPIN.setPinType(PinType.UNLOCK);
                            dialogPIN.show(getSupportFragmentManager(), "pin");
                            dialogPIN.setOnPinChecked(new OnPinChecked() {
                                @Override
                                public void isPinValid(boolean isValid) {
                                    if (isValid) {
                                        loginSuccess();
                                    }
                                }
                            });
                        } else {
                            loginSuccess();
                        }
                    } else {
                        Toasty.warning(this, "Silahkan ulangi kembali", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toasty.warning(this, "Silahkan ulangi kembali", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                Toasty.warning(this, "Silahkan ulangi kembali", Toast.LENGTH_LONG).show();
            }
        } else if (request_code == 3) {
            try {
                // Reads only the first object of the "data" array; a missing array or element
                // throws, and the user is told to try again and the Firebase session is signed out.
                JSONArray array = new JSONObject(result).getJSONArray("data");
                JSONObject object = array.getJSONObject(0);
                // "manual" means the email is registered with a password, so the user is told to
                // use the form and the Firebase session is signed out.
                if (object.optString("status").equals("manual")) {
                    showMsg("Silahkan login menggunakan email dan password");
                    Toasty.info(this, "Anda telah terdaftar di aplikasi " + getString(R.string.toko_name) + ", Silahkan login menggunakan email dan password.", Toast.LENGTH_LONG).show();
                    if (mAuth != null) {
                        mAuth.signOut();
                    }
                } else if (object.optString("status").equals("client_id")) {
                    Toasty.info(this, "Saat ini login dengan google tidak bisa digunakan, silahkan lakukan pendaftaran", Toast.LENGTH_LONG).show();
                    startActivity(new Intent(this, DaftarActivity.class));
                    if (mAuth != null) {
                        mAuth.signOut();
                    }
                } else {
                    // Credentials are stored only if token, id_user and email are all non-empty,
                    // and otherwise nothing happens.
                    if (!TextUtils.isEmpty(object.optString("token")) && !TextUtils.isEmpty(object.optString("id_user")) && !TextUtils.isEmpty(object.optString("email"))) {

                        SharedPreferences sp = this.getSharedPreferences("settings", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("<Xy3ggAI7g8uiHrK", object.optString("id_user"));
                        editor.putString("95FL>jRSp4u", object.optString("token"));
                        editor.putString("h8xofn32foci48", object.optString("email"));
                        editor.apply();

                        // A "no_valid" value of "1" sends the user to VerifyActivity with
                        // tipeDaftar 1 before any PIN check, and closes this screen.
                        if (object.optString("no_valid").equals("1")) {
                            Intent intentV = new Intent(this, VerifyActivity.class);
                            intentV.putExtra("tipeDaftar", 1);
                            intentV.putExtra("tipe", 1);
                            startActivity(intentV);
                            finish();
                        } else {
                            if (object.optBoolean("pin_status")) {
                                editor.putBoolean("isPinLoginHasPassed", false);
                                editor.apply();

                                DialogPIN dialogPIN = new DialogPIN();
                                dialogPIN.setPinType(PinType.UNLOCK);
                                dialogPIN.show(getSupportFragmentManager(), "pin");
                                dialogPIN.setOnPinChecked(new OnPinChecked() {
                                    @Override
                                    public void isPinValid(boolean isValid) {
                                        if (isValid) {
                                            loginSuccess();
                                        }
                                    }
                                });
                            } else {
                                loginSuccess();
                            }
                        }
                    }

                }
            } catch (Exception e) {
                Toasty.error(this, "Login gagal dilakukan, silahkan coba lagi.", Toast.LENGTH_LONG).show();
                if (mAuth != null) {
                    mAuth.signOut();
                }
            }
        } else if (request_code == 4) {
            try {
                JSONObject object = new JSONObject(result);
                if (object.optString("status").equals("ok")) {
                    byte[] data;


                    // Uses the same JSON as request 1, which changePageLogin takes from the cache,
                    // but always decodes "register_page" and does not clear WebView history.
                    data = Base64.decode(object.optString("register_page"), Base64.DEFAULT);


                    String text = new String(data, "UTF-8");
                    web_html_login.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (request_code == 5) {
            try {
                JSONObject object = new JSONObject(result);
                // Known failure statuses each show a dialog, and any other status counts as
                // success if both id_user and token are non-empty.
                if (object.optString("status").equals("duplikat")) {
                    showMsg("Alamat email ini telah terdaftar");
                } else if (object.optString("status").equals("invalid_ref")) {
                    showMsg("Kode referral salah atau tidak tersedia");
                } else if (object.optString("status").equals("gagal")) {
                    showMsg("Pastikan anda telah mengisi email dengan benar");
                } else {
                    if (!object.optString("id_user").equals("") && !object.optString("token").equals("")) {

                        SharedPreferences sp = this.getSharedPreferences("settings", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("<Xy3ggAI7g8uiHrK", object.optString("id_user"));
                        editor.putString("95FL>jRSp4u", object.optString("token"));
                        editor.putString("h8xofn32foci48", object.optString("email"));
                        editor.apply();

                        // A referral code that was already used still completes registration, and
                        // the dialog only delays goToDashboard until it is closed, since it cannot
                        // be cancelled.
                        if (object.optString("status_ref").equals("duplikat")) {
                            new AlertDialog.Builder(this)
                                    .setMessage("Maaf, kamu telah melakukan pendaftaran dan mendapatkan komisi dari kode referral ini sebelumnya.")
                                    .setPositiveButton("Tutup", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            goToDashboard();
                                        }
                                    }).setCancelable(false)
                                    .show();
                        } else {
                            goToDashboard();
                        }
                    }
                }
            } catch (JSONException e) {
                Toasty.warning(this, "Silahkan ulangi kembali", Toast.LENGTH_LONG).show();
            }
        } else if (request_code == 6) {
            // The reply is acted on only while the reset dialog is open, and GueUtils.cek_status
            // decides between the success dialog and the error toast.
            if (resetPasswordDialog != null && resetPasswordDialog.isShowing()) {
                if (GueUtils.cek_status(result)) {
                    resetPasswordDialog.dismiss();
                    new AlertDialog.Builder(this)
                            .setTitle("Reset Password")
                            .setMessage("Email Reset Password telah dikirim, silahkan cek email anda.")
                            .setPositiveButton("Tutup", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setIcon(R.drawable.ic_check_circle_48px)
                            .show();
                } else {
                    resetPasswordDialog.dismiss();
                    Toasty.error(this, "Gagal mengirim email, pastikan email anda sudah benar. Silahkan coba kembali", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private void showMsg(String msg) {
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .show();
    }

    /**
     * Clears the task so that back cannot return to the login screen, and tags the dashboard
     * launch with the "new" extra.
     */
    private void loginSuccess() {
        Intent intent = new Intent(this, Dashboard_New.class);
        intent.putExtra("new", "new");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Maps the stored website type to a URL prefix, built from the package name minus its first
     * four characters and one of four fixed host suffixes. For example, a package "com.tokoku"
     * gives "tokoku" for types 1 to 4, type 5 gives "kostum", and any other value gives an empty
     * string.
     */
    private String getWebsitePrefix() {
        int website = GueUtils.getWebsite(this);
        String web = "";
        if (website == 1) {
            String domain = this.getPackageName().substring(4);
            web = "https://" + domain + ".bukaolshop.site/";
        } else if (website == 2) {
            String domain = this.getPackageName().substring(4);
            web = "https://" + domain + ".tokowebku.com/";
        } else if (website == 3) {
            String domain = this.getPackageName().substring(4);
            web = "https://" + domain + ".jualan.me/";
        } else if (website == 4) {
            String domain = this.getPackageName().substring(4);
            web = "https://" + domain + ".webtoko.net/";
        } else if (website == 5) {
            web = "kostum";
        }

        return web;
    }

    /**
     * Replays the cached server JSON instead of fetching, with code 1 showing the login page (or
     * the register page if the "register" extra is still present) and code 4 showing the register
     * page.
     */
    private void changePageLogin(String changeTo) {
        if (changeTo.equals("login")) {
            onTaskCompleted(BrandUtls.getLoginHtml(this), 1);
        } else if (changeTo.equals("daftar")) {
            onTaskCompleted(BrandUtls.getLoginHtml(this), 4);
        }
    }


    //SIGN IN FIREBASE
    public void configureSignIn() {
        // Google sign-in is set up only when Firebase is valid and the premium type is "bisnis",
        // and any exception is logged and leaves allowGoogle false.
        try {
            if (GueUtils.checkFirebaseValid(this)) {
                if (GueUtils.getTipePremium(this).equals("bisnis")) {


                    FirebaseApp firebaseApp = FirebaseApp.initializeApp(this);
                    if (firebaseApp != null) {
                        // The mAuth null check builds the client only once, since enableAutoManage
                        // ties it to this activity.
                        if (mAuth == null) {
                            mAuth = FirebaseAuth.getInstance(firebaseApp);
                            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                    .requestIdToken(getString(R.string.default_web_client_id))
                                    .requestEmail()
                                    .build();

                            mGoogleApiClient = new GoogleApiClient.Builder(this)
                                    .enableAutoManage(this /* FragmentActivity */, this /* OnConnectionFailedListener */)
                                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                                    .build();
                            allowGoogle = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.i("errorfirebase", e.toString());
        }
    }

    /**
     * Exchanges the Google ID token for a Firebase credential, and on success posts the same ID
     * token to the server as request 3.
     */
    private void firebaseAuthWithGoogle(final GoogleSignInAccount acct) {
        if (mAuth != null) {
            AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);

            mAuth.signInWithCredential(credential)
                    .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                // Sign in success, move to  register
                                HashMap<String, String> map = new HashMap<>();
                                map.put("url", getString(R.string.helpclient) + "doreg_firebase.php");
                                map.put("r", getString(R.string.width_sign_title));
                                map.put("auth", acct.getIdToken());
                                new OkhttpRequester(KostumLoginActivity.this, map, 3, KostumLoginActivity.this);
                            } else {
                                // If sign in fails, display a message to the user.
                                if (task.getException() != null) {
                                    Toasty.error(KostumLoginActivity.this, "Login gagal dilakukan, silahkan coba lagi. " + task.getException().getMessage(), Toast.LENGTH_LONG, true).show();
                                } else {
                                    Toasty.error(KostumLoginActivity.this, "Login gagal dilakukan, silahkan coba lagi. Empty", Toast.LENGTH_LONG, true).show();
                                }

                            }
                        }
                    });
        } else {
            Toasty.error(KostumLoginActivity.this, "Maaf, login gagal dilakukan, silahkan coba lagi", Toast.LENGTH_LONG, true).show();
        }
    }


    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode 1 matches the startActivityForResult call made by the "login_dengan_google"
        // link.
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // Google Sign In was successful, authenticate with Firebase
                GueUtils.showSimpleProgressDialog(this, "Silahkan Tunggu", "Sedang melakukan login...", false);

                try {
                    GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data)
                            .getResult(ApiException.class);
                    firebaseAuthWithGoogle(account);
                } catch (ApiException e) {
                    // Google Sign In failed, update UI appropriately
                    Toasty.error(this, "Terjadi error saat mencoba login, " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            } else {
                // Google Sign In was unsuccessful, try again
                Toasty.error(this, "Terjadi error saat mencoba login", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * After registration, goes to phone verification with tipeDaftar 2 when phone verification is
     * on and Firebase is valid, and otherwise logs in directly.
     */
    private void goToDashboard() {
        if (GueUtils.getVerifHp(this) && GueUtils.checkFirebaseValid(this)) {
            //Go to verif hp activity
            Intent intentV = new Intent(this, VerifyActivity.class);
            intentV.putExtra("tipeDaftar", 2);
            intentV.putExtra("tipe", 1);
            startActivity(intentV);
            finish();

        } else {
            loginSuccess();
        }
    }

    /**
     * The reply comes back as request code 2, and the email passed in has already had its
     * whitespace removed by handleUri.
     */
    void doLogin(String email, String password) {
        GueUtils.showSimpleProgressDialog(this, "Silahkan Tunggu", "Sedang melakukan login...", false);
        HashMap<String, String> map = new HashMap<>();
        map.put("url", getString(R.string.endpoint) + "auth/login.php");
        map.put("email", email);
        map.put("password", password);

        new HttpRequesterNew(this, map, 2, this);
    }

    void doRegister(String email, String password, String nama_lengkap, String nomor_hp, String kode_refferal) {
        GueUtils.showSimpleProgressDialog(this, "Silahkan Tunggu", "Sedang melakukan pendaftaran...", false);
        HashMap<String, String> map = new HashMap<>();
        map.put("url", getString(R.string.endpoint) + "auth/register.php");
        map.put("email", email);
        map.put("password", password);
        map.put("hp", nomor_hp);
        map.put("nama", nama_lengkap);

        // A referral is sent only if it is not empty and not a single space, with all whitespace
        // stripped (for example "AB 12" becomes "AB12"), and the device identifier is sent with
        // it.
        if (kode_refferal != null && !TextUtils.isEmpty(kode_refferal) && !kode_refferal.equals(" ")) {
            map.put("kode_referral", kode_refferal.replaceAll("\\s+", ""));
            map.put("id_android", GueUtils.getUniqueIdentifier());
        }

        new HttpRequesterNew(this, map, 5, this);
    }

    /**
     * Walks the WebView history first, so back leaves the activity only when the page has no
     * earlier entry.
     */
    @Override
    public void onBackPressed() {
        if (web_html_login != null && web_html_login.canGoBack()) {
            web_html_login.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Accepts only non-null strings of at least 5 characters, and shows a dialog for every
     * rejection.
     */
    boolean verifyForm(String s) {
        if (s != null) {
            if (s.length() > 4) {
                return true;
            } else {
                showMsg("Harap lengkapi kolom yang kosong, minimal 5 karakter");
                return false;
            }
        } else {
            showMsg("Harap lengkapi kolom yang kosong, minimal 5 karakter");
            return false;
        }
    }

    boolean verifyEmail(String s) {
        if (s != null) {
            if (s.contains("@") && s.length() > 8) {
                return true;
            } else {
                showMsg("Alamat Email tidak valid, silahkan input alamat email dengan benar");
                return false;
            }
        } else {
            showMsg("Alamat Email tidak valid, silahkan input alamat email dengan benar");
            return false;
        }
    }

    /**
     * Needs at least 5 characters, so "1234" fails and "12345" passes.
     */
    boolean verifyPassword(String s) {
        if (s != null) {
            if (s.length() > 4) {
                return true;
            } else {
                showMsg("Password terlalu pendek, silahkan input password lebih dari 4 karakter");
                return false;
            }
        } else {
            showMsg("Password terlalu pendek, silahkan input password lebih dari 4 karakter");
            return false;
        }
    }


    //HTML CONTENT
    private class myWebClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            return handleUri(url);

        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, WebResourceRequest request) {
            return handleUri(request.getUrl().toString());
        }

        private boolean handleUri(final String urlL) {
            // In "kostum" mode every URL passes, and otherwise the URL must start with the prefix
            // from getWebsitePrefix.
            if (web.equals("kostum") ? true : urlL.startsWith(web)) {
                final Uri uri = Uri.parse(urlL);
                // Only paths with at least two segments whose first segment is "akun" are acted
                // on; for example "…/akun/start_login?email=…&password=…" gives
                // ["akun","start_login"].
                if (uri.getPathSegments() != null && uri.getPathSegments().size() > 1) {
                    if (uri.getPathSegments().get(0).equals("akun")) {
                        switch (uri.getPathSegments().get(1)) {
                            case "start_login":
                                // Each check shows its own dialog and stops the chain, so at most
                                // one error is shown per click.
                                if (verifyEmail(uri.getQueryParameter("email"))) {
                                    if (verifyPassword(uri.getQueryParameter("password"))) {
                                        doLogin(uri.getQueryParameter("email").replaceAll("\\s+", ""), uri.getQueryParameter("password"));
                                    }
                                }
                                break;
                            case "start_daftar":
                                if (verifyEmail(uri.getQueryParameter("email"))) {
                                    if (verifyPassword(uri.getQueryParameter("password"))) {
                                        if (verifyForm(uri.getQueryParameter("nama_lengkap"))) {
                                            if (verifyForm(uri.getQueryParameter("nomor_hp"))) {
                                                // The name and phone both use the 5-character rule
                                                // from verifyForm, and the referral may be absent,
                                                // which doRegister allows.
                                                doRegister(uri.getQueryParameter("email").replaceAll("\\s+", ""), uri.getQueryParameter("password"), uri.getQueryParameter("nama_lengkap"), uri.getQueryParameter("nomor_hp"), uri.getQueryParameter("referral"));
                                            }
                                        }
                                    }
                                }
                                break;
                            case "login":
                                changePageLogin("login");
                                break;
                            case "daftar":
                                changePageLogin("daftar");
                                break;
                            case "login_dengan_google":
                                // Without allowGoogle, mGoogleApiClient was never built, so the
                                // sign-in intent is not started.
                                if (allowGoogle) {
                                    Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                                    startActivityForResult(signInIntent, 1);
                                } else {
                                    Toasty.error(KostumLoginActivity.this, "Login dengan google gagal di mulai", Toast.LENGTH_LONG).show();
                                }
                                break;
                            case "lupa_password":
                                // The dialog is stored in resetPasswordDialog so that the
                                // request-6 reply can close it.
                                resetPasswordDialog = new Dialog(KostumLoginActivity.this);
                                resetPasswordDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                                final View view = getLayoutInflater().inflate(R.layout.dialog_reset_pass, null);
                                resetPasswordDialog.setContentView(view);
                                resetPasswordDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                final Button lanjut = view.findViewById(R.id.reset_password_btn);
                                final EditText email_reset = view.findViewById(R.id.email_reset);

                                lanjut.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // An email without "@" is ignored with no message, and one
                                        // with "@" is confirmed before the reset request is sent.
                                        if (email_reset.getText().toString().contains("@")) {
                                            new AlertDialog.Builder(KostumLoginActivity.this)
                                                    .setMessage("Apa anda yakin email " + email_reset.getText().toString() + " telah benar?")
                                                    .setPositiveButton("Yakin", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            HashMap<String, String> map = new HashMap<>();
                                                            map.put("url", getString(R.string.helpclient) + "send_verifikasi.php");
                                                            map.put("email", email_reset.getText().toString());
                                                            map.put("reset", "reset");
                                                            map.put("nama", getString(R.string.toko_name));
                                                            map.put("r", getString(R.string.width_sign_title));
                                                            new OkhttpRequester(KostumLoginActivity.this, map, 6, KostumLoginActivity.this);

                                                            GueUtils.showSimpleProgressDialog(KostumLoginActivity.this);

                                                            dialog.dismiss();
                                                        }
                                                    }).setNegativeButton("Kembali", null).show();
                                        }
                                    }
                                });
                                resetPasswordDialog.show();
                                break;
                            default:
                                // Any other "akun" action is refused with a warning.
                                Toasty.warning(KostumLoginActivity.this, "Tidak diizinkan membuka halaman lain", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                }

            } else {
                // A URL outside the allowed prefix is blocked with a domain error.
                Toasty.error(KostumLoginActivity.this, "Nama domain salah", Toast.LENGTH_LONG).show();

            }
            // Returns true in every case, so the WebView never navigates itself, and every link is
            // handled or dropped here.
            return true;
        }
    }
}
