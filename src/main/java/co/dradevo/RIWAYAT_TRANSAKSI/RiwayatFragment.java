/*
 * The Riwayat tab of the order list: finished orders.
 */
package co.dradevo.RIWAYAT_TRANSAKSI;

public class RiwayatFragment extends TabTransaksiFragment {

    public void setRiwayatFragment(Recycler_ListTransaksi adapter) {
        showList(adapter);
    }

    public void noDataRiwayat(String message) {
        showMessage(message);
    }

    public void hideRiwayat() {
        hideLoading();
    }
}
