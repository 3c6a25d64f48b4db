/*
 * Chrome client of the shop's WebViews: a page's file input opens the system file chooser for
 * request code 100; the host activity hands the result back through setOnActivityResult, which
 * answers the page's pending callback once.
 */
package id.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

public class MyWebChromeClient extends WebChromeClient {
    private final Activity activity;
    private ValueCallback<Uri[]> asw_file_path;

    public MyWebChromeClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // A chooser still open is answered with nothing before the new one takes its place.
        if (asw_file_path != null) {
            asw_file_path.onReceiveValue(null);
        }
        asw_file_path = filePathCallback;
        Intent intent = fileChooserParams != null ? fileChooserParams.createIntent() : null;
        if (intent == null) {
            intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
        }
        try {
            // Hosts forward request code 100 back to setOnActivityResult.
            activity.startActivityForResult(intent, 100);
        } catch (ActivityNotFoundException e) {
            asw_file_path = null;
            Toasty.warning(activity, "Aplikasi pemilih file tidak ditemukan", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /** True while a page waits for the file chooser's answer. */
    public boolean isiRequestFileChoser() {
        return asw_file_path != null;
    }

    public ValueCallback<Uri[]> getAsw_file_path() {
        return asw_file_path;
    }

    /** Answers the waiting page with the chosen files (none when cancelled). */
    public void setOnActivityResult(int resultCode, Intent data) {
        if (asw_file_path == null) {
            return;
        }
        Uri[] hasil = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (data.getClipData() != null) {
                hasil = new Uri[data.getClipData().getItemCount()];
                for (int i = 0; i < hasil.length; i++) {
                    hasil[i] = data.getClipData().getItemAt(i).getUri();
                }
            } else if (data.getData() != null) {
                hasil = new Uri[]{data.getData()};
            }
        }
        asw_file_path.onReceiveValue(hasil);
        asw_file_path = null;
    }
}
