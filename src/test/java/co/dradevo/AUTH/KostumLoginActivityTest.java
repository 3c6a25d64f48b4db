/*
 * Robolectric tests of sign-in and registration against the fake shop server that ShopTestBase
 * provides as shop. Most tests drive KostumLoginActivity the way its WebView pages would: a link
 * under the shop's akun/ path is handed to the WebView's client, or the last loaded form is
 * submitted, and the test then waits for the reply to reach the main looper. Results are checked
 * in three places: the requests the fake shop recorded (shop.paths, shop.requests), the accounts
 * it keeps, and the values the app saved in the "settings" preferences. A successful login or
 * registration is expected to start Dashboard_New with the extra "new". The one exception is a
 * Google sign-in of a new account, which goes to VerifyActivity.
 */
package co.dradevo.AUTH;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import co.dradevo.DASHBOARD.AdapterDashboard;
import co.dradevo.DASHBOARD.Dashboard_New;
import co.dradevo.DialogPIN;
import co.dradevo.GueUtils;
import co.dradevo.R;
import co.dradevo.ShopTestBase;

public class KostumLoginActivityTest extends ShopTestBase {

    /**
     * Every link that click follows is built under this path, so "start_login?..." becomes
     * SHOP_SITE + "akun/start_login?...".
     */
    private static final String PAGE = SHOP_SITE + "akun/";

    private KostumLoginActivity open() {
        return open(new Intent(RuntimeEnvironment.getApplication(), KostumLoginActivity.class));
    }

    /**
     * setup() runs the activity through create, start and resume. The wait for
     * swipe_container_login to stop refreshing means each test begins only after the activity's
     * first loading indicator has ended.
     */
    private KostumLoginActivity open(Intent intent) {
        KostumLoginActivity activity = Robolectric.buildActivity(KostumLoginActivity.class, intent).setup().get();
        waitFor(() -> !activity.swipe_container_login.isRefreshing());
        return activity;
    }

    private void click(KostumLoginActivity activity, String link) {
        follow(activity, PAGE + link);
    }

    /**
     * The WebView's own client is called directly, just as a page navigation would call it. The
     * main looper is then idled so that work posted to the UI thread runs before the caller
     * asserts anything.
     */
    private void follow(KostumLoginActivity activity, String url) {
        WebView web = activity.findViewById(R.id.web_html_login);
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.shouldOverrideUrlLoading(web, url);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends the shown page's form as the WebView does: its action, with the fields as the query. */
    private void submit(KostumLoginActivity activity, String fields) {
        String html = shadowOf((WebView) activity.findViewById(R.id.web_html_login)).getLastLoadDataWithBaseURL().data;
        // The regex takes the first form action from the HTML last loaded with a base URL, and
        // assertTrue fails the test when the page has no form. For an action X and fields
        // "email=a&password=b", the followed URL is X?email=a&password=b.
        Matcher action = Pattern.compile("<form action=\"([^\"]+)\"").matcher(html);
        assertTrue(action.find());
        follow(activity, action.group(1) + "?" + fields);
    }

    /**
     * A one-slot array carries the result out of the lambda, because the lambda cannot assign a
     * local variable. getNextStartedActivity removes the intent from the shadow's queue, so each
     * started intent can be taken only once.
     */
    private Intent waitForStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Both parts must hold: the target class is Dashboard_New and the "new" extra equals "new".
     */
    private void assertDashboard(Intent intent) {
        assertEquals(Dashboard_New.class.getName(), intent.getComponent().getClassName());
        assertEquals("new", intent.getStringExtra("new"));
    }

    /**
     * Reads the value stored under the given key in the "settings" preferences; it returns null
     * when the app saved nothing there.
     */
    private String session(String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).getString(key, null);
    }

    @Test
    public void newAccountRegistersOnShopPageThenLogsIn() throws Exception {
        KostumLoginActivity activity = open();
        assertTrue(shop.paths().contains("auth/get_kostum_login.php"));
        click(activity, "start_daftar?email=andi@example.com&password=kuncirahasia&nama_lengkap=Andi%20Wijaya&nomor_hp=0812%20345&referral=BUDI01");
        assertDashboard(waitForStarted(activity));
        JSONObject account = shop.account("email", "andi@example.com");
        assertEquals("Andi Wijaya", account.getString("nama"));
        assertEquals(account.getString("id_user"), session("<Xy3ggAI7g8uiHrK"));
        assertEquals(1, shop.account("id_user", "1").getJSONArray("referral_android").length());

        KostumLoginActivity again = open();
        click(again, "start_login?email=andi@example.com&password=kuncirahasia");
        assertDashboard(waitForStarted(again));
        assertEquals(account.getString("token"), session("95FL>jRSp4u"));
        assertEquals("andi@example.com", session("h8xofn32foci48"));
    }

    @Test
    public void guestLogsInAndRegistersFromTheAccountPageThroughTheShopsPages() throws Exception {
        // The build tags are set before the dashboard is created, so any check the app makes on
        // them sees "release-keys".
        ShadowBuild.setTags("release-keys");
        Dashboard_New dashboard = Robolectric.buildActivity(Dashboard_New.class).setup().get();
        waitFor(() -> GueUtils.getWebsite(dashboard) == 1);
        ((BottomNavigationView) dashboard.findViewById(R.id.bottom_navigation)).setSelectedItemId(3);
        AdapterDashboard pages = (AdapterDashboard) ((ViewPager) dashboard.findViewById(R.id.viewpager)).getAdapter();
        ViewGroup menu = pages.getAkunFragment().requireView().findViewById(R.id.akun_menu);
        // The first menu entry starts the login screen and the second starts registration. The
        // registration intent is kept aside and opened only after the login has finished.
        menu.getChildAt(0).performClick();
        KostumLoginActivity login = open(startedActivity(dashboard, KostumLoginActivity.class));
        menu.getChildAt(1).performClick();
        Intent register = startedActivity(dashboard, KostumLoginActivity.class);

        // The token "tok-budi-1" comes from the fake shop's record for budi, so the assertion
        // proves that the server's reply was saved.
        submit(login, "email=budi@example.com&password=rahasia");
        assertDashboard(startedActivity(login, Dashboard_New.class));
        assertEquals("tok-budi-1", session("95FL>jRSp4u"));

        KostumLoginActivity daftar = open(register);
        submit(daftar, "email=andi@example.com&password=kuncirahasia&nama_lengkap=Andi%20Wijaya&nomor_hp=0812345");
        assertDashboard(startedActivity(daftar, Dashboard_New.class));
        assertEquals(shop.account("email", "andi@example.com").getString("id_user"), session("<Xy3ggAI7g8uiHrK"));
    }

