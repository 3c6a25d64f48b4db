/*
 * Launches Dashboard_New under Robolectric against the shop the base class serves, and checks what
 * the launcher shows and starts. It covers tabs, header, badges, pop-ups, opening hours, PIN,
 * maintenance, logout, push notifications, phone verification, the cart badge and login. Each test
 * shapes the server's replies by editing shop.data or an account before launching, then reads
 * views, preferences, started intents, dialogs and the paths the shop recorded. freshApp resets
 * the push library and marks the daily report and the onboarding as done, so a launch makes only
 * the requests the tests count. launch() returns only after a new settings request was made and
 * handled.
 */
package co.dradevo.DASHBOARD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.onesignal.OneSignal;

import co.dradevo.AKUN.CHAT.ChatActivity;
import co.dradevo.AUTH.KostumLoginActivity;
import co.dradevo.AUTH.VerifyActivity;
import co.dradevo.BrandUtls;
import co.dradevo.DialogPIN;
import co.dradevo.ModerasiActivity;
import co.dradevo.OnboardActivity;
import co.dradevo.R;
import co.dradevo.RIWAYAT_TRANSAKSI.DETAIL_TRANSAKSI.DetailTransaksi;
import co.dradevo.ShopTestBase;
import id.costum.kostumViewPager;
import ru.nikartm.support.ImageBadgeView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.BooleanSupplier;

public class Dashboard_NewTest extends ShopTestBase {

    @Before
    public void freshApp() {
        // Clears what the push library kept from an earlier test, since tags and the external user
        // id are asserted below.
        OneSignal.reset();
        ShadowBuild.setTags("release-keys");
        // the once-a-day device report counts as sent today, so no request leaves this machine
        prefs().edit().putString("tanggal_checkpoint", new SimpleDateFormat("dd-MMM-yyyy").format(new Date())).apply();
        // the onboarding counts as seen, so it starts no activity of its own
        BrandUtls.setOnboardLoaded(RuntimeEnvironment.getApplication(), true);
    }

    /**
     * The same "settings" file the app reads and writes; tests seed it before a launch and read
     * back what the app saved.
     */
    private static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /**
     * setting_aplikasi inside the dashboard_setting reply data; changes made here before launch()
     * reach the app in its settings reply.
     */
    private JSONObject setting() throws Exception {
        return shop.data.getJSONObject("dashboard_setting").getJSONObject("setting_aplikasi");
    }

    /**
     * Kept from the latest launch so the cart test can pause and resume that same activity.
     */
    private ActivityController<Dashboard_New> controller;

    /** Starts the launcher and waits until the settings reply was handled. */
    private Dashboard_New launch() {
        // launch may run several times in one test, so it waits for a request beyond those already
        // recorded rather than for any.
        int before = count("dashboard/get_setting.php");
        // saveAllSetting writes it again when the settings reply has been handled
        prefs().edit().remove("versi_tampilan").commit();
        controller = Robolectric.buildActivity(Dashboard_New.class).setup();
        // The isFinishing alternative lets launch return for a start that ends the activity, as in
        // the maintenance test.
        waitFor(() -> count("dashboard/get_setting.php") > before
                && (prefs().contains("versi_tampilan") || controller.get().isFinishing()));
        return controller.get();
    }

    /**
     * Counts exact path matches, so a check can see how often one endpoint or image was fetched,
     * e.g. the onboarding's second image.
     */
    private int count(String path) {
        int n = 0;
        for (String p : shop.paths()) if (p.equals(path)) n++;
        return n;
    }

    @Test
    public void guestSeesEveryPageAndNoBadgeRequest() {
        Dashboard_New activity = launch();
        BottomNavigationView nav = activity.findViewById(R.id.bottom_navigation);
        kostumViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(5, nav.getMenu().size());
        assertEquals("Home", nav.getMenu().getItem(0).getTitle().toString());
        assertEquals("Akun", nav.getMenu().getItem(3).getTitle().toString());
        assertEquals(5, pager.getAdapter().getCount());
        // A guest makes no notification-count request and sees no balance card.
        assertEquals(0, count("dashboard/get_notif.php"));
        assertEquals(View.GONE, activity.findViewById(R.id.linier_saldo).getVisibility());
    }

