/*
 * Holds one category's id, name and image, which are fixed at construction, plus a parent id that
 * stays null until setId_parent is called.
 */
package co.dradevo.FRAGMENT_UTAMA.DATA_TAMPILAN;

public class ListKategori {
    private final String id_kategori;
    private final String nama_kategori;
    private final String gambar_kategori;
    Boolean Lokasi;
    private String id_parent;

    public String getId_parent() {
        return id_parent;
    }

    public void setId_parent(String id_parent) {
        this.id_parent = id_parent;
    }

    public Boolean getLokasi() {
        return Lokasi;
    }

    public String getId_kategori() {
        return id_kategori;
    }

    public String getNama_kategori() {
        return nama_kategori;
    }

    public String getGambar_kategori() {
        return gambar_kategori;
    }

    public ListKategori(String id_kategori, String nama_kategori, String gambar_kategori) {
        this.id_kategori = id_kategori;
        this.nama_kategori = nama_kategori;
        this.gambar_kategori = gambar_kategori;
        this.Lokasi = Lokasi;

    }
}
