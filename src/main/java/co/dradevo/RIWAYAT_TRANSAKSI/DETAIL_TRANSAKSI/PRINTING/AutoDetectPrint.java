/*
 * The product category a transaction item is tagged with, which picks the receipt template.
 */
package co.dradevo.RIWAYAT_TRANSAKSI.DETAIL_TRANSAKSI.PRINTING;

public enum AutoDetectPrint {
    VOUCHER, PLN, PULSA, STANDART
}
