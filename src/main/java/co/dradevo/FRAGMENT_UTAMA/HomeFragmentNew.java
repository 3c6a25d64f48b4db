/*
 * The home page: loads the shop's home layout from the server (dashboard/get_tampilan.php) and
 * shows its sections one under another. The last reply is kept in the "settings" preferences, so
 * the page can be drawn again from it (useCacheTampilanData) until the layout version changes.
 * Section types: 1 slides, 2 categories, 3 featured products, 4 flash sale with its countdown,
 * 5 digital products (opens DialogWidgetDigital), 6 products of one category, 7 HTML.
 */
package co.dradevo.FRAGMENT_UTAMA;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import co.dradevo.AsyncTaskCompleteListener;
import co.dradevo.Detail_Barang;
import co.dradevo.FRAGMENT_UTAMA.DATA_TAMPILAN.Flashsale;
import co.dradevo.FRAGMENT_UTAMA.DATA_TAMPILAN.ListDigital;
import co.dradevo.FRAGMENT_UTAMA.DATA_TAMPILAN.ListKategori;
import co.dradevo.FRAGMENT_UTAMA.DATA_TAMPILAN.ListSlide;
import co.dradevo.FRAGMENT_UTAMA.DATA_TAMPILAN.ListTampilan;
import co.dradevo.FRAGMENT_UTAMA.DATA_TAMPILAN.ListUnggulan;
import co.dradevo.FRAGMENT_UTAMA.DATA_TAMPILAN.onTickFlashHappend;
import co.dradevo.GueUtils;
import co.dradevo.HttpRequesterNew;
import co.dradevo.KategoriActivity;
import co.dradevo.R;

public class HomeFragmentNew extends Fragment implements AsyncTaskCompleteListener {
    /** False makes the next load ask the server instead of drawing the kept reply. */
    public boolean cache = true;
    NestedScrollView scrollView;
    LinearLayout container;
    /**
     * The countdown of every flash sale section now on screen. clearTampilan releases each one
     * before the views are removed.
     */
    final ArrayList<Flashsale> flashsales = new ArrayList<>();

