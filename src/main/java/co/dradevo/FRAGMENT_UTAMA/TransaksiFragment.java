/*
 * Shows the user's orders in three tabs (Tagihan, Proses, Riwayat) inside a view pager and fills
 * them from one server reply. onStart runs the load once per fragment instance. With no signed-in
 * user it only posts a sign-in prompt to every tab. Otherwise it requests the order list, and
 * onTaskCompleted sorts each entry into one of three lists by its payment and shipping status. It
 * then passes each list, or an empty message, to the matching child fragment, which it finds by
 * its index in the adapter.
 */
package co.dradevo.FRAGMENT_UTAMA;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import co.dradevo.AsyncTaskCompleteListener;
import co.dradevo.DATA_OBJEK.list_tagihan;
import co.dradevo.GueUtils;
import co.dradevo.HttpRequesterNew;
import co.dradevo.R;
import co.dradevo.RIWAYAT_TRANSAKSI.ProsesFragment;
import co.dradevo.RIWAYAT_TRANSAKSI.Recycler_ListTransaksi;
import co.dradevo.RIWAYAT_TRANSAKSI.RiwayatFragment;
import co.dradevo.RIWAYAT_TRANSAKSI.TagihanFragment;

import com.google.android.material.tabs.TabLayout;

import es.dmoral.toasty.Toasty;

