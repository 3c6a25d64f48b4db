/*
 * The options of DialogWidgetDigital: each visible ListDigital, cheapest first, with its name and
 * price. Tapping one marks it in the section's colour, shows its price in the dialog's price view
 * and hands its id to the dialog (setSelectedId). Orientation 0 lays the options out as tiles.
 */
package co.dradevo.FRAGMENT_UTAMA;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;

import co.dradevo.FRAGMENT_UTAMA.DATA_TAMPILAN.ListDigital;
import co.dradevo.GueUtils;
import co.dradevo.R;

public class AdapterRecycleWidget extends RecyclerView.Adapter<AdapterRecycleWidget.Holder> {
    private final Activity activity;
    /**
     * Only the options whose getHide() is false are kept, in the order of ListDigital's own
     * compareTo. Every position below, including selected, indexes this filtered and sorted list
     * and not the list passed in.
     */
    private final ArrayList<ListDigital> options = new ArrayList<>();
    private final TextView harga_digital;
    private final DialogWidgetDigital dialog;
    private final Integer orientasi;
    /**
     * Adapter position of the marked option, or -1 while none is marked. onBindViewHolder paints
     * that row in the section's colour and every other row white.
     */
    private int selected = -1;

    public AdapterRecycleWidget(Activity activity, ArrayList<ListDigital> listDigital, TextView harga_digital,
                                DialogWidgetDigital dialog, Integer orientasi, String id_barang) {
        this.activity = activity;
        this.harga_digital = harga_digital;
        this.dialog = dialog;
        this.orientasi = orientasi;
        for (ListDigital digital : listDigital) {
            if (!digital.getHide()) {
                options.add(digital);
            }
        }
        // Sorting has to come before the id search below, or selected would point at a row that
        // moves once the list is sorted.
        Collections.sort(options);
        // The loop does not stop at the first match, so if two options carry the same id, the
        // later one in sorted order ends up selected.
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).getId_barang().equals(id_barang)) { // the option chosen beforehand, if any
                select(i);
            }
        }
    }

    /**
     * Stores the position and pushes that option's price and id out to the dialog, but redraws no
     * row. The constructor can call it because no row is bound yet. The click handler has to
     * notify the old and new rows itself.
     */
    private void select(int position) {
        selected = position;
        harga_digital.setText(GueUtils.getAngkaHarga(options.get(position).getHarga_barang()));
        dialog.setSelectedId(options.get(position).getId_barang());
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_widgetdigital, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ListDigital digital = options.get(position);
        holder.nama.setText(digital.getNama_barang());
        holder.harga.setText(GueUtils.getAngkaHarga(digital.getHarga_barang()));
        // Orientation 0 lays the options out as tiles, so the price is left out of each tile and
        // shows only in the dialog's price view.
        holder.harga.setVisibility(orientasi == 0 ? View.GONE : View.VISIBLE);
        holder.itemView.setBackgroundColor(position == selected ? GueUtils.checkValidColor(dialog.getWarnaBack()) : Color.WHITE);
        holder.itemView.setOnClickListener(v -> {
            // previous is read before select overwrites selected, so the old row can be redrawn
            // white. Tapping the row that is already marked notifies that same row twice.
            int previous = selected;
            select(holder.getAdapterPosition());
            if (previous >= 0) {
                notifyItemChanged(previous);
            }
            notifyItemChanged(selected);
        });
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    /**
     * Holds the name and price views of one item_widgetdigital row, looked up once per inflated
     * row instead of on every bind.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView nama, harga;

        Holder(View view) {
            super(view);
            nama = view.findViewById(R.id.widget_nama);
            harga = view.findViewById(R.id.widget_harga);
        }
    }
}
