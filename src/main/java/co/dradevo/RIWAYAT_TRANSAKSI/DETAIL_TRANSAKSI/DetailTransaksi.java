/*
 * Shows one of the signed-in user's transactions, opened with its nomor_pembayaran: date, states,
 * items and totals from the server. Once loaded, "Cetak struk" starts the receipt
 * (DialogPrintStruk), which draws it and opens it in the image viewer.
 */
package co.dradevo.RIWAYAT_TRANSAKSI.DETAIL_TRANSAKSI;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import co.dradevo.AsyncTaskCompleteListener;
import co.dradevo.GueUtils;
import co.dradevo.HttpRequesterNew;
import co.dradevo.R;
import co.dradevo.RIWAYAT_TRANSAKSI.DETAIL_TRANSAKSI.PRINTING.DataPrinting;
import co.dradevo.RIWAYAT_TRANSAKSI.DETAIL_TRANSAKSI.PRINTING.DialogPrintStruk;
import co.dradevo.RIWAYAT_TRANSAKSI.DETAIL_TRANSAKSI.PRINTING.ObjectDataTransaksi;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes itself to HttpRequesterNew together with REQUEST_DETAIL, and onTaskCompleted ignores
 * replies that carry any other code.
 */
public class DetailTransaksi extends AppCompatActivity implements AsyncTaskCompleteListener {
    private static final int REQUEST_DETAIL = 1;

    private String nomor_pembayaran;
    /**
     * Stays null until tampilkan has read a good reply, so cetakStruk does nothing before then.
     */
    private DataPrinting dataPrinting;
    /**
     * Comes from the reply's url_icon field and is null when the reply has none; it is handed to
     * the receipt dialog as it is.
     */
    private String url_icon;

