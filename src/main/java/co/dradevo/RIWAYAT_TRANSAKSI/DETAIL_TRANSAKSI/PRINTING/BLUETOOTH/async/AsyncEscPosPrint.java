/*
 * Prints an AsyncEscPosPrinter job off the main thread: opens the connection the subclass gives,
 * turns each formatted text into ESC/POS bytes, writes them and feeds and cuts the paper. A
 * progress dialog shows while it runs; the outcome is shown in a dialog and reported to
 * OnPrintFinished with one of the FINISH_ codes.
 */
package co.dradevo.RIWAYAT_TRANSAKSI.DETAIL_TRANSAKSI.PRINTING.BLUETOOTH.async;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import co.dradevo.R;
import co.dradevo.RIWAYAT_TRANSAKSI.DETAIL_TRANSAKSI.PRINTING.BLUETOOTH.textparser.PrinterTextParser;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

/**
 * The task takes print jobs, publishes PROGRESS_ stages as its progress, and returns a FINISH_
 * code; subclasses supply only the link, through connect and disconnect.
 */
public abstract class AsyncEscPosPrint extends AsyncTask<AsyncEscPosPrinter, Integer, Integer> {
    /**
     * Any result other than the four known codes is shown with the no-printer message.
     */
    public static final int FINISH_SUCCESS = 1;
    public static final int FINISH_NO_PRINTER = 2;
    public static final int FINISH_BLUETOOTH_OFF = 3;
    public static final int FINISH_PRINTER_DISCONNECTED = 4;
    public static final int FINISH_NO_PERMISSION = 5;

    private static final int PROGRESS_CONNECTING = 1;
    private static final int PROGRESS_PRINTING = 2;

    public interface OnPrintFinished {
        void onError(AsyncEscPosPrinter asyncEscPosPrinter, int codeException);

        void onSuccess(AsyncEscPosPrinter asyncEscPosPrinter);
    }

    /** Thrown by connect when there is nothing to print to; carries a FINISH_ code. */
    protected static class PrintError extends Exception {
        final int code;

        public PrintError(int code) {
            this.code = code;
        }
    }

    /**
     * Holding the context weakly keeps a running job from keeping its activity alive.
     */
    private final WeakReference<Context> weakContext;
    private final OnPrintFinished onPrintFinished;
    /**
     * The dialog is created only when a usable context exists at start, and later steps check it
     * for null.
     */
    private ProgressDialog dialog;
    /**
     * The job is kept for the finish callback; it stays null when execute was given no job, and
     * the callback then receives null.
     */
    private AsyncEscPosPrinter printer;

    public AsyncEscPosPrint(Context context, OnPrintFinished onPrintFinished) {
        this.weakContext = new WeakReference<>(context);
        this.onPrintFinished = onPrintFinished;
    }

    /** Opens the printer and returns the stream its bytes go to. Runs in the background. */
    protected abstract OutputStream connect(AsyncEscPosPrinter printer) throws IOException, PrintError;

    /** Closes what connect opened; called whatever happened. */
    protected abstract void disconnect();

    /**
     * This returns null when the context is gone or is an Activity that is finishing; any other
     * context is returned as it is.
     */
    private Context usableContext() {
        Context context = weakContext.get();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return null;
        }
        return context;
    }

    @Override
    protected void onPreExecute() {
        Context context = usableContext();
        if (context != null) {
            dialog = new ProgressDialog(context);
            dialog.setTitle(context.getString(R.string.trans_print_title));
            dialog.setMessage(context.getString(R.string.trans_print_connecting));
            // The dialog cannot be dismissed while the connection is open.
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    @Override
    protected Integer doInBackground(AsyncEscPosPrinter... printers) {
        // With no job, the task returns before the try block, so neither connect nor disconnect
        // runs.
        if (printers.length == 0) {
            return FINISH_NO_PRINTER;
        }
        printer = printers[0];
        try {
            publishProgress(PROGRESS_CONNECTING);
            OutputStream out = connect(printer);
            publishProgress(PROGRESS_PRINTING);
            PrinterTextParser parser = new PrinterTextParser(printer.getPrinterNbrCharactersPerLine());
            // INIT resets the printer first, which matches the plain style a new parser assumes;
            // the texts are then written in the order they were added, with one parser keeping the
            // style across them.
            out.write(PrinterTextParser.INIT);
            for (String text : printer.getTextsToPrint()) {
                out.write(parser.parse(text));
            }
            out.write(PrinterTextParser.FEED_AND_CUT);
            out.flush();
            return FINISH_SUCCESS;
        } catch (PrintError e) {
            return e.code;
        } catch (SecurityException e) {
            return FINISH_NO_PERMISSION;
        } catch (IOException e) {
            return FINISH_PRINTER_DISCONNECTED;
        } finally {
            // This runs on every path out of the try block, including after errors, and closes
            // what connect opened.
            disconnect();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        Context context = usableContext();
        if (dialog != null && context != null) {
            dialog.setMessage(context.getString(progress[0] == PROGRESS_CONNECTING
                    ? R.string.trans_print_connecting : R.string.trans_print_printing));
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        // The dialog is dismissed even when the context is no longer usable, so it is not left
        // showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;

        Context context = usableContext();
        if (context != null) {
            int message;
            switch (result) {
                case FINISH_SUCCESS:
                    message = R.string.trans_print_success;
                    break;
                case FINISH_BLUETOOTH_OFF:
                    message = R.string.trans_print_bluetooth_off;
                    break;
                case FINISH_PRINTER_DISCONNECTED:
                    message = R.string.trans_print_disconnected;
                    break;
                case FINISH_NO_PERMISSION:
                    message = R.string.trans_print_no_permission;
                    break;
                default:
                    message = R.string.trans_print_no_printer;
                    break;
            }
            new AlertDialog.Builder(context)
                    .setTitle(R.string.trans_print_title)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }

        // The callback runs whether or not the result dialog could be shown.
        if (onPrintFinished != null) {
            if (result == FINISH_SUCCESS) {
                onPrintFinished.onSuccess(printer);
            } else {
                onPrintFinished.onError(printer, result);
            }
        }
    }
}