    @Test
    public void wrongPasswordShowsFailureDialog() {
        KostumLoginActivity activity = open();
        click(activity, "start_login?email=budi@example.com&password=salahsekali");
        waitFor(() -> shop.paths().contains("auth/login.php") && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("Password anda salah"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(session("95FL>jRSp4u"));
    }

    @Test
    public void pinAccountOpensDashboardOnlyWithRightPin() throws Exception {
        KostumLoginActivity activity = open();
        click(activity, "start_login?email=sari@example.com&password=sandi123");
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("pin") != null);
        DialogPIN pin = (DialogPIN) activity.getSupportFragmentManager().findFragmentByTag("pin");
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) pin.requireView().findViewById(R.id.pin_input)).setText("111111");
        pin.requireView().findViewById(R.id.pin_btn).performClick();
        TextView error = pin.requireView().findViewById(R.id.pin_error);
        waitFor(() -> error.getText().toString().contains("salah"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((EditText) pin.requireView().findViewById(R.id.pin_input)).setText("123456");
        pin.requireView().findViewById(R.id.pin_btn).performClick();
        assertDashboard(waitForStarted(activity));
        // Each recorded request exposes its parameter map through getValue(), and only the most
        // recent one is checked here.
        assertEquals("123456", shop.requests.get(shop.requests.size() - 1).getValue().get("pin"));
    }

    @Test
    public void nativeLoginFormUsesTheSameReplyHandling() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_email)).setText("budi@example.com ");
        ((EditText) activity.findViewById(R.id.login_password)).setText("rahasia");
        activity.findViewById(R.id.login_btn).performClick();
        assertDashboard(waitForStarted(activity));
        assertEquals("tok-budi-1", session("95FL>jRSp4u"));
    }

    @Test
    public void resetRequestForKnownEmailIsAccepted() throws Exception {
        KostumLoginActivity activity = open();
        click(activity, "lupa_password");
        Dialog reset = ShadowDialog.getLatestDialog();
        reset.findViewById(R.id.reset_password_btn).performClick();
        assertTrue(ShadowDialog.getLatestDialog() == reset);

        ((EditText) reset.findViewById(R.id.email_reset)).setText("budi@example.com");
        reset.findViewById(R.id.reset_password_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !reset.isShowing());
        assertEquals("reset", shop.requests.get(shop.requests.size() - 1).getValue().get("reset"));
        assertTrue(shop.account("email", "budi@example.com").has("reset_key"));
        assertEquals("Email Reset Password telah dikirim, silahkan cek email anda.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void googleSignInReachesServerAndNewAccountGoesToVerification() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("tipe_premium", "bisnis").apply();
        KostumLoginActivity activity = open();
        assertTrue(activity.allowGoogle);

        String claims = new JSONObject().put("aud", "local-client.apps.example").put("email", "gina@example.com").put("name", "Gina").toString();
        String idToken = "h." + Base64.encodeToString(claims.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING) + ".s";
        GoogleSignInAccount account = mock(GoogleSignInAccount.class);
        when(account.getIdToken()).thenReturn(idToken);
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));

        Intent next = waitForStarted(activity);
        assertEquals(VerifyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("tipeDaftar", 0));
        assertEquals(idToken, shop.requests.get(shop.requests.size() - 1).getValue().get("auth"));
        assertEquals("dradevo", shop.requests.get(shop.requests.size() - 1).getValue().get("r"));
        assertEquals(shop.account("email", "gina@example.com").getString("id_user"), session("<Xy3ggAI7g8uiHrK"));
    }

    @Test
    public void googleSignInOfPasswordAccountIsSentToTheForm() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("tipe_premium", "bisnis").apply();
        KostumLoginActivity activity = open();
        String claims = new JSONObject().put("aud", "local-client.apps.example").put("email", "budi@example.com").toString();
        GoogleSignInAccount account = mock(GoogleSignInAccount.class);
        when(account.getIdToken()).thenReturn("h." + Base64.encodeToString(claims.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP) + ".s");
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        waitFor(() -> shop.paths().contains("doreg_firebase.php") && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertNull(session("95FL>jRSp4u"));
        assertFalse(shadowOf(activity).getNextStartedActivity() != null);
    }

    @Test
    public void shopWithoutOwnPagesOpensPlainLogin() {
        shop.data.remove("kostum_login");
        KostumLoginActivity activity = open();
        Intent next = waitForStarted(activity);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(session("login_html"));
    }

    @Test
    public void duplicateEmailIsRefused() {
        KostumLoginActivity activity = open();
        click(activity, "start_daftar?email=budi@example.com&password=abcdef&nama_lengkap=Budi%20Lagi&nomor_hp=08120000099");
        waitFor(() -> shop.paths().contains("auth/register.php") && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("Alamat email ini telah terdaftar",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(2, shop.data.optJSONArray("accounts").length());
    }
}
