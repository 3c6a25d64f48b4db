/*
 * The explore page: the shop's products (dashboard/get_jelajah.php), a page at a time; the next
 * page loads when the list is scrolled near its end (InfiniteScrollRecycle). The first page is
 * kept in the "settings" preferences so the page can be drawn again from it.
 */
package co.dradevo.FRAGMENT_UTAMA;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import co.dradevo.AsyncTaskCompleteListener;
import co.dradevo.Detail_Barang;
import co.dradevo.GueUtils;
import co.dradevo.HttpRequesterNew;
import co.dradevo.R;

public class JelajahFragmentNew extends Fragment implements AsyncTaskCompleteListener {
    /** False makes the next load ask the server instead of drawing the kept first page. */
    public boolean cache = true;
    /**
     * Every product loaded so far, pages appended in order. The adapter reads this list directly.
     */
    final ArrayList<ListKategoriProduk> produk = new ArrayList<>();
    RecyclerView recyclerView;
    InfiniteScrollRecycle infiniteScroll;
    /**
     * The next page to ask for, starting at 1. It is also sent as the request code, so each reply
     * can be matched to the page it was asked for.
     */
    int halaman = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jelajah, parent, false);
        recyclerView = view.findViewById(R.id.rv_jelajah);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new Adapter());
        // The scroll listener is set up before the first load, so it is ready when the first page
        // fills the list.
        mulaiScroll();
        if (cache) {
            useCacheTampilanData();
        } else {
            getdataTampilan();
        }
        return view;
    }

    public void clearTampilan() {
        // Going back to page 1 and setting up a fresh listener lets loading start again, even
        // after an empty page had ended it.
        produk.clear();
        halaman = 1;
        if (recyclerView != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
            mulaiScroll();
        }
    }

    /** A fresh scroll listener: loads from the next page again, after an end was reached too. */
    private void mulaiScroll() {
        // The listener calls loadHalaman when the list scrolls near its end. The cast assumes the
        // RecyclerView sits directly in a NestedScrollView, because that scroll view is what
        // reports the scrolling.
        infiniteScroll = new InfiniteScrollRecycle((LinearLayoutManager) recyclerView.getLayoutManager(), this::loadHalaman);
        ((NestedScrollView) recyclerView.getParent()).setOnScrollChangeListener(infiniteScroll);
    }

    public void getdataTampilan() {
        // Restarts at page 1. Page 1's reply then replaces the list instead of adding to it.
        halaman = 1;
        loadHalaman();
    }

    private void loadHalaman() {
        if (getActivity() == null || recyclerView == null) {
            return;
        }
        HashMap<String, String> param = new HashMap<>();
        param.put("url", getString(R.string.endpoint) + "dashboard/get_jelajah.php");
        param.put("id_user", GueUtils.id_user(getActivity()));
        param.put("token", GueUtils.token(getActivity()));
        param.put("halaman", String.valueOf(halaman));
        // halaman is passed as the request code. onTaskCompleted drops any reply whose code no
        // longer equals halaman.
        new HttpRequesterNew(getActivity(), param, halaman, this);
    }

    public void useCacheTampilanData() {
        if (getActivity() == null || recyclerView == null) {
            return;
        }
        String kept = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE).getString("tampilan_jelajah", "none");
        if (kept.equals("none")) {
            getdataTampilan();
        } else {
            // The kept first page goes through the reply path as if page 1 had just arrived. That
            // works only while halaman is 1; afterwards halaman is 2, so scrolling goes on from
            // the second page.
            onTaskCompleted(kept, 1);
        }
    }

    @Override
    public void onTaskCompleted(String response, int code) {
        // A late reply is dropped. For example, a page 2 reply that arrives after a refresh has
        // set halaman back to 1 is not added to the fresh list.
        if (getActivity() == null || recyclerView == null || code != halaman || !GueUtils.cek_status(response)) {
            return;
        }
        try {
            JSONArray data = new JSONObject(response).getJSONArray("data");
            // Page 1 is stored as the kept copy and replaces the list, so a refresh does not
            // append the same products a second time.
            if (code == 1) {
                getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("tampilan_jelajah", response).apply();
                produk.clear();
            }
            for (int i = 0; i < data.length(); i++) {
                produk.add(toProduk(data.getJSONObject(i)));
            }
            // An empty page tells the listener that no more pages exist. halaman is still raised
            // just below.
            if (data.length() == 0) {
                infiniteScroll.addEndOfRequests();
            }
            halaman++;
            // setLoaded lets the listener ask for the next page on a later scroll.
            infiniteScroll.setLoaded();
            recyclerView.getAdapter().notifyDataSetChanged();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onTimeOut() {
        // halaman is left as it is, so the next scroll near the end asks for the same page again.
        if (infiniteScroll != null) {
            infiniteScroll.setLoaded();
        }
    }

    /**
     * Shared with HomeFragmentNew's type 6 sections. optString gives an empty string for any
     * missing field.
     */
    static ListKategoriProduk toProduk(JSONObject item) {
        return new ListKategoriProduk(item.optString("id_barang"), item.optString("nama_barang"), item.optString("harga_barang"),
                item.optString("kondisi_barang"), item.optString("url_gambar_barang"), item.optString("harga_asli"),
                item.optString("provinsi"), item.optString("grosir"));
    }

    private class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setPadding(16, 16, 16, 16);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The item is read inside each bind, so a recycled row opens the product it now shows.
            ListKategoriProduk item = produk.get(position);
            ((TextView) holder.itemView).setText(item.getNama_barang() + "\n" + GueUtils.getAngkaHarga(item.getHarga_barang()));
            holder.itemView.setOnClickListener(v -> startActivity(new Intent(getActivity(), Detail_Barang.class).putExtra("id_barang", item.getId_barang())));
        }

        @Override
        public int getItemCount() {
            return produk.size();
        }
    }
}
