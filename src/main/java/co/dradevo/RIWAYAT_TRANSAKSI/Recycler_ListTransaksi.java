/*
 * The rows of an order list tab: product, payment number, total and state of each order. A tap
 * opens the order's detail.
 */
package co.dradevo.RIWAYAT_TRANSAKSI;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import co.dradevo.DATA_OBJEK.list_tagihan;
import co.dradevo.GueUtils;
import co.dradevo.R;
import co.dradevo.RIWAYAT_TRANSAKSI.DETAIL_TRANSAKSI.DetailTransaksi;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The adapter reads the caller's list directly, and getItemCount follows its size. A caller that
 * changes the list must notify the adapter for the rows to update. The Activity is used to load
 * strings and images and to start the detail screen.
 */
public class Recycler_ListTransaksi extends RecyclerView.Adapter<Recycler_ListTransaksi.Holder> {
    private final Activity activity;
    private final ArrayList<list_tagihan> list;

    public Recycler_ListTransaksi(Activity activity, ArrayList<list_tagihan> list) {
        this.activity = activity;
        this.list = list;
    }

    /**
     * Looks up the row's five views once when the row is inflated, so that binding a reused row
     * does not search the view tree again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView gambar;
        final TextView nama;
        final TextView nomor;
        final TextView total;
        final TextView status;

        Holder(View view) {
            super(view);
            gambar = view.findViewById(R.id.gambar_transaksi);
            nama = view.findViewById(R.id.nama_transaksi);
            nomor = view.findViewById(R.id.nomor_transaksi);
            total = view.findViewById(R.id.total_transaksi);
            status = view.findViewById(R.id.status_transaksi);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated with the parent, so it gets the parent's layout params, but it is
        // not attached, because RecyclerView attaches rows itself.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_transaksi, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final list_tagihan tagihan = list.get(position);
        holder.nama.setText(tagihan.getNama_barang());
        // A payment number of 123 is shown as "INV#123".
        holder.nomor.setText("INV#" + tagihan.getNomor_pembayaran());
        holder.total.setText(GueUtils.getAngkaHarga(tagihan.getTotal()));
        // equals is called on status_bayar, so it must not be null. Only the exact value "pending"
        // shows the waiting-for-payment text. Any other value shows the shipping text filled with
        // status_pengiriman.
        holder.status.setText(tagihan.getStatus_bayar().equals("pending")
                ? activity.getString(R.string.trans_menunggu_pembayaran)
                : activity.getString(R.string.trans_status_pengiriman, tagihan.getStatus_pengiriman()));
        // Both branches set the image because rows are reused. Without the else, a recycled row
        // for an order with no picture would keep the previous order's image. The placeholder also
        // shows while Picasso loads the picture.
        if (!TextUtils.isEmpty(tagihan.getUrl_gambar_barang())) {
            Picasso.with(activity).load(tagihan.getUrl_gambar_barang()).placeholder(R.drawable.trans_placeholder).into(holder.gambar);
        } else {
            holder.gambar.setImageResource(R.drawable.trans_placeholder);
        }
        // The listener captures this row's tagihan. Only its payment number is passed to
        // DetailTransaksi, as the "nomor_pembayaran" extra.
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(activity, DetailTransaksi.class);
            intent.putExtra("nomor_pembayaran", tagihan.getNomor_pembayaran());
            activity.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
