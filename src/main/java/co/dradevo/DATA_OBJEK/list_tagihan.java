/*
 * One transaction as the order list shows it: the first product's name, the payment number, the
 * total to pay, the product picture and the payment and shipping states the tabs sort by.
 */
package co.dradevo.DATA_OBJEK;

public class list_tagihan {
    private final String nama_barang;
    private final String nomor_pembayaran;
    private final String total;
    private final String url_gambar_barang;
    private final String status_bayar;
    private final String status_pengiriman;

    public list_tagihan(String nama_barang, String nomor_pembayaran, String total, String url_gambar_barang,
                        String status_bayar, String status_pengiriman) {
        this.nama_barang = nama_barang;
        this.nomor_pembayaran = nomor_pembayaran;
        this.total = total;
        this.url_gambar_barang = url_gambar_barang;
        this.status_bayar = status_bayar;
        this.status_pengiriman = status_pengiriman;
    }

    public String getNama_barang() {
        return nama_barang;
    }

    public String getNomor_pembayaran() {
        return nomor_pembayaran;
    }

    public String getTotal() {
        return total;
    }

    public String getUrl_gambar_barang() {
        return url_gambar_barang;
    }

    public String getStatus_bayar() {
        return status_bayar;
    }

    public String getStatus_pengiriman() {
        return status_pengiriman;
    }
}
