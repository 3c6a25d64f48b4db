/*
 * Everything a receipt prints about one transaction. The amounts are already formatted as
 * prices ("Rp0" when nothing, the voucher as "-Rp..."); it travels to the viewer as an extra.
 */
package co.dradevo.RIWAYAT_TRANSAKSI.DETAIL_TRANSAKSI.PRINTING;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Every field is final and is set only by the constructor, so an instance does not change after it
 * is built. The exceptions are the list's contents and each item's autoDetectPrint.
 */
public class DataPrinting implements Serializable {
    private final String nomor_pembayaran;
    private final String tanggal_transaksi;
    private final String nama_toko;
    /**
     * The caller's list is stored as given, without a copy, so later changes to that list show up
     * here. Serializing this object also serializes each ObjectDataTransaksi, including its
     * autoDetectPrint setting.
     */
    private final ArrayList<ObjectDataTransaksi> objectDataTransaksis;
    private final String total_produk;
    private final String total_ongkir;
    private final String kode_unik;
    private final String voucher;
    private final String text_membership;
    private final String total_bayar;
    /** A picture of the transaction stored on the device, used instead of the shop icon; or null. */
    private final String url_gambar_local;

    /**
     * Each argument is stored as passed, with no null checks and no formatting. Nine of the
     * parameters are Strings that follow the field order, so two swapped amounts still compile;
     * match the order of the fields.
     */
    public DataPrinting(String nomor_pembayaran, String tanggal_transaksi, String nama_toko,
                        ArrayList<ObjectDataTransaksi> objectDataTransaksis, String total_produk,
                        String total_ongkir, String kode_unik, String voucher, String text_membership,
                        String total_bayar, String url_gambar_local) {
        this.nomor_pembayaran = nomor_pembayaran;
        this.tanggal_transaksi = tanggal_transaksi;
        this.nama_toko = nama_toko;
        this.objectDataTransaksis = objectDataTransaksis;
        this.total_produk = total_produk;
        this.total_ongkir = total_ongkir;
        this.kode_unik = kode_unik;
        this.voucher = voucher;
        this.text_membership = text_membership;
        this.total_bayar = total_bayar;
        this.url_gambar_local = url_gambar_local;
    }

    public String getNomor_pembayaran() {
        return nomor_pembayaran;
    }

    public String getTanggal_transaksi() {
        return tanggal_transaksi;
    }

    public String getNama_toko() {
        return nama_toko;
    }

    /**
     * Returns the stored list itself, so adding an item or changing an item's autoDetectPrint
     * changes this object's contents.
     */
    public ArrayList<ObjectDataTransaksi> getObjectDataTransaksis() {
        return objectDataTransaksis;
    }

    public String getTotal_produk() {
        return total_produk;
    }

    public String getTotal_ongkir() {
        return total_ongkir;
    }

    public String getKode_unik() {
        return kode_unik;
    }

    public String getVoucher() {
        return voucher;
    }

    public String getText_membership() {
        return text_membership;
    }

    public String getTotal_bayar() {
        return total_bayar;
    }

    public String getUrl_gambar_local() {
        return url_gambar_local;
    }
}
