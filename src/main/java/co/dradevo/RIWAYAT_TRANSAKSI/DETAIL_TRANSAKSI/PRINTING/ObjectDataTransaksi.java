/*
 * One item of a transaction as the receipt prints it. Amounts are kept as the server sent them;
 * the receipt formats them.
 */
package co.dradevo.RIWAYAT_TRANSAKSI.DETAIL_TRANSAKSI.PRINTING;

import java.io.Serializable;

public class ObjectDataTransaksi implements Serializable {
    private final String nama_produk;
    private final String jumlah_produk;
    private final String harga_produk;
    private final String note;
    private final String varian;
    /** The serial number or shipping receipt; "-" when there is none. */
    private final String resi;
    /** JSON object text of a bill inquiry (name, meter id, ...), or null. */
    private final String list_inquery;
    private AutoDetectPrint autoDetectPrint = AutoDetectPrint.STANDART;

    public ObjectDataTransaksi(String nama_produk, String jumlah_produk, String harga_produk, String note,
                               String varian, String resi, String list_inquery) {
        this.nama_produk = nama_produk;
        this.jumlah_produk = jumlah_produk;
        this.harga_produk = harga_produk;
        this.note = note;
        this.varian = varian;
        this.resi = resi;
        this.list_inquery = list_inquery;
    }

    public String getNama_produk() {
        return nama_produk;
    }

    public String getJumlah_produk() {
        return jumlah_produk;
    }

    public String getHarga_produk() {
        return harga_produk;
    }

    public String getNote() {
        return note;
    }

    public String getVarian() {
        return varian;
    }

    public String getResi() {
        return resi;
    }

    public String getList_inquery() {
        return list_inquery;
    }

    public AutoDetectPrint getAutoDetectPrint() {
        return autoDetectPrint;
    }

    public void setAutoDetectPrint(AutoDetectPrint autoDetectPrint) {
        this.autoDetectPrint = autoDetectPrint;
    }
}
