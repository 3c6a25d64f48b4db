/*
 * The kinds of entry a receipt template is made of, as named in the template JSON.
 */
package co.dradevo.RIWAYAT_TRANSAKSI.DETAIL_TRANSAKSI.PRINTING;

public enum TemplateTipe {
    TEKS_BEBAS, BARIS_BARU, GAMBAR, JUDUL_DAN_TEKS, GARIS_DATAR, TRANSAKSI, QR_CODE
}
