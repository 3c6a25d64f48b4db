/*
 * Holds one featured product for display, with every value, prices included, kept as unparsed
 * text. The id, name, price and image URL can be changed through setters. The condition, original
 * price, province, wholesale, delivery text and cashback are fixed at construction.
 */
package co.dradevo.FRAGMENT_UTAMA.DATA_TAMPILAN;

public class ListUnggulan {

    private String id_barang;
    private String nama_barang;
    private String harga_barang;
    private final String kondisi_barang;
    private String url_gambar_barang;
    private final String harga_asli;
    private final String provinsi;
    private final String grosir;
    private final String delivery_txt;
    private final String cashback;

    /**
     * All ten parameters are Strings, so swapping two arguments still compiles; callers must pass
     * them in exactly this order.
     */
    public ListUnggulan(String id_barang, String nama_barang, String harga_barang,
                        String kondisi_barang, String url_gambar_barang, String harga_asli,
                        String provinsi, String grosir, String delivery_txt, String cashback) {
        this.id_barang = id_barang;
        this.nama_barang = nama_barang;
        this.harga_barang = harga_barang;
        this.kondisi_barang = kondisi_barang;
        this.url_gambar_barang = url_gambar_barang;
        this.harga_asli = harga_asli;
        this.provinsi = provinsi;
        this.grosir = grosir;
        this.delivery_txt = delivery_txt;
        this.cashback = cashback;
    }

    public String getId_barang() {
        return id_barang;
    }

    public void setId_barang(String id_barang) {
        this.id_barang = id_barang;
    }

    public String getNama_barang() {
        return nama_barang;
    }

    public void setNama_barang(String nama_barang) {
        this.nama_barang = nama_barang;
    }

    public String getHarga_barang() {
        return harga_barang;
    }

    public void setHarga_barang(String harga_barang) {
        this.harga_barang = harga_barang;
    }

    public String getKondisi_barang() {
        return kondisi_barang;
    }

    public String getGrosir() {
        return grosir;
    }

    public String getUrl_gambar_barang() {
        return url_gambar_barang;
    }

    public void setUrl_gambar_barang(String url_gambar_barang) {
        this.url_gambar_barang = url_gambar_barang;
    }

    public String getHarga_asli() {
        return harga_asli;
    }


    public String getDelivery_txt() {
        return delivery_txt;
    }

    public String getCashback() {
        return cashback;
    }

    public String getProvinsi() {
        return provinsi;
    }

}
