/*
 * Opens KostumPage with an id_page extra against the local shop server and checks what its WebView
 * loads and what MyWebClient does with links. Page 1 loads as HTML data with the user's name
 * filled in, page 2 loads its URL, and page 3 gets a notice text. Link tests call
 * shouldOverrideUrlLoading directly, either on a MyWebClient built for the page or on the client
 * the WebView holds. They then read the started intent, the latest toast or the server's stored
 * data. Settings are written straight into the "settings" preferences, including the website type
 * that decides whether a link counts as the shop's own site.
 */
package id.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import co.dradevo.Detail_Barang;
import co.dradevo.FRAGMENT_UTAMA.DialogWidgetDigital;
import co.dradevo.KONFIRMASI.KonfirmasiTranskasiSingle;
import co.dradevo.KostumPage;
import co.dradevo.R;
import co.dradevo.ShopTestBase;

/** The shop's links open the app's screens and act on the server; custom pages show. */
public class MyWebClientTest extends ShopTestBase {

    /**
     * Builds and fully sets up the page for one id. The page requests that id from the server, as
     * the first test checks.
     */
    private KostumPage open(String id_page) {
        return Robolectric.buildActivity(KostumPage.class,
                new Intent(RuntimeEnvironment.getApplication(), KostumPage.class).putExtra("id_page", id_page)).setup().get();
    }

    @Test
    public void customPageShowsTheShopsTextWithTheUsersName() {
        // Budi is stored under this settings key, and the page's heading then shows it.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("c8742hrc4ifbcy4i3", "Budi").apply();
        KostumPage page = open("1");
        waitFor(() -> shadowOf(page.getWebview()).getLastLoadDataWithBaseURL() != null);
        // The last request's form carries id_page 1, so the page fetched the id it was opened
        // with.
        assertEquals("1", shop.requests.get(shop.requests.size() - 1).getValue().get("id_page"));
        String html = shadowOf(page.getWebview()).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<h1>Halo Budi</h1>"));
    }