import id.costum.AdapterFragment;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransaksiFragment extends Fragment implements AsyncTaskCompleteListener {


    private AdapterFragment adapter;

    /**
     * Each reply entry goes into exactly one of these lists, and each list backs the adapter given
     * to one child tab.
     */
    private final ArrayList<list_tagihan> list_proses = new ArrayList<>();
    private final ArrayList<list_tagihan> list_riwayat = new ArrayList<>();
    private final ArrayList<list_tagihan> list_tagihan = new ArrayList<>();

    /**
     * Set after the first load in onStart, so that returning to this fragment neither sends the
     * request again nor adds the same rows a second time.
     */
    boolean hasLoaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transaksi, container, false);

        ViewPager viewPager = view.findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        TabLayout tabLayout = view.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        // Index 1 is Proses in the order setupViewPager adds the pages, so the screen opens on
        // that tab.
        viewPager.setCurrentItem(1);


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        if (getActivity()!=null && !hasLoaded) {
            if (isAdded()){
                // A user id of "none" means no user is signed in; then no request is sent and
                // every tab gets the sign-in prompt instead of data.
                if (!GueUtils.id_user( getActivity()).equals("none")){
                    getData();

                }else {
                    // The task's background step does nothing; it only defers the tab updates to
                    // onPostExecute, after the pager has been set up.
                    new setAdapterTask().execute();
                }

                hasLoaded=true;
            }
        }
    }

    /**
     * Pages are added in the order Tagihan, Proses, Riwayat, and every cast at indices 0, 1 and 2
     * in this class depends on that order.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new AdapterFragment(getChildFragmentManager());
        adapter.addFragment(new TagihanFragment(), "Tagihan");
        adapter.addFragment(new ProsesFragment(), "Proses");
        adapter.addFragment(new RiwayatFragment(), "Riwayat");

        // A limit of 3 covers every neighbour of any page, so all three children stay alive and
        // can take data while they are off screen.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
    }
    private class setAdapterTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPostExecute(Void aVoid) {
            // The isAdded check guards getActivity below, which returns null once the fragment is
            // detached.
            if (isAdded()){
                TagihanFragment tagihanFragment = (TagihanFragment) adapter.getmFragments().get(0);
                ProsesFragment prosesFragment= (ProsesFragment) adapter.getmFragments().get(1);
                RiwayatFragment riwayatFragment = (RiwayatFragment) adapter.getmFragments().get(2);




                tagihanFragment.hideTagihan();
                prosesFragment.hideProses();
                riwayatFragment.hideRiwayat();

                // The same prompt, fixed text followed by the store name resource, goes to all
                // three tabs.
                String txt = "Login atau Daftar di "+ getActivity().getString(R.string.toko_name);
                prosesFragment.noDataProses(txt);
                riwayatFragment.noDataRiwayat(txt);
                tagihanFragment.noDataTagihan(txt);
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }
    }


    private void getData(){
        HashMap<String, String> param = new HashMap<>();
        param.put("url", getString(R.string.endpoint) + "dashboard/list_transaksi.php");
        param.put("id_user", GueUtils.id_user(getActivity()));
        param.put("token", GueUtils.token(getActivity()));

        // The request is tagged with request code 1 and this fragment as listener; the reply
        // arrives in onTaskCompleted and a timeout arrives in onTimeOut.
        new HttpRequesterNew(getActivity(), param, 1, this);
    }

    @Override
    public void onTaskCompleted(String result, int requestCode) {
        // A reply that arrives after the fragment is detached is dropped, because the child
        // lookups and the toast both need an attached fragment.
        if (isAdded()) {
            try {
                JSONObject jsonObject = new JSONObject(result);

                TagihanFragment tagihanFragment = (TagihanFragment) adapter.getmFragments().get(0);
                ProsesFragment prosesFragment = (ProsesFragment) adapter.getmFragments().get(1);
                RiwayatFragment riwayatFragment = (RiwayatFragment) adapter.getmFragments().get(2);

                // Lists are filled only when status is "ok" and a data key exists; any other reply
                // gives every tab its empty message.
                if (jsonObject.optString("status").equals("ok") && jsonObject.has("data")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);

                        // A status_bayar of "pending" always goes to Tagihan, whatever the
                        // shipping status.
                        if (object.optString("status_bayar").equals("pending")) {

                            list_tagihan.add(new list_tagihan(
                                    object.optString("nama_barang"),
                                    object.optString("nomor_pembayaran"),
                                    object.optString("total"),
                                    object.optString("url_gambar_barang"),
                                    object.optString("status_bayar"),
                                    object.optString("status_pengiriman")
                            ));

                        } else {
                            // A non-pending entry goes to Proses unless status_pengiriman is
                            // "lunas" or "selesai", which send it to Riwayat. For example, a paid
                            // entry whose shipping status is "selesai" lands in Riwayat.
                            if (!object.optString("status_bayar").equals("pending") && !object.optString("status_pengiriman").equals("lunas") && !object.optString("status_pengiriman").equals("selesai")) {
                                list_proses.add(new list_tagihan(
                                        object.optString("nama_barang"),
                                        object.optString("nomor_pembayaran"),
                                        object.optString("total"),
                                        object.optString("url_gambar_barang"),
                                        object.optString("status_bayar"),
                                        object.optString("status_pengiriman")
                                ));
                            } else {
                                list_riwayat.add(new list_tagihan(
                                        object.optString("nama_barang"),
                                        object.optString("nomor_pembayaran"),
                                        object.optString("total"),
                                        object.optString("url_gambar_barang"),
                                        object.optString("status_bayar"),
                                        object.optString("status_pengiriman")
                                ));
                            }

                        }
                    }

                    // A tab shows its list only when the list is non-empty and its fragment is
                    // added; otherwise it gets the empty message. An exception thrown here is
                    // caught, so the hide calls below still run.
                    try {
                        if (list_proses.size() > 0 && prosesFragment.isAdded()) {
                            prosesFragment.setProsesTransaski(new Recycler_ListTransaksi(getActivity(), list_proses));
                        } else {
                            prosesFragment.noDataProses(
                                    "Belum ada pesanan yang diproses, ayo mulai belanja!"
                                    );
                        }

                        if (list_riwayat.size() > 0 && riwayatFragment.isAdded()) {
                            riwayatFragment.setRiwayatFragment(new Recycler_ListTransaksi(getActivity(), list_riwayat));
                        } else {
                            riwayatFragment.noDataRiwayat("Belum ada riwayat pesanan, ayo mulai berbelanja!");
                        }
                        if (list_tagihan.size() > 0 && tagihanFragment.isAdded()) {
                            tagihanFragment.setTagihanFragment(new Recycler_ListTransaksi(getActivity(), list_tagihan));
                        } else {
                            tagihanFragment.noDataTagihan("Belum ada tagihan, ayo mulai berbelanja!");
                        }
                    } catch (Exception e) {
                    }
                } else {
                    if (prosesFragment.isAdded()) {
                        prosesFragment.noDataProses("Belum ada pesanan yang diproses, ayo mulai belanja!");
                        riwayatFragment.noDataRiwayat("Belum ada riwayat pesanan, ayo mulai berbelanja!");
                        tagihanFragment.noDataTagihan("Belum ada tagihan, ayo mulai berbelanja!");
                    }
                }

                // The hide calls run after both the filled branch and the empty branch, but not
                // after a parse failure, because the JSONException catch skips them.
                if (tagihanFragment.isAdded()) {
                    tagihanFragment.hideTagihan();
                }

                if (prosesFragment.isAdded()) {
                    prosesFragment.hideProses();
                }

                if (riwayatFragment.isAdded()) {
                    riwayatFragment.hideRiwayat();

                }


            } catch (JSONException e) {
                // A reply that is not valid JSON leaves all three tabs as they were and only shows
                // a retry toast.
                Toasty.warning(getActivity(), "Silahkan ulangi kembali", Toast.LENGTH_LONG).show();

            }
        }
    }

    /**
     * A timeout changes nothing on screen.
     */
    @Override
    public void onTimeOut() {

    }
}
