/*
 * The tests reach fragment fields such as container, produk and infiniteScroll directly, and find
 * views by position or by exact text. freshApp marks the daily checkpoint and the onboarding as
 * done in the settings file. launchHome waits until five home sections are drawn and
 * versi_tampilan is stored, so no test reads a page that is about to be reloaded. Section
 * positions refer to the shop's default layout reply unless a test edits shop.data first.
 */
package co.dradevo.FRAGMENT_UTAMA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import co.dradevo.DASHBOARD.AdapterDashboard;
import co.dradevo.DASHBOARD.Dashboard_New;
import co.dradevo.Detail_Barang;
import co.dradevo.KONFIRMASI.KonfirmasiTranskasiSingle;
import co.dradevo.KategoriActivity;
import co.dradevo.R;
import co.dradevo.ShopTestBase;
import id.costum.kostumViewPager;

/** The home page's sections, the explore page's paging and the digital-product dialog. */
public class HomeFragmentNewTest extends ShopTestBase {

    @Before
    public void freshApp() {
        ShadowBuild.setTags("release-keys");
        // Both flags go in one apply, so the launch starts neither the daily report nor the
        // onboarding.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("tanggal_checkpoint", new SimpleDateFormat("dd-MMM-yyyy").format(new Date()))
                .putBoolean("onboard_loaded", true).apply();
    }

    /**
     * Set by launchHome; read by pages() and by the intent checks.
     */
    private Dashboard_New activity;

    /**
     * The pager's adapter owns the home and explore fragments, and the tests take them from it.
     */
    private AdapterDashboard pages() {
        return (AdapterDashboard) ((kostumViewPager) activity.findViewById(R.id.viewpager)).getAdapter();
    }