    /** Where the last reply is kept and which page the server is asked for. */
    protected String halaman() {
        // A subclass that overrides this asks the server for another page and keeps its reply
        // under its own key, "tampilan_" followed by the page name.
        return "home";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, parent, false);
        scrollView = view.findViewById(R.id.home_scroll);
        container = view.findViewById(R.id.home_container);
        // With cache true the kept reply is drawn without a request. useCacheTampilanData still
        // asks the server when nothing is kept yet.
        if (cache) {
            useCacheTampilanData();
        } else {
            getdataTampilan();
        }
        return view;
    }

    /**
     * Also true before the view exists, because a missing scroll view counts as being at the top.
     */
    public boolean isOnTop() {
        return scrollView == null || scrollView.getScrollY() == 0;
    }

    public void clearTampilan() {
        for (Flashsale flashsale : flashsales) {
            flashsale.releaseCountDown();
        }
        flashsales.clear();
        if (container != null) {
            container.removeAllViews();
        }
    }

    public void getdataTampilan() {
        // The reply is drawn into container, so no request is sent before the view exists or after
        // the fragment has left its activity.
        if (getActivity() == null || container == null) {
            return;
        }
        HashMap<String, String> param = new HashMap<>();
        param.put("url", getString(R.string.endpoint) + "dashboard/get_tampilan.php");
        param.put("id_user", GueUtils.id_user(getActivity()));
        param.put("token", GueUtils.token(getActivity()));
        param.put("halaman", halaman());
        // The request code 1 is not checked in onTaskCompleted. The reply comes back through that
        // method.
        new HttpRequesterNew(getActivity(), param, 1, this);
    }

    /** Draws the kept reply, or asks the server when none is kept. */
    public void useCacheTampilanData() {
        if (getActivity() == null || container == null) {
            return;
        }
        // For the base page the key is "tampilan_home". "none" is the default and means no reply
        // has been kept yet.
        String kept = prefs().getString("tampilan_" + halaman(), "none");
        if (kept.equals("none")) {
            getdataTampilan();
        } else {
            tampilkan(kept);
        }
    }

    private android.content.SharedPreferences prefs() {
        return requireActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    @Override
    public void onTaskCompleted(String response, int code) {
        // A reply whose status is not "ok" is dropped. The page keeps what it already shows, and
        // the kept copy stays as it was.
        if (getActivity() == null || container == null || !GueUtils.cek_status(response)) {
            return;
        }
        // The reply is stored before it is drawn. Setting cache to true makes the next
        // onCreateView draw this copy instead of asking again.
        prefs().edit().putString("tampilan_" + halaman(), response).apply();
        cache = true;
        // Clearing comes first, so a reply that arrives over a page already drawn from the cache
        // replaces its sections instead of doubling them.
        clearTampilan();
        tampilkan(response);
    }

    @Override
    public void onTimeOut() {
    }

    /**
     * Sections are added in the order of the reply's data array. Any parse error clears the whole
     * page, including sections already added before the failing one.
     */
    void tampilkan(String response) {
        try {
            JSONArray sections = new JSONObject(response).getJSONArray("data");
            for (int i = 0; i < sections.length(); i++) {
                addSection(toTampilan(sections.getJSONObject(i)));
            }
        } catch (Exception e) {
            clearTampilan();
        }
    }

    /**
     * Parses one section into a ListTampilan. The item class depends on tipe: 1 slides, 2
     * categories, 5 digital options, 6 category products. Types 3 and 4, and any unknown type,
     * become ListUnggulan. When a colour is missing, the background defaults to white and the
     * title to black.
     */
    static ListTampilan toTampilan(JSONObject section) {
        int tipe = section.optInt("tipe");
        JSONArray data = section.optJSONArray("data");
        ArrayList<Object> items = new ArrayList<>();
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            switch (tipe) {
                case 1:
                    items.add(new ListSlide(item.optString("id_slide"), item.optString("url_gambar"), item.optString("tujuan"), item.optString("tipe")));
                    break;
                case 2:
                    items.add(new ListKategori(item.optString("id_kategori"), item.optString("nama_kategori"), item.optString("gambar_kategori")));
                    break;
                case 5:
                    ListDigital digital = new ListDigital(item.optString("id_barang"), item.optString("nama_barang"), item.optString("harga_barang"));
                    digital.setCaption(item.optString("caption"));
                    digital.setKontak(item.optBoolean("kontak"));
                    digital.setHide(item.optBoolean("hide"));
                    digital.setTipeInput(item.optInt("input"));
                    items.add(digital);
                    break;
                case 6:
                    // Type 6 reuses the explore page's parser, so its items are ListKategoriProduk
                    // with the same fields as the explore list.
                    items.add(JelajahFragmentNew.toProduk(item));
                    break;
                default:
                    items.add(new ListUnggulan(item.optString("id_barang"), item.optString("nama_barang"), item.optString("harga_barang"),
                            item.optString("kondisi_barang"), item.optString("url_gambar_barang"), item.optString("harga_asli"),
                            item.optString("provinsi"), item.optString("grosir"), item.optString("delivery_txt"), item.optString("cashback")));
            }
        }
        ListTampilan tampilan = new ListTampilan(tipe, items, section.optInt("orientasi"), section.optString("judul"),
                section.optInt("atas"), section.optInt("bawah"), section.optString("warna_background", "#FFFFFF"),
                section.optString("warna_judul", "#000000"), section.optBoolean("hide_judul"));
        tampilan.setId_kategori(section.optString("id_kategori"));
        tampilan.setHtml(section.optString("html"));
        tampilan.setSetting_html(section.optString("setting_html"));
        // Only type 4 gets a Flashsale built from tanggal_berakhir. addSection adds the timer
        // whenever a Flashsale is present, whatever the type.
        if (tipe == 4) {
            tampilan.setFlashsale(new Flashsale(section.optString("tanggal_berakhir")));
        }
        return tampilan;
    }

    private void addSection(ListTampilan tampilan) {
        Context context = getActivity();
        LinearLayout section = new LinearLayout(context);
        section.setOrientation(LinearLayout.VERTICAL);
        section.setBackgroundColor(GueUtils.checkValidColor(tampilan.getWarna_background()));
        // atas and bawah from the server become the top and bottom padding in pixels; the sides
        // are fixed at 16.
        section.setPadding(16, tampilan.getAtas(), 16, tampilan.getBawah());
        if (!tampilan.getHide_judul()) {
            TextView judul = new TextView(context);
            judul.setText(tampilan.getNama_tampilan());
            judul.setTextSize(18);
            judul.setTextColor(GueUtils.checkValidColor(tampilan.getWarna_judul()));
            section.addView(judul);
        }
        // The timer text is refreshed on each tick. When the countdown finishes, the whole section
        // is hidden instead of removed.
        if (tampilan.getFlashsale() != null) {
            TextView timer = new TextView(context);
            timer.setTextColor(Color.RED);
            section.addView(timer);
            // Registered so that clearTampilan and onDestroyView can release this countdown.
            flashsales.add(tampilan.getFlashsale());
            tampilan.getFlashsale().setOnTick(new onTickFlashHappend() {
                @Override
                public void onTick(String txtTimer) {
                    timer.setText(txtTimer);
                }

                @Override
                public void onFinised() {
                    section.setVisibility(View.GONE);
                }
            });
        }
        LinearLayout items = new LinearLayout(context);
        // Orientation 0 lays the items out in one row; any other value stacks them.
        items.setOrientation(tampilan.getOrientasi() == 0 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        section.addView(items);
        switch (tampilan.getTipe_tampilan()) {
            case 1:
                for (Object item : tampilan.getData_array()) {
                    ImageView slide = new ImageView(context);
                    slide.setAdjustViewBounds(true);
                    Picasso.with(context).load(((ListSlide) item).getUrl_gambar()).placeholder(R.drawable.ic_launcher).into(slide);
                    // a slide opens its destination as a notification does
                    slide.setOnClickListener(v -> GueUtils.openNotification(requireActivity(), ((ListSlide) item).getTipe(), ((ListSlide) item).getTujuan(), "", ""));
                    items.addView(slide);
                }
                break;
            case 2:
                for (Object item : tampilan.getData_array()) {
                    ListKategori kategori = (ListKategori) item;
                    items.addView(itemView(kategori.getNama_kategori(), null, new Intent(context, KategoriActivity.class).putExtra("id_kategori", kategori.getId_kategori())));
                }
                break;
            case 5:
                // A type 5 section shows a single button instead of its items. The whole section
                // is handed to DialogWidgetDigital, which lists the options when the button is
                // tapped.
                Button buka = new Button(context);
                buka.setText(tampilan.getNama_tampilan());
                buka.setOnClickListener(v -> {
                    DialogWidgetDigital dialog = new DialogWidgetDigital();
                    dialog.setAdapter(null, tampilan);
                    // The child fragment manager ties the dialog to this fragment instead of to
                    // the activity.
                    dialog.show(getChildFragmentManager(), "widget_digital");
                });
                items.addView(buka);
                break;
            case 6:
                for (Object item : tampilan.getData_array()) {
                    // The cast matches the items toTampilan built for type 6 through
                    // JelajahFragmentNew.toProduk.
                    ListKategoriProduk produk = (ListKategoriProduk) item;
                    items.addView(itemView(produk.getNama_barang(), GueUtils.getAngkaHarga(produk.getHarga_barang()),
                            new Intent(context, Detail_Barang.class).putExtra("id_barang", produk.getId_barang())));
                }
                break;
            case 7:
                WebView web = new WebView(context);
                // The section's HTML is loaded as a document with no base URL, so only absolute
                // links and sources inside it resolve.
                web.loadDataWithBaseURL(null, tampilan.getHtml(), "text/html", "utf-8", null);
                items.addView(web);
                break;
            default:
                // Types 3 and 4 and any unknown type end here. The cast matches toTampilan's
                // default branch, which built ListUnggulan for exactly those types.
                for (Object item : tampilan.getData_array()) {
                    ListUnggulan produk = (ListUnggulan) item;
                    items.addView(itemView(produk.getNama_barang(), GueUtils.getAngkaHarga(produk.getHarga_barang()),
                            new Intent(context, Detail_Barang.class).putExtra("id_barang", produk.getId_barang())));
                }
        }
        container.addView(section);
    }

    /**
     * A null price shows only the name, as categories do. Otherwise the price goes on a second
     * line, for example "Kaos" and "15000" show as "Kaos" over "Rp15.000".
     */
    private View itemView(String nama, String harga, Intent tujuan) {
        TextView item = new TextView(getActivity());
        item.setText(harga == null ? nama : nama + "\n" + harga);
        item.setPadding(8, 8, 24, 8);
        item.setOnClickListener(v -> startActivity(tujuan));
        return item;
    }

    @Override
    public void onDestroyView() {
        // Countdowns are released together with the views, so none of them keeps updating a timer
        // after the view is destroyed.
        clearTampilan();
        super.onDestroyView();
    }
}
