/*
 * Describes one section of a screen: its display type, the items it shows, its title, colours,
 * spacing and orientation. Optional parts are set afterwards: a category id with its own spacing,
 * a Flashsale countdown, HTML content and HTML settings. The HTML settings are stored as a parsed
 * JSON object, and getTipeTinggi and getNilaiTinggi read the height settings from it with fixed
 * defaults.
 */
package co.dradevo.FRAGMENT_UTAMA.DATA_TAMPILAN;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ListTampilan {

    private final Integer tipe_tampilan;
    /**
     * The wildcard leaves the element type open, so callers must know what tipe_tampilan holds and
     * cast the items themselves.
     */
    private final ArrayList<?> data_array;
    private final String warna_background;
    private final String warna_judul;
    Integer orientasi;
    /**
     * The constructor always overwrites this default with the hide_judul argument.
     */
    Boolean hide_judul = false;
    String nama_tampilan;
    int atas;
    int bawah;
    String html;
    private String id_kategori;
    private Integer atas_kategori;
    private Integer bawah_kategori;
    private Flashsale flashsale;
    JSONObject setting_html;

    public Flashsale getFlashsale() {
        return flashsale;
    }

    public void setFlashsale(Flashsale flashsale) {
        this.flashsale = flashsale;
    }

    public String getId_kategori() {
        return id_kategori;
    }

    public void setId_kategori(String id_kategori) {
        this.id_kategori = id_kategori;
    }

    public Integer getAtas_kategori() {
        return atas_kategori;
    }

    public void setAtas_kategori(Integer atas_kategori) {
        this.atas_kategori = atas_kategori;
    }

    public Integer getBawah_kategori() {
        return bawah_kategori;
    }

    public void setBawah_kategori(Integer bawah_kategori) {
        this.bawah_kategori = bawah_kategori;
    }

    public Boolean getHide_judul() {
        return hide_judul;
    }

    public ListTampilan(Integer tipe_tampilan, ArrayList<?> data_array, Integer orientasi, String nama_tampilan, int atas, int bawah, String warna_background, String warna_judul, Boolean hide_judul) {
        this.tipe_tampilan = tipe_tampilan;
        this.data_array = data_array;
        this.orientasi = orientasi;
        this.nama_tampilan = nama_tampilan;
        this.atas = atas;
        this.bawah = bawah;
        this.warna_background = warna_background;
        this.warna_judul = warna_judul;
        this.hide_judul = hide_judul;
    }

    public String getWarna_background() {
        return warna_background;
    }

    public String getWarna_judul() {
        return warna_judul;
    }

    public int getAtas() {
        return atas;
    }

    public int getBawah() {
        return bawah;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public String getNama_tampilan() {
        return nama_tampilan;
    }

    public Integer getOrientasi() {
        return orientasi;
    }

    public Integer getTipe_tampilan() {
        return tipe_tampilan;
    }

    public ArrayList<?> getData_array() {
        return data_array;
    }

    /**
     * The literal text "null" and the empty string are ignored, and text that is not valid JSON is
     * also ignored, leaving any earlier settings in place. A null argument throws
     * NullPointerException from equals.
     */
    public void setSetting_html(String setting_html) {
        try {
            if (!setting_html.equals("null") && !setting_html.equals("")) {
                this.setting_html = new JSONObject(setting_html);
            }
        } catch (JSONException e) {
        }
    }


    /**
     * Returns "wrap" when there are no settings, when tinggi_html is absent, or when it is JSON
     * null.
     */
    public String getTipeTinggi() {
        if (setting_html != null && setting_html.has("tinggi_html")) {
            return setting_html.optString("tinggi_html", "wrap");
        }
        return "wrap";
    }

    /**
     * optInt converts numeric strings too, so {"nilai":"200"} gives 200. A missing key, absent
     * settings or a value that is not a number give 0.
     */
    public Integer getNilaiTinggi() {
        if (setting_html != null && setting_html.has("nilai")) {
            return setting_html.optInt("nilai", 0);
        }
        return 0;
    }
}