    private HomeFragmentNew launchHome() {
        activity = Robolectric.buildActivity(Dashboard_New.class).setup().get();
        // the settings reply handled too: a new layout version reloads the pages once
        waitFor(() -> pages().getHomeFragment().container != null && pages().getHomeFragment().container.getChildCount() == 5
                && RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).contains("versi_tampilan"));
        return pages().getHomeFragment();
    }

    private int count(String path) {
        // Exact path matches, so layout requests are counted apart from any other request.
        return Collections.frequency(shop.paths(), path);
    }

    /**
     * Depth-first search returning the first TextView, a Button included, whose whole text equals
     * the given one, or null when nothing in the tree matches.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        // The loop condition re-checks instanceof, so a plain View ends the search at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void homeShowsTheServersSectionsAndRedrawsThemFromItsCache() {
        HomeFragmentNew home = launchHome();
        // the flash sale counts down to its end
        View flash = home.container.getChildAt(2);
        assertEquals("Flash sale", ((TextView) ((ViewGroup) flash).getChildAt(0)).getText().toString());
        assertTrue(((TextView) ((ViewGroup) flash).getChildAt(1)).getText().toString().contains(" : "));
        // A product shows its name and price on two lines, with 45000 shown as Rp45.000.
        assertTrue(withText(flash, "Kopi Arabika 250g\nRp45.000") != null);
        // Tapping the Makanan category opens KategoriActivity with its id, 4.
        withText(home.container, "Makanan").performClick();
        Intent kategori = shadowOf(activity).getNextStartedActivity();
        assertEquals(KategoriActivity.class.getName(), kategori.getComponent().getClassName());
        assertEquals("4", kategori.getStringExtra("id_kategori"));

        // Request count before redrawing; the redraw from the cache must not add a layout request.
        int requests = count("dashboard/get_tampilan.php");
        // clearTampilan empties the container, and useCacheTampilanData rebuilds all five sections
        // from the stored reply.
        home.clearTampilan();
        assertEquals(0, home.container.getChildCount());
        home.useCacheTampilanData();
        assertEquals(5, home.container.getChildCount());
        assertEquals(requests, count("dashboard/get_tampilan.php"));
    }

    @Test
    public void exploreLoadsTheNextPageAtTheEndUntilAPageIsEmpty() {
        launchHome();
        JelajahFragmentNew jelajah = pages().getJelajahFragment();
        // The first page holds two products.
        waitFor(() -> jelajah.produk.size() == 2);
        int first = count("dashboard/get_jelajah.php");
        NestedScrollView scroll = (NestedScrollView) jelajah.recyclerView.getParent();
        // Called directly with new scroll y 100 and old 0, as a scroll would; the next page adds
        // one product, three in all.
        jelajah.infiniteScroll.onScrollChange(scroll, 0, 100, 0, 0);
        waitFor(() -> jelajah.produk.size() == 3);
        // The third page is requested but empty, which the count first + 2 shows.
        jelajah.infiniteScroll.onScrollChange(scroll, 0, 200, 0, 100);
        waitFor(() -> count("dashboard/get_jelajah.php") == first + 2);
        // After an empty page, a further scroll must send no request, so the count stays at first
        // + 2.
        jelajah.infiniteScroll.onScrollChange(scroll, 0, 300, 0, 200);
        waitFor(() -> true);
        assertEquals(first + 2, count("dashboard/get_jelajah.php"));
        // Products keep the order of their pages: 12 and 13 from the first, then 14.
        assertEquals(Arrays.asList("12", "13", "14"), Arrays.asList(jelajah.produk.get(0).getId_barang(),
                jelajah.produk.get(1).getId_barang(), jelajah.produk.get(2).getId_barang()));
    }

    @Test
    public void digitalSectionOpensTheWidgetThatBuysTheChosenProduct() {
        HomeFragmentNew home = launchHome();
        // the digital section: its title, then its button
        ViewGroup digital = (ViewGroup) ((ViewGroup) home.container.getChildAt(3)).getChildAt(1);
        assertEquals("Pulsa", ((Button) digital.getChildAt(0)).getText().toString());
        digital.getChildAt(0).performClick();
        // The dialog goes into the home fragment's child fragment manager under the tag
        // widget_digital.
        waitFor(() -> home.getChildFragmentManager().findFragmentByTag("widget_digital") != null);
        DialogWidgetDigital dialog = (DialogWidgetDigital) home.getChildFragmentManager().findFragmentByTag("widget_digital");
        View view = dialog.getView();
        RecyclerView options = view.findViewById(R.id.rv_widgetdigital);
        // The list is measured and laid out by hand so view holders exist;
        // findViewHolderForAdapterPosition returns null for positions not laid out.
        options.measure(0, 0);
        options.layout(0, 0, 1000, 1000);
        // the hidden option is left out, the cheapest comes first
        assertEquals(2, options.getAdapter().getItemCount());
        TextView first = options.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.widget_nama);
        assertEquals("Pulsa 5.000", first.getText().toString());

        TextView nomor = view.findViewById(R.id.txt_digital_edit);
        // Buying with an empty number puts an error on the number field.
        view.findViewById(R.id.btn_beli).performClick();
        assertEquals("Silahkan isi kolom ini", nomor.getError().toString());
        // a contact picked fills the number
        view.findViewById(R.id.btn_select_contact).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Clears the pick intent so that the null check after the next failed buy is not met by
        // it.
        shadowOf(activity).clearNextStartedActivities();
        Uri contact = Uri.parse("content://com.android.contacts/data/7");
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Collections.singletonList(ContactsContract.CommonDataKinds.Phone.NUMBER));
        // The contact's number "(021) 555-01" is kept with only its digits, 02155501.
        cursor.setResults(new Object[][]{{"(021) 555-01"}});
        shadowOf(activity.getContentResolver()).setCursor(contact, cursor);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
        assertEquals("02155501", nomor.getText().toString());
        view.findViewById(R.id.btn_beli).performClick();
        // A number without a chosen option gives a toast and starts nothing.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("Silahkan pilih opsi yang tersedia terlebih dulu"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        options.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Picking the first option shows its price, Rp6.500, which differs from the 5.000 in its
        // name.
        assertEquals("Rp6.500", ((TextView) view.findViewById(R.id.harga_digital)).getText().toString());
        view.findViewById(R.id.btn_beli).performClick();
        // Checkout gets product id 50, quantity 1 and the number as its note.
        Intent beli = shadowOf(activity).getNextStartedActivity();
        assertEquals(KonfirmasiTranskasiSingle.class.getName(), beli.getComponent().getClassName());
        assertEquals("50", beli.getStringExtra("id_barang"));
        assertEquals("1", beli.getStringExtra("jumlah_item"));
        assertEquals("02155501", beli.getStringExtra("catatan"));
    }

    @Test
    public void slidesOpenTheirProductOrCategory() throws Exception {
        // Adds a second slide of tipe kategori pointing at category 4, after the default reply's
        // product slide.
        shop.data.getJSONArray("tampilan").getJSONObject(0).getJSONArray("data").put(new JSONObject()
                .put("id_slide", "2").put("url_gambar", "http://127.0.0.1:8765/api/gambar/slide2.png").put("tujuan", "4").put("tipe", "kategori"));
        // The slides sit in the first child of section 0, one child per slide in reply order.
        ViewGroup slides = (ViewGroup) ((ViewGroup) launchHome().container.getChildAt(0)).getChildAt(0);
        slides.getChildAt(0).performClick();
        // The first slide opens Detail_Barang for product 12, and the second opens
        // KategoriActivity for category 4.
        assertEquals("12", startedActivity(activity, Detail_Barang.class).getStringExtra("id_barang"));
        slides.getChildAt(1).performClick();
        assertEquals("4", startedActivity(activity, KategoriActivity.class).getStringExtra("id_kategori"));
    }
}
