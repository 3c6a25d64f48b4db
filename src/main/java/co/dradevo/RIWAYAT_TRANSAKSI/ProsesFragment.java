/*
 * The Proses tab of the order list: paid orders still being handled or shipped.
 */
package co.dradevo.RIWAYAT_TRANSAKSI;

public class ProsesFragment extends TabTransaksiFragment {

    public void setProsesTransaski(Recycler_ListTransaksi adapter) {
        showList(adapter);
    }

    public void noDataProses(String message) {
        showMessage(message);
    }

    public void hideProses() {
        hideLoading();
    }
}
