/*
 * Holds one digital product entry whose price is kept as text. Its natural order sorts entries by
 * that price as an integer, ascending. The hide and kontak flags start false, and the input type
 * starts at 0 until setTipeInput changes it.
 */
package co.dradevo.FRAGMENT_UTAMA.DATA_TAMPILAN;

public class ListDigital implements Comparable{


    private String id_barang;
    private String nama_barang;
    private String caption;
    private String harga_barang;
    Boolean hide = false;
    Boolean kontak = false;
    private Integer input=0;



    public Boolean getHide() {
        return hide;
    }

    public void setHide(Boolean hide) {
        this.hide = hide;
    }

    public Boolean getKontak() {
        return kontak;
    }

    public void setKontak(Boolean kontak) {
        this.kontak = kontak;
    }

    public ListDigital(String id_barang, String nama_barang, String harga_barang) {
        this.id_barang = id_barang;
        this.nama_barang = nama_barang;
        this.harga_barang = harga_barang;
    }

    public Integer getInput() {
        return input;
    }





    public String getId_barang() {
        return id_barang;
    }

    public String getCaption() {
        return caption;
    }

    public void setId_barang(String id_barang) {
        this.id_barang = id_barang;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getNama_barang() {
        return nama_barang;
    }

    public void setNama_barang(String nama_barang) {
        this.nama_barang = nama_barang;
    }

    public String getHarga_barang() {
        // A null price becomes the text "null" here, because String.valueOf is applied to an
        // Object.
        return String.valueOf(harga_barang);
    }

    public void setHarga_barang(String harga_barang) {
        this.harga_barang = harga_barang;
    }



    @Override
    public int compareTo(Object o) {
        // Both prices must parse as int, or a NumberFormatException is thrown; an argument that is
        // not a ListDigital throws ClassCastException. Example: 5000 compared with 2000 returns
        // 3000, so 5000 sorts after 2000.
        int compare=Integer.parseInt(((ListDigital)o).getHarga_barang());
        /* For Ascending order*/
        return Integer.parseInt(harga_barang)-compare;
    }

    public void setTipeInput(Integer input){
        this.input = input;
    }
}
