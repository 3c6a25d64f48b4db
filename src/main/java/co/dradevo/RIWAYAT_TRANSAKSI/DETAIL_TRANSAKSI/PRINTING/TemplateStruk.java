/*
 * One entry of a receipt template: its kind, its text (or image location for GAMBAR), a title, the
 * value source (pilihan_opsi, see DialogPrintStruk.getOpsiText) and its style.
 */
package co.dradevo.RIWAYAT_TRANSAKSI.DETAIL_TRANSAKSI.PRINTING;

import java.io.Serializable;

public class TemplateStruk implements Serializable {
    private final TemplateTipe tipe;
    /** Null until the template gives one. */
    private String text = null;
    private String judul = "";
    /** 5 takes the entry's own text. */
    private Integer pilihan_opsi = 5;
    private boolean bold = false;
    private boolean underline = false;
    /** "left", "center" or "right". */
    private String alignments = "left";
    /** "normal", "wide", "tall" or "big". */
    private String font_size = "normal";

    public TemplateStruk(TemplateTipe tipe) {
        this.tipe = tipe;
    }

    public TemplateTipe getTipe_struk() {
        return tipe;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getJudul() {
        return judul;
    }

    public void setJudul(String judul) {
        this.judul = judul;
    }

    public Integer getPilihan_opsi() {
        return pilihan_opsi;
    }

    public void setPilihan_opsi(Integer pilihan_opsi) {
        this.pilihan_opsi = pilihan_opsi;
    }

    public boolean getBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public boolean getUnderline() {
        return underline;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public String getAlignments() {
        return alignments;
    }

    public void setAlignments(String alignments) {
        this.alignments = alignments;
    }

    public String getFont_size() {
        return font_size;
    }

    public void setFont_size(String font_size) {
        this.font_size = font_size;
    }
}