    /** waitFor with the app's clock running: Picasso hands a loaded image on after a delay of its own. */
    private void waitWithClock(BooleanSupplier condition) {
        waitFor(() -> {
            // Sleeping inside the condition moves the clock on by 50 ms on every poll, so
            // waitFor's own polling lets the delayed main-thread tasks run.
            SystemClock.sleep(50);
            return condition.getAsBoolean();
        });
    }

    @Test
    public void firstStartOpensTheOnboardingWithItsPages() {
        // Overrides freshApp's setting so this launch starts the onboarding.
        BrandUtls.setOnboardLoaded(RuntimeEnvironment.getApplication(), false);
        Dashboard_New activity = launch();
        Intent[] next = new Intent[1];
        // The intent is kept while polling because getNextStartedActivity removes each intent it
        // returns.
        waitWithClock(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(OnboardActivity.class.getName(), next[0].getComponent().getClassName());
        OnboardActivity onboard = Robolectric.buildActivity(OnboardActivity.class, next[0]).setup().get();
        ImageView gambar = onboard.findViewById(R.id.img_onboard);
        Button lanjut = onboard.findViewById(R.id.btn_lanjut_onboard);
        waitWithClock(() -> gambar.getDrawable() != null);
        assertEquals("Lanjut", lanjut.getText().toString());
        lanjut.performClick();
        // count == 1 shows the second page's image was fetched exactly once, and the drawable
        // check shows it reached the view; the last page's button then reads Mulai Aplikasi.
        waitWithClock(() -> count("gambar/onboard2.png") == 1 && gambar.getDrawable() != null);
        assertEquals("Mulai Aplikasi", lanjut.getText().toString());
        // The last page's click finishes the onboarding and records it as seen.
        lanjut.performClick();
        assertTrue(onboard.isFinishing());
        assertTrue(BrandUtls.isOnboardLoaded(onboard));
    }

    @Test
    public void tappingEachBottomItemShowsItsPage() {
        Dashboard_New activity = launch();
        BottomNavigationView nav = activity.findViewById(R.id.bottom_navigation);
        kostumViewPager pager = activity.findViewById(R.id.viewpager);
        // Visits every index once in a mixed order, so each switch comes from another tab; the ids
        // passed are the item positions, which the pager index must match.
        for (int i : new int[]{2, 4, 1, 3, 0}) {
            nav.setSelectedItemId(i);
            // Runs posted main-thread work before the pager position is read.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(i, pager.getCurrentItem());
            assertTrue(nav.getMenu().getItem(i).isChecked());
        }
        // the search field shows on the home tab only
        nav.setSelectedItemId(1);
        // No idling here: the search field is expected to change at once on selection.
        assertEquals(View.GONE, activity.findViewById(R.id.cari).getVisibility());
        nav.setSelectedItemId(0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cari).getVisibility());
    }

    @Test
    public void v2HeaderShowsTheBalanceCardOnHomeOnly() {
        loginAs("1", "tok-budi-1");
        // Layout type 1 is expected to build tampilanV2, the header holding the balance card for a
        // signed-in user.
        BrandUtls.setTipeTampilanUtama(RuntimeEnvironment.getApplication(), 1, false);
        Dashboard_New activity = launch();
        assertNotNull(activity.tampilanV2);
        View card = activity.findViewById(R.id.linier_saldo);
        assertEquals(View.VISIBLE, card.getVisibility());
        BottomNavigationView nav = activity.findViewById(R.id.bottom_navigation);
        // The card follows the tab: hidden on tab 1 and back on tab 0, without idling.
        nav.setSelectedItemId(1);
        assertEquals(View.GONE, card.getVisibility());
        nav.setSelectedItemId(0);
        assertEquals(View.VISIBLE, card.getVisibility());
    }

