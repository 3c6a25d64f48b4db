/*
 * One print job for an ESC/POS receipt printer: which printer (null takes the first paired one),
 * the printer's resolution and paper width, how many characters fit on a line, and the formatted
 * texts to print in order (see PrinterTextParser for the format).
 */
package co.dradevo.RIWAYAT_TRANSAKSI.DETAIL_TRANSAKSI.PRINTING.BLUETOOTH.async;

import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;

public class AsyncEscPosPrinter {
    private final BluetoothDevice printerDevice;
    private final int printerDpi;
    private final float printerWidthMM;
    private final int printerNbrCharactersPerLine;
    private final ArrayList<String> textsToPrint = new ArrayList<>();

    public AsyncEscPosPrinter(BluetoothDevice printerDevice, int printerDpi, float printerWidthMM, int printerNbrCharactersPerLine) {
        this.printerDevice = printerDevice;
        this.printerDpi = printerDpi;
        this.printerWidthMM = printerWidthMM;
        this.printerNbrCharactersPerLine = printerNbrCharactersPerLine;
    }

    public BluetoothDevice getPrinterDevice() {
        return printerDevice;
    }

    public int getPrinterDpi() {
        return printerDpi;
    }

    /** The printable width in dots, a whole number of bytes (8 dots each). */
    public int getPrinterWidthPx() {
        int px = Math.round(printerWidthMM * printerDpi / 25.4f);
        return Math.max(8, (px + 7) / 8 * 8);
    }

    public int getPrinterNbrCharactersPerLine() {
        return printerNbrCharactersPerLine;
    }

    public AsyncEscPosPrinter addTextToPrint(String text) {
        textsToPrint.add(text);
        return this;
    }

    public ArrayList<String> getTextsToPrint() {
        return textsToPrint;
    }
}
