/*
 * The Tagihan tab of the order list: unpaid orders.
 */
package co.dradevo.RIWAYAT_TRANSAKSI;

public class TagihanFragment extends TabTransaksiFragment {

    public void setTagihanFragment(Recycler_ListTransaksi adapter) {
        showList(adapter);
    }

    public void noDataTagihan(String message) {
        showMessage(message);
    }

    public void hideTagihan() {
        hideLoading();
    }
}
