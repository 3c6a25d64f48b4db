package id.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import co.dradevo.Detail_Barang;
import co.dradevo.KostumPage;
import co.dradevo.ShopTestBase;

/** The shop's links open the app's screens and act on the server; custom pages show. */
public class MyWebClientTest extends ShopTestBase {

    private KostumPage open(String id_page) {
        return Robolectric.buildActivity(KostumPage.class,
                new Intent(RuntimeEnvironment.getApplication(), KostumPage.class).putExtra("id_page", id_page)).setup().get();
    }

    @Test
    public void customPageShowsTheShopsTextWithTheUsersName() {
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("c8742hrc4ifbcy4i3", "Budi").apply();
        KostumPage page = open("1");
        waitFor(() -> shadowOf(page.getWebview()).getLastLoadDataWithBaseURL() != null);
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

        assertTrue(client.shouldOverrideUrlLoading(web, "https://toko.example/produk/kopi-arabika-12"));
        Intent produk = shadowOf(page).getNextStartedActivity();
        assertEquals(Detail_Barang.class.getName(), produk.getComponent().getClassName());
        assertEquals("12", produk.getStringExtra("id_barang"));
        client.shouldOverrideUrlLoading(web, "https://toko.example/kategori/minuman-4");
        assertEquals("4", shadowOf(page).getNextStartedActivity().getStringExtra("id_kategori"));

        client.shouldOverrideUrlLoading(web, "https://toko.example/produk/kopi-arabika-12?aksi=cart");
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("Produk ditambahkan ke keranjang"));
        JSONArray keranjang = shop.data.getJSONObject("keranjang").getJSONArray("1");
        assertEquals(3, keranjang.getJSONObject(0).getInt("jumlah"));
        client.shouldOverrideUrlLoading(web, "https://toko.example/produk/teh-13?aksi=favorit");
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("Produk ditambahkan ke favorit"));
        assertEquals("13", shop.data.getJSONObject("favorit").getJSONArray("1").getJSONObject(0).getString("id_barang"));
        client.shouldOverrideUrlLoading(web, "https://toko.example/produk/teh-13?aksi=tukar");
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("Aksi tidak ditemukan"));

        // a link for another app opens outside
        client.shouldOverrideUrlLoading(web, "whatsapp://send?phone=62812");
        assertEquals(Intent.ACTION_VIEW, shadowOf(page).getNextStartedActivity().getAction());
    }
}
