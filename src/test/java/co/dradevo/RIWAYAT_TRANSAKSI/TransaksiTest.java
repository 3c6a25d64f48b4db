/*
 * Drives the transaction screens under Robolectric against the local shop server that ShopTestBase
 * starts for each test. One test checks that a logged-in user's invoices land in the Tagihan,
 * Proses and Riwayat tabs and that a guest gets a login prompt. The other tests open an invoice's
 * DetailTransaksi, tap print to draw the receipt, and follow the intent it starts to
 * ImageViewerActivity. There the receipt is checked as a JPEG file and printed to a mocked paired
 * Bluetooth device whose socket collects the bytes in memory. Server replies arrive on the main
 * looper, so every check is polled through waitFor.
 */
package co.dradevo.RIWAYAT_TRANSAKSI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.graphics.BitmapFactory;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import co.dradevo.AKUN.CHAT.ImageViewerActivity;
import co.dradevo.R;
import co.dradevo.RIWAYAT_TRANSAKSI.DETAIL_TRANSAKSI.DetailTransaksi;
import co.dradevo.ShopTestBase;

/** The transaction tabs, and a transaction's receipt drawn as a JPEG and printed over Bluetooth. */
public class TransaksiTest extends ShopTestBase {

    /**
     * Looks inside the fragment in container_transaksi and returns its first child fragment of the
     * given class, because the tabs are children of that fragment and not top-level fragments.
     * Fails the test with an AssertionError when no child matches.
     */
    private static <T extends Fragment> T tab(ListTransaksiActivity activity, Class<T> type) {
        Fragment transaksi = activity.getSupportFragmentManager().findFragmentById(R.id.container_transaksi);
        for (Fragment fragment : transaksi.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError("no tab " + type);
    }

    /** The payment numbers a tab lists, or its message when it lists none. */
    private static List<String> shown(Fragment tab) {
        RecyclerView list = tab.getView().findViewById(R.id.recycler_transaksi);
        List<String> shown = new ArrayList<>();
        // A tab with no adapter counts as empty, so the list holds only its kosong_transaksi text.
        // Callers read get(0) either way, and the first test waits until that entry is non-empty.
        if (list.getAdapter() == null) {
            shown.add(((TextView) tab.getView().findViewById(R.id.kosong_transaksi)).getText().toString());
            return shown;
        }
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Creates and binds a fresh holder for each position instead of reading laid-out
            // children, so every row is read even if the list was never measured. View type 0 is
            // used for all rows.
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            shown.add(((TextView) holder.itemView.findViewById(R.id.nomor_transaksi)).getText().toString());
        }
        return shown;
    }

    @Test
    public void usersTransactionsGoToTheirTabsAndAGuestIsAskedToLogIn() {
        loginAs("1", "tok-budi-1");
        ListTransaksiActivity activity;
        // the server answers once the tabs are laid out, as it does on a phone
        synchronized (shop) {
            // The activity is built and the looper idled for 100 ms inside the block, so the tabs
            // exist before any reply is handled.
            activity = Robolectric.buildActivity(ListTransaksiActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Riwayat is polled, and then all three tabs are asserted. The single request counted at
        // the end shows that one reply fills them all.
        waitFor(() -> !shown(tab(activity, RiwayatFragment.class)).get(0).isEmpty());
        assertEquals(Collections.singletonList("INV#INV1001"), shown(tab(activity, TagihanFragment.class)));
        assertEquals(Collections.singletonList("INV#INV1002"), shown(tab(activity, ProsesFragment.class)));
        assertEquals(Collections.singletonList("INV#INV1003"), shown(tab(activity, RiwayatFragment.class)));

        // With the session values "none", the screen shows the login prompt in place of invoices.
        loginAs("none", "none");
        ListTransaksiActivity guest = Robolectric.buildActivity(ListTransaksiActivity.class).setup().get();
        waitFor(() -> shown(tab(guest, TagihanFragment.class)).get(0).startsWith("Login atau Daftar di "));
        // The single list_transaksi.php request across both activities is the user's, so the
        // guest's screen sent none.
        assertEquals(1, Collections.frequency(shop.paths(), "dashboard/list_transaksi.php"));
    }

    /**
     * The INV1001 total as the detail screen formats it. The printed bytes must contain this same
     * string.
     */
    private final String detailTotal = "Rp130.123";

    private Intent drawReceipt() {
        return drawReceipt("1", "tok-budi-1", "INV1001", detailTotal);
    }

    /**
     * Logs in, opens DetailTransaksi for the invoice and waits until cetak_struk is enabled. It
     * checks the shown total, taps the button and returns the first activity the screen starts.
     * The one-element array lets the polling lambda keep the intent it pulled.
     */
    private Intent drawReceipt(String idUser, String token, String nomor, String total) {
        loginAs(idUser, token);
        DetailTransaksi detail = Robolectric.buildActivity(DetailTransaksi.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailTransaksi.class).putExtra("nomor_pembayaran", nomor)).setup().get();
        waitFor(() -> detail.findViewById(R.id.cetak_struk).isEnabled());
        assertEquals(total, ((TextView) detail.findViewById(R.id.total_bayar_detail)).getText().toString());
        detail.findViewById(R.id.cetak_struk).performClick();
        Intent[] viewer = new Intent[1];
        waitFor(() -> (viewer[0] = shadowOf(detail).getNextStartedActivity()) != null);
        return viewer[0];
    }

    /** Bluetooth on or off, and the paired printer: what is written to its socket is what it prints. */
    private static BluetoothSocket pairPrinter(boolean on) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Each call makes a new socket with its own ByteArrayOutputStream, so bytes from an
        // earlier print are not counted. The same stream is returned on every getOutputStream
        // call, and printed() reads that stream back.
        shadowOf(adapter).setEnabled(on);
        BluetoothSocket socket = mock(BluetoothSocket.class);
        when(socket.getOutputStream()).thenReturn(new ByteArrayOutputStream());
        BluetoothDevice printer = mock(BluetoothDevice.class);
        // Any UUID yields the mocked socket, and this printer is the only bonded device.
        when(printer.createRfcommSocketToServiceRecord(any())).thenReturn(socket);
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        return socket;
    }

