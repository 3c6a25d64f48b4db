/*
 * One tab of the order list: a loading indicator until the list is known, then either the list or
 * a message. The owner may hand over the list or the message before this tab's view exists; the
 * state is kept and shown as soon as the view is there.
 */
package co.dradevo.RIWAYAT_TRANSAKSI;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.dradevo.R;

public abstract class TabTransaksiFragment extends Fragment {
    private boolean loading = true;
    private Recycler_ListTransaksi adapter;
    private String message;

    private ProgressBar progress;
    private TextView kosong;
    private RecyclerView recycler;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_transaksi, container, false);
        progress = view.findViewById(R.id.progress_transaksi);
        kosong = view.findViewById(R.id.kosong_transaksi);
        recycler = view.findViewById(R.id.recycler_transaksi);
        recycler.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        show();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        progress = null;
        kosong = null;
        recycler = null;
    }

    protected void showList(Recycler_ListTransaksi adapter) {
        this.adapter = adapter;
        this.message = null;
        show();
    }

    protected void showMessage(String message) {
        this.adapter = null;
        this.message = message;
        show();
    }

    protected void hideLoading() {
        loading = false;
        show();
    }

    private void show() {
        if (recycler == null) {
            return;
        }
        progress.setVisibility(loading ? View.VISIBLE : View.GONE);
        if (adapter != null) {
            recycler.setAdapter(adapter);
            recycler.setVisibility(View.VISIBLE);
            kosong.setVisibility(View.GONE);
        } else {
            recycler.setVisibility(View.GONE);
            kosong.setText(message);
            kosong.setVisibility(message != null ? View.VISIBLE : View.GONE);
        }
    }
}
