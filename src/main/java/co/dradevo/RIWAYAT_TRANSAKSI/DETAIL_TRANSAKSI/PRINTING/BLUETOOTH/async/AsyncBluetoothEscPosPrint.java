/*
 * Prints over Bluetooth: to the job's printer, or else to the first device paired with this phone,
 * through a serial-port (SPP) RFCOMM socket.
 */
package co.dradevo.RIWAYAT_TRANSAKSI.DETAIL_TRANSAKSI.PRINTING.BLUETOOTH.async;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Set;
import java.util.UUID;

/**
 * Subclasses AsyncEscPosPrint by opening the Bluetooth link in connect and closing it in
 * disconnect.
 */
public class AsyncBluetoothEscPosPrint extends AsyncEscPosPrint {
    /**
     * This is the standard Serial Port Profile service UUID, which the RFCOMM socket uses to reach
     * the printer's serial service.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * The socket is held from connect until disconnect, which sets it back to null.
     */
    private BluetoothSocket socket;

    public AsyncBluetoothEscPosPrint(Context context, OnPrintFinished onPrintFinished) {
        super(context, onPrintFinished);
    }

    @Override
    protected OutputStream connect(AsyncEscPosPrinter printer) throws IOException, PrintError {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A device with no Bluetooth adapter is reported as having no printer.
        if (adapter == null) {
            throw new PrintError(FINISH_NO_PRINTER);
        }
        if (!adapter.isEnabled()) {
            throw new PrintError(FINISH_BLUETOOTH_OFF);
        }
        BluetoothDevice device = printer.getPrinterDevice();
        if (device == null) {
            Set<BluetoothDevice> bonded = adapter.getBondedDevices();
            if (bonded == null || bonded.isEmpty()) {
                throw new PrintError(FINISH_NO_PRINTER);
            }
            // When several devices are paired, the set's iteration order decides which one is
            // used.
            device = bonded.iterator().next();
        }
        socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
        // This call blocks until the link is up; an IOException here is reported by the base class
        // as FINISH_PRINTER_DISCONNECTED.
        socket.connect();
        return socket.getOutputStream();
    }

    @Override
    protected void disconnect() {
        // disconnect also runs after connect has failed early, so the socket can be null here.
        if (socket != null) {
            try {
                // Printers drop what is still in their buffer when the link closes at once.
                if (socket.isConnected()) {
                    Thread.sleep(300);
                }
                // Errors while closing are ignored, because the print's outcome is already
                // decided.
                socket.close();
            } catch (IOException | InterruptedException ignored) {
            }
            socket = null;
        }
    }
}