    /** Taps print on the receipt's viewer and waits for the outcome that AsyncEscPosPrint shows. */
    private void print(Activity image, int outcome) {
        // The outcome is a string resource, for example R.string.trans_print_success after a write
        // or R.string.trans_print_bluetooth_off when the adapter is disabled. The wait ends when
        // the latest alert dialog's message equals it.
        image.findViewById(R.id.cetak_viewer).performClick();
        String message = image.getString(outcome);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }

    private static String printed(BluetoothSocket socket) throws Exception {
        // ISO-8859-1 maps each byte to exactly one char, so control bytes such as ESC stay single
        // characters and the text can be searched without decoding errors.
        return new String(((ByteArrayOutputStream) socket.getOutputStream()).toByteArray(), StandardCharsets.ISO_8859_1);
    }

    @Test
    public void receiptIsDrawnAsJpegAndPrintedToThePairedPrinter() throws Exception {
        Intent viewer = drawReceipt();
        assertEquals(ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertTrue(viewer.getBooleanExtra("isstruk", false));
        // The url extra is a local file path. Its first two bytes, FF D8, are the JPEG
        // start-of-image marker.
        File jpeg = new File(viewer.getStringExtra("url"));
        byte[] head = new byte[2];
        try (InputStream in = new java.io.FileInputStream(jpeg)) {
            assertEquals(2, in.read(head));
        }
        assertEquals((byte) 0xFF, head[0]);
        assertEquals((byte) 0xD8, head[1]);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only the header is read, so a positive outHeight shows the
        // file decodes without a bitmap being allocated.
        BitmapFactory.decodeFile(jpeg.getPath(), size);
        assertTrue(size.outHeight > 0);

        BluetoothSocket socket = pairPrinter(true);
        print(Robolectric.buildActivity(ImageViewerActivity.class, viewer).setup().get(), R.string.trans_print_success);
        String text = printed(socket);
        // ESC @ is the ESC/POS initialize command, so the job starts by resetting the printer.
        assertTrue(text.startsWith("\u001b@"));
        assertTrue(text, text.contains("#INV1001") && text.contains("Kopi Arabika") && text.contains(detailTotal));
        verify(socket).close();
    }

    @Test
    public void oneItemReceiptTakesTheTemplateTheShopSetsForItsKind() throws Exception {
        // the shop's config: pln takes its own template "Toko", other takes "Ringkas"
        Intent pln = drawReceipt("2", "tok-sari-2", "INV2001", "Rp51.500");
        // template_data is compared by its toString against the template name.
        assertEquals("Toko", pln.getSerializableExtra("template_data").toString());
        BluetoothSocket socket = pairPrinter(true);
        print(Robolectric.buildActivity(ImageViewerActivity.class, pln).setup().get(), R.string.trans_print_success);
        assertTrue(printed(socket).contains("Catatan: "));
        Intent other = drawReceipt();
        assertEquals("Ringkas", other.getSerializableExtra("template_data").toString());

        // a template's id in the config picks that template wherever it sits in the list
        shop.data.getJSONArray("template_toko").getJSONObject(0).put("id_template", "17");
        shop.data.getJSONObject("config_struk").put("pln", 17);
        assertEquals("Toko", drawReceipt("2", "tok-sari-2", "INV2001", "Rp51.500").getSerializableExtra("template_data").toString());
    }

    @Test
    public void noProgressDialogIsLeftAfterAPrint() throws Exception {
        // the template's logo can't be downloaded: the receipt is drawn and printed without it
        shop.data.getJSONArray("template_umum").getJSONObject(1).getJSONArray("data_template")
                .put(new JSONObject().put("tipe", "GAMBAR").put("text", "logo").put("judul", "https://localhost:1/logo.png"));
        // The viewer is opened before any printer is paired. The first check shows that opening it
        // leaves no progress dialog behind.
        Activity image = Robolectric.buildActivity(ImageViewerActivity.class, drawReceipt()).setup().get();
        assertFalse(progressShowing());
        // With Bluetooth disabled, the print ends at the bluetooth-off message. This covers the
        // failure path before the success path runs on the same viewer.
        pairPrinter(false);
        print(image, R.string.trans_print_bluetooth_off);
        assertFalse(progressShowing());
        pairPrinter(true);
        print(image, R.string.trans_print_success);
        assertFalse(progressShowing());
    }

    private static boolean progressShowing() {
        // Scans every dialog shown so far, not only the latest, so a progress dialog left under a
        // later alert is still found.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) return true;
        }
        return false;
    }

    @Test
    public void printingWithNoPairedPrinterSaysSo() {
        // Bluetooth is permitted and on, but no bonded device is set here, so the print ends with
        // the no-printer message.
        Intent viewer = drawReceipt();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        print(Robolectric.buildActivity(ImageViewerActivity.class, viewer).setup().get(), R.string.trans_print_no_printer);
    }
}