    private ProgressBar progress;
    private TextView nomor, tanggal, status, total_produk, ongkir, total_bayar;
    private LinearLayout items;
    private Button cetak;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_transaksi);
        progress = findViewById(R.id.progress_detail);
        nomor = findViewById(R.id.nomor_detail);
        tanggal = findViewById(R.id.tanggal_detail);
        status = findViewById(R.id.status_detail);
        items = findViewById(R.id.items_detail);
        total_produk = findViewById(R.id.total_produk_detail);
        ongkir = findViewById(R.id.ongkir_detail);
        total_bayar = findViewById(R.id.total_bayar_detail);
        cetak = findViewById(R.id.cetak_struk);

        // A missing extra leaves this null, which string concatenation shows as INV#null and which
        // is still sent in the request.
        nomor_pembayaran = getIntent().getStringExtra("nomor_pembayaran");
        nomor.setText("INV#" + nomor_pembayaran);
        // The button stays disabled until tampilkan has built dataPrinting, so no receipt can
        // start without data.
        cetak.setEnabled(false);
        cetak.setOnClickListener(v -> cetakStruk());

        // The url travels in the same map as the request fields, under the key url.
        HashMap<String, String> param = new HashMap<>();
        param.put("url", getString(R.string.endpoint) + "riwayat_transaksi/detail_transaksi.php");
        param.put("id_user", GueUtils.id_user(this));
        param.put("token", GueUtils.token(this));
        param.put("nomor_pembayaran", nomor_pembayaran);
        new HttpRequesterNew(this, param, REQUEST_DETAIL, this);
    }

    private void cetakStruk() {
        // This guard covers a click that arrives before tampilkan has run, even though the button
        // is disabled until then.
        if (dataPrinting == null) {
            return;
        }
        // The data and the icon are set before show and startPrinting, so printing starts with
        // both in place.
        DialogPrintStruk dialogPrintStruk = new DialogPrintStruk(this);
        dialogPrintStruk.setDataPrinting(this, dataPrinting);
        dialogPrintStruk.setUrl_icon(url_icon);
        dialogPrintStruk.show();
        dialogPrintStruk.startPrinting();
    }

    @Override
    public void onTaskCompleted(String response, int code) {
        // Replies that arrive while the activity is finishing are dropped, because its views are
        // no longer shown.
        if (code != REQUEST_DETAIL || isFinishing()) {
            return;
        }
        // The spinner is hidden for every reply, good or bad, before the body is parsed.
        progress.setVisibility(View.GONE);
        try {
            JSONObject reply = new JSONObject(response);
            // A reply counts as good only when status is exactly ok and data is an object;
            // otherwise the server's message is shown, or trans_detail_gagal when there is none.
            if (!reply.optString("status").equals("ok") || reply.optJSONObject("data") == null) {
                Toasty.error(this, reply.optString("message", getString(R.string.trans_detail_gagal)), Toast.LENGTH_LONG).show();
                return;
            }
            tampilkan(reply.getJSONObject("data"));
        } catch (JSONException e) {
            Toasty.warning(this, "Silahkan ulangi kembali", Toast.LENGTH_LONG).show();
        }
    }

    private static String harga(long value) {
        return GueUtils.getAngkaHarga(String.valueOf(value));
    }

    private void tampilkan(JSONObject data) throws JSONException {
        tanggal.setText(data.optString("tanggal"));
        // Only pending shows the waiting text; any other value, including a missing one, shows the
        // shipping status, which is empty when status_pengiriman is missing.
        status.setText(data.optString("status_bayar").equals("pending")
                ? getString(R.string.trans_menunggu_pembayaran)
                : getString(R.string.trans_status_pengiriman, data.optString("status_pengiriman")));

        ArrayList<ObjectDataTransaksi> list = new ArrayList<>();
        // This is the sum of harga times jumlah over the items; for example, 15000 x 2 plus 5000 x
        // 1 gives 35000.
        long subtotal = 0;
        JSONArray array = data.optJSONArray("items");
        // Clearing the old rows keeps a second reply from adding its items to the first reply's
        // rows.
        items.removeAllViews();
        // A missing items array runs no iterations, which leaves an empty list and a subtotal of
        // 0.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            // A missing jumlah counts as 1, and a missing harga counts as 0.
            long jumlah = item.optLong("jumlah", 1);
            long total = item.optLong("harga") * jumlah;
            subtotal += total;
            JSONObject inquiry = item.optJSONObject("inquiry");
            // The quantity and the line total are stored as strings; a missing note, varian or
            // resi becomes "-", and inquiry is kept as JSON text, or null when it is missing.
            list.add(new ObjectDataTransaksi(
                    item.optString("nama_produk"),
                    String.valueOf(jumlah),
                    String.valueOf(total),
                    item.optString("note", "-"),
                    item.optString("varian", "-"),
                    item.optString("resi", "-"),
                    inquiry != null ? inquiry.toString() : null));

            TextView row = new TextView(this);
            row.setText(jumlah + " x " + item.optString("nama_produk") + "   " + harga(total));
            items.addView(row);
        }

        long biayaOngkir = data.optLong("ongkir");
        long kodeUnik = data.optLong("kode_unik");
        long voucher = data.optLong("voucher");
        // The server's total_bayar is used when it is present; otherwise the total is computed,
        // for example 35000 + 10000 ongkir + 123 kode_unik - 5000 voucher = 40123.
        long totalBayar = data.optLong("total_bayar", subtotal + biayaOngkir + kodeUnik - voucher);

        total_produk.setText(harga(subtotal));
        ongkir.setText(harga(biayaOngkir));
        total_bayar.setText(harga(totalBayar));

        url_icon = data.optString("url_icon", null);
        // The reply's nomor_pembayaran wins over the intent's, and the voucher is shown with a
        // leading minus even when it is 0.
        dataPrinting = new DataPrinting(
                data.optString("nomor_pembayaran", nomor_pembayaran),
                data.optString("tanggal"),
                getString(R.string.toko_name),
                list,
                harga(subtotal),
                harga(biayaOngkir),
                harga(kodeUnik),
                "-" + harga(voucher),
                data.optString("membership", ""),
                harga(totalBayar),
                null);
        cetak.setEnabled(true);
    }

    @Override
    public void onTimeOut() {
        // A timeout leaves the button disabled and only asks the user to try again.
        if (!isFinishing()) {
            progress.setVisibility(View.GONE);
            Toasty.warning(this, "Silahkan ulangi kembali", Toast.LENGTH_LONG).show();
        }
    }
}