    @Test
    public void shopLinksOpenScreensAndAddToCartAndFavourites() throws Exception {
        loginAs("1", "tok-budi-1");
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putInt("website", 5).apply();
        KostumPage page = open("2");
        MyWebClient client = new MyWebClient(page);
        WebView web = page.getWebview();

        // The trailing number of a slug becomes the extra: kopi-arabika-12 gives id_barang 12, and
        // minuman-4 gives id_kategori 4.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://toko.example/produk/kopi-arabika-12"));
        Intent produk = shadowOf(page).getNextStartedActivity();
        assertEquals(Detail_Barang.class.getName(), produk.getComponent().getClassName());
        assertEquals("12", produk.getStringExtra("id_barang"));
        client.shouldOverrideUrlLoading(web, "https://toko.example/kategori/minuman-4");
        assertEquals("4", shadowOf(page).getNextStartedActivity().getStringExtra("id_kategori"));

        client.shouldOverrideUrlLoading(web, "https://toko.example/produk/kopi-arabika-12?aksi=cart");
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("Produk ditambahkan ke keranjang"));
        // The add is checked in the server's stored cart for user 1, not only in the toast.
        JSONArray keranjang = shop.data.getJSONObject("keranjang").getJSONArray("1");
        assertEquals(3, keranjang.getJSONObject(0).getInt("jumlah"));
        client.shouldOverrideUrlLoading(web, "https://toko.example/produk/teh-13?aksi=favorit");
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("Produk ditambahkan ke favorit"));
        assertEquals("13", shop.data.getJSONObject("favorit").getJSONArray("1").getJSONObject(0).getString("id_barang"));
        client.shouldOverrideUrlLoading(web, "https://toko.example/produk/teh-13?aksi=tukar");
        // An unknown aksi shows its toast with no wait, so no server reply is involved.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("Aksi tidak ditemukan"));

        // a link for another app opens outside
        client.shouldOverrideUrlLoading(web, "whatsapp://send?phone=62812");
        // A non-http scheme is handed to the system as an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(page).getNextStartedActivity().getAction());
    }

    @Test
    public void urlPageLoadsItsAddressAndAWebstoreAddressGetsTheNotice() {
        KostumPage page = open("2");
        waitFor(() -> shadowOf(page.getWebview()).getLastLoadedUrl() != null);
        assertEquals("https://halaman.example/promo", shadowOf(page.getWebview()).getLastLoadedUrl());
        KostumPage webstore = open("3");
        // Page 3 comes through loadData, not loadDataWithBaseURL, so this is the accessor to poll.
        waitFor(() -> shadowOf(webstore.getWebview()).getLastLoadData() != null);
        assertTrue(shadowOf(webstore.getWebview()).getLastLoadData().data.contains("URL Website dan TEXT/HTML"));
    }

    @Test
    public void linkInAPageShowsTheProgressBarThenThePagesTitle() {
        KostumPage page = open("1");
        WebView web = page.getWebview();
        View progress = page.findViewById(R.id.progress_kostum);
        // The load callbacks fire once first. The client then returns false for a plain http link,
        // so the WebView loads it itself, and the progress bar is already visible.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://halaman.example/promo"));
        assertEquals(View.VISIBLE, progress.getVisibility());
        web.loadUrl("https://halaman.example/promo");
        // Once the load finishes, the bar is gone and the action bar takes the WebView's title.
        waitFor(() -> progress.getVisibility() == View.GONE);
        assertEquals(web.getTitle(), page.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void shortcodeLinkOnTheShopsSiteIsFetchedWithTheUsersNameAndItsEscapedTextStaysText() {
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("c8742hrc4ifbcy4i3", "Budi").putInt("website", 5).apply();
        // The reply holds a {nama} placeholder and entity-escaped markup. The placeholder must
        // become Budi while &lt;b&gt; stays escaped, so it renders as text rather than bold.
        shop.route("halaman/promo", form -> "<h2>Promo {nama}</h2><p>&lt;b&gt;ulasan&lt;/b&gt;</p>");
        String link = "http://127.0.0.1:8765/api/halaman/promo?bukaolshop_shortcode=true";
        KostumPage page = open("1");
        WebView web = page.getWebview();
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        // true means the client took the link itself, fetched it and loaded the reply as data.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL().data.startsWith("<h2>Promo Budi</h2>"));
        assertEquals("<h2>Promo Budi</h2><p>&lt;b&gt;ulasan&lt;/b&gt;</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);

        // off the shop's own site the page loads as it is, with no data of the shop's filled in
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putInt("website", 1).apply();
        // With website type 1 the same link returns false and is not fetched, so the server saw
        // halaman/promo only once.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertEquals(1, Collections.frequency(shop.paths(), "halaman/promo"));
    }

    @Test
    public void digitalLinkOpensTheWidgetThatBuysAndClosingItEndsThePage() {
        // the shipped settings' website type, as the dashboard stores it
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putInt("website", 1).apply();
        KostumPage page = open("1");
        // SHOP_SITE is the address the app builds for website type 1, so digital/4 on it counts as
        // the shop's own link and starts another KostumPage.
        shadowOf(page.getWebview()).getWebViewClient().shouldOverrideUrlLoading(page.getWebview(), SHOP_SITE + "digital/4");
        KostumPage widgetPage = Robolectric.buildActivity(KostumPage.class, shadowOf(page).getNextStartedActivity()).setup().get();
        waitFor(() -> widgetPage.getSupportFragmentManager().findFragmentByTag("widget_digital") != null);
        View dialog = ((DialogWidgetDigital) widgetPage.getSupportFragmentManager().findFragmentByTag("widget_digital")).getView();
        RecyclerView options = dialog.findViewById(R.id.rv_widgetdigital);
        // Measuring and laying out gives the RecyclerView real child views, so
        // findViewHolderForAdapterPosition can return holders.
        options.measure(0, 0);
        options.layout(0, 0, 1000, 1000);
        // the hidden option is left out, the cheapest comes first
        assertEquals(2, options.getAdapter().getItemCount());
        assertEquals("Token 20.000", ((TextView) options.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.widget_nama)).getText().toString());

        ((TextView) dialog.findViewById(R.id.txt_digital_edit)).setText("14012345678");
        // Picking the first option and tapping buy starts KonfirmasiTranskasiSingle with that
        // option's id_barang 60 and the typed number as catatan.
        options.findViewHolderForAdapterPosition(0).itemView.performClick();
        dialog.findViewById(R.id.btn_beli).performClick();
        Intent beli = shadowOf(widgetPage).getNextStartedActivity();
        assertEquals(KonfirmasiTranskasiSingle.class.getName(), beli.getComponent().getClassName());
        assertEquals("60", beli.getStringExtra("id_barang"));
        assertEquals("14012345678", beli.getStringExtra("catatan"));
        dialog.findViewById(R.id.button_close).performClick();
        // Closing the widget finishes the page that hosts it.
        waitFor(widgetPage::isFinishing);
    }
}