    @Test
    public void signedInUserSeesServerCountsAndBalance() throws Exception {
        loginAs("1", "tok-budi-1");
        // Badge reply for user "1": notification count 12 and chat count 0, which leaves the chat
        // badge hidden.
        shop.data.getJSONObject("dashboard_badges").put("1", new JSONObject().put("chat", 0).put("notif", 12));
        Dashboard_New activity = launch();
        ImageBadgeView notif = activity.findViewById(R.id.notif_dashboard);
        waitFor(() -> notif.getBadgeValue() == 12);
        assertFalse(((ImageBadgeView) activity.findViewById(R.id.chat_dashboard)).isBadgeShown());
        TextView saldo = activity.findViewById(R.id.saldo_info);
        // The account's balance, 150000, is shown as Rp150.000 on the line after "Saldo".
        assertEquals("Saldo\nRp150.000", saldo.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linier_saldo).getVisibility());
        // the account data went into the settings too
        waitFor(() -> prefs().getString("kode_ref", "").equals("BUDI01"));
        // id_ship "2" from the account is both stored and sent as a push tag.
        assertEquals("2", prefs().getString("id_ship", ""));
        assertEquals("2", OneSignal.getTags().get("id_ship"));
    }

    @Test
    public void popUpForHomeShowsOnHomeTab() throws Exception {
        // Two pop-ups, id 7 flagged for home and id 8 for jelajah; each dialog's image carries the
        // pop-up id as its content description, which is how the test tells them apart.
        shop.data.put("popups", new JSONArray()
                .put(new JSONObject().put("id_popup", "7").put("url_gambar_popup", "")
                        .put("data_popup", new JSONObject().put("home", true)))
                .put(new JSONObject().put("id_popup", "8").put("url_gambar_popup", "")
                        .put("data_popup", new JSONObject().put("jelajah", true))));
        Dashboard_New activity = launch();
        // Exactly one pop-up request and a dialog: the home pop-up shows from that one reply.
        waitFor(() -> count("dashboard/get_pop_branding.php") == 1 && ShadowDialog.getLatestDialog() != null);
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        assertEquals("7", first.findViewById(R.id.img_popup).getContentDescription());
        first.findViewById(R.id.btn_tutup_popup).performClick();
        // the jelajah pop-up waits for its tab
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(1);
        // After the first was closed, opening tab 1 shows the second pop-up at once, without
        // idling.
        assertEquals("8", ShadowDialog.getLatestDialog().findViewById(R.id.img_popup).getContentDescription());
    }

    @Test
    public void emptyPopUpCacheStillFetchesPopUps() {
        // an empty reply saved as the cache by an earlier start
        prefs().edit().putString("popup_cache", "").apply();
        launch();
        // An empty string in popup_cache must not pass as a cache, so exactly one pop-up request
        // is still expected.
        waitFor(() -> count("dashboard/get_pop_branding.php") == 1);
    }

    @Test
    public void remoteMenuIconArrivingAfterAShorterMenuIsDropped() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // the stored menu's last item has an image on the shop's server as its icon, at an
        // address of its own so that no image the home page loaded stands in for it
        JSONObject menu = new JSONObject(app.getString(R.string.default_menu));
        // Index 4 is the fifth and last item of the default menu, stored as the menu the launch
        // starts with.
        menu.getJSONArray("list_menu").getJSONObject(4).put("icon", app.getString(R.string.endpoint) + "gambar/slide1.png?ikon");
        BrandUtls.setNavigasiBawah(app, menu.toString());
        // the branding brings a menu without that item
        menu.getJSONArray("list_menu").remove(4);
        // The branding reply carries the four-item menu under navigasi_bawah.
        shop.data.getJSONArray("branding").put(new JSONObject().put("tipe_branding", "navigasi_bawah").put("data_json", menu));
        Dashboard_New activity = launch();
        BottomNavigationView nav = activity.findViewById(R.id.bottom_navigation);
        // Right after launch the stored five-item menu is still shown.
        assertEquals(5, nav.getMenu().size());
        // popup_cache reads as the "none" default until the app writes it; the test waits for that
        // write before moving the clock on.
        waitFor(() -> !prefs().getString("popup_cache", "none").equals("none"));
        // the icon is handed on only after the branding's shorter menu, 3000 ms on, replaced the stored one
        SystemClock.sleep(3000);
        // pendingTargets holds image loads still waiting; once it is empty the icon has been
        // handed on, and the menu must keep the branding's four items rather than regain the
        // fifth.
        waitWithClock(() -> activity.pendingTargets.isEmpty());
        assertEquals(4, nav.getMenu().size());
    }

    @Test
    public void closedShopShowsBannerAndMessage() throws Exception {
        // With toko_buka "2" and a holiday message, the launch shows the closed banner, opens a
        // dialog with that message and stores libur as true.
        setting().put("toko_buka", "2").put("pesan_libur", "Toko libur sampai Senin");
        Dashboard_New activity = launch();
        TextView tutup = activity.findViewById(R.id.tutup);
        assertEquals(View.VISIBLE, tutup.getVisibility());
        assertTrue(tutup.getText().toString().contains("sedang tutup"));
        TextView pesan = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Toko libur sampai Senin", pesan.getText().toString());
        assertTrue(prefs().getBoolean("libur", false));
    }

    @Test
    public void openingHoursDecideTheBanner() throws Exception {
        // Opening hours are keyed by day number: day 3 opens at 08:00 and closes at 17:00,
        // compared with the day and time the dashboard_waktu reply gives.
        setting().put("hari_buka_new", new JSONObject().put("3", new JSONObject().put("o", "08:00").put("c", "17:00")));
        shop.data.put("dashboard_waktu", new JSONObject().put("tanggal", "3").put("jam", "17:00"));
        // Each launch builds a fresh activity with the changed reply; at 17:00 on day 3 the banner
        // shows, so the closing time itself counts as closed, while at 12:30 it is gone.
        assertEquals(View.VISIBLE, launch().findViewById(R.id.tutup).getVisibility());
        shop.data.put("dashboard_waktu", new JSONObject().put("tanggal", "3").put("jam", "12:30"));
        assertEquals(View.GONE, launch().findViewById(R.id.tutup).getVisibility());
        // a day without an entry is closed
        shop.data.put("dashboard_waktu", new JSONObject().put("tanggal", "4").put("jam", "12:30"));
        assertEquals(View.VISIBLE, launch().findViewById(R.id.tutup).getVisibility());
    }

    @Test
    public void userWithPinIsAskedForItOnNextLaunch() throws Exception {
        loginAs("1", "tok-budi-1");
        // The server account gets a PIN; the first launch stores pin_status, and the next launch
        // shows DialogPIN under the tag "pin".
        shop.account("id_user", "1").put("pin", "123456");
        launch();
        assertTrue(prefs().getBoolean("pin_status", false));
        Dashboard_New again = launch();
        assertTrue(again.getSupportFragmentManager().findFragmentByTag("pin") instanceof DialogPIN);
    }

    @Test
    public void maintenanceSendsEveryoneElseToModeration() throws Exception {
        loginAs("1", "tok-budi-1");
        // With stop "1" and stop_id "9", the launch for user "1" starts ModerasiActivity with tipe
        // 3 and finishes itself; launch() returns through its isFinishing check.
        setting().put("stop", "1").put("stop_id", "9");
        Dashboard_New activity = launch();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ModerasiActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("tipe", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sessionUnknownToServerIsLoggedOut() {
        // tok-lama is a token the shop does not know for user 1; after the akun request the entry
        // checked below must be gone, so it reads as the "none" default.
        loginAs("1", "tok-lama");
        launch();
        waitFor(() -> count("dashboard/akun.php") == 1 && prefs().getString("<Xy3ggAI7g8uiHrK", "none").equals("none"));
    }

    @Test
    public void openedPushNotificationReachesTheHandler() throws Exception {
        loginAs("1", "tok-budi-1");
        Dashboard_New activity = launch();
        // The signed-in user id "1" is registered as external id "u1", and the app id is sent as
        // the tag id_aplikasi.
        assertEquals("u1", OneSignal.getExternalUserId());
        assertEquals("dradevo", OneSignal.getTags().get("id_aplikasi"));

        // Each tipe leads somewhere else: chat opens ChatActivity with the product id, transaksi
        // opens DetailTransaksi with the payment number.
        assertTrue(OneSignal.openNotification(new JSONObject().put("tipe", "chat").put("id_barang", "12").put("nama_barang", "Kaos")));
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("12", chat.getStringExtra("id_barang"));

        OneSignal.openNotification(new JSONObject().put("tipe", "transaksi").put("nomor_pembayaran", "INV-5"));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailTransaksi.class.getName(), detail.getComponent().getClassName());
        assertEquals("INV-5", detail.getStringExtra("nomor_pembayaran"));

        OneSignal.openNotification(new JSONObject().put("tipe", "notif").put("id_notifikasi", "31"));
        // tipe notif fetches the notification by id first; the message view must exist too, so the
        // wait ends on a dialog that has a message, the one holding the fetched text.
        waitFor(() -> count("akun/get_notif.php") == 1 && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        TextView isi = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertNotNull(isi);
        assertEquals("Diskon 20% untuk semua produk", isi.getText().toString());
    }

    @Test
    public void unverifiedPhoneIsSentToVerificationAndReferralCodeStored() throws Exception {
        // Phone verification on and a bisnis premium state in the settings reply.
        setting().put("verif_hp", true);
        shop.data.getJSONObject("dashboard_setting").put("status_premium", "bisnis");
        launch(); // the shop's settings are stored from an earlier start
        loginAs("1", "tok-budi-1");
        // The account is unverified, no_valid "0", with referral code BUDI77; the signed-in launch
        // starts VerifyActivity with tipe 2 and still stores that code.
        shop.account("id_user", "1").put("no_valid", "0").put("kode_referral", "BUDI77");
        Intent verify = startedActivity(launch(), VerifyActivity.class);
        assertEquals(2, verify.getIntExtra("tipe", 0));
        assertEquals("BUDI77", prefs().getString("kode_ref", ""));
    }

    @Test
    public void cartLinkRaisesTheCartBadgeOnTheNextCount() throws Exception {
        loginAs("1", "tok-budi-1");
        Dashboard_New activity = launch();
        ImageBadgeView cart = activity.findViewById(R.id.cart);
        // The shop's cart starts at two items for this account.
        waitFor(() -> cart.getBadgeValue() == 2);
        // a product's cart link on the shop's page in the dashboard
        WebView page = activity.findViewById(R.id.web_html_fragment);
        // Hands the WebView client a product link with aksi=cart, as if the page had been tapped;
        // the toast confirms the product went into the cart.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, SHOP_SITE + "produk/teh-13?aksi=cart");
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("Produk ditambahkan ke keranjang"));
        // The click and the pause/resume stand for leaving for the cart and coming back; the count
        // is expected again on resume, now 3.
        cart.performClick();
        controller.pause().resume();
        waitFor(() -> cart.getBadgeValue() == 3);
    }

    @Test
    public void accountPageShowsTheNameAfterRegisteringAndAfterLoggingIn() throws Exception {
        // an owner state whose settings reply leaves the account page as it is
        shop.data.getJSONObject("dashboard_setting").put("verified_id", 0);
        // Two flows run in turn, registering through start_daftar and logging in through
        // start_login, each paired with the name the account page must then show.
        String[][] logins = {{"start_daftar?email=andi@example.com&password=kuncirahasia&nama_lengkap=Andi%20Wijaya&nomor_hp=0812345", "Andi Wijaya"},
                {"start_login?email=budi@example.com&password=rahasia", "Budi"}};
        for (String[] login : logins) {
            KostumLoginActivity page = Robolectric.buildActivity(KostumLoginActivity.class).setup().get();
            WebView web = page.findViewById(R.id.web_html_login);
            // The link can only be handed on after the login page loaded its HTML into the
            // WebView.
            waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, SHOP_SITE + "akun/" + login[0]);
            // The login page starts Dashboard_New, and the dashboard is built from that same
            // intent so it gets what the login passed on.
            Dashboard_New dashboard = Robolectric.buildActivity(Dashboard_New.class, startedActivity(page, Dashboard_New.class)).setup().get();
            TextView nama = dashboard.findViewById(R.id.txt_nama_akun);
            // The name appears only once the account reply has been handled, hence the wait.
            waitFor(() -> nama.getText().toString().equals(login[1]));
        }
    }
}
