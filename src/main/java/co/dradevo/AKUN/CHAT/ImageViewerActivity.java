/*
 * Shows one picture full screen, from a local file or a web address (extra "url"), with the
 * extra "title" as the screen title. For a receipt (extra "isstruk") it also offers printing the
 * same receipt on the paired Bluetooth printer, from the template, transaction data and icon
 * address it was opened with (extras "template_data", "data_printing", "url_icon").
 */
package co.dradevo.AKUN.CHAT;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import co.dradevo.R;
import co.dradevo.RIWAYAT_TRANSAKSI.DETAIL_TRANSAKSI.PRINTING.DataPrinting;
import co.dradevo.RIWAYAT_TRANSAKSI.DETAIL_TRANSAKSI.PRINTING.DialogPrintStruk;
import co.dradevo.RIWAYAT_TRANSAKSI.DETAIL_TRANSAKSI.PRINTING.StrukTemplateFinal;

import com.squareup.picasso.Picasso;

import es.dmoral.toasty.Toasty;

import java.io.File;

public class ImageViewerActivity extends AppCompatActivity {
    /**
     * Request code that links the BLUETOOTH_CONNECT answer in onRequestPermissionsResult back to
     * cetakBluetooth; answers with any other code are passed over there.
     */
    private static final int REQUEST_BLUETOOTH = 31;

    /**
     * The receipt extras are read once in onCreate and kept in these fields, because
     * cetakBluetooth may run a second time, after the permission prompt, without the intent at
     * hand.
     */
    private StrukTemplateFinal template_data;
    private DataPrinting data_printing;
    private String url_icon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);

        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            setTitle(title);
        }

        ImageView gambar = findViewById(R.id.gambar_viewer);
        // A url that names an existing file is decoded from disk; otherwise any non-empty url is
        // loaded over the network by Picasso, and a null or empty url leaves the picture blank.
        if (url != null && new File(url).exists()) {
            gambar.setImageBitmap(BitmapFactory.decodeFile(url));
        } else if (url != null && !url.isEmpty()) {
            Picasso.with(this).load(url).into(gambar);
        }

        Button cetak = findViewById(R.id.cetak_viewer);
        template_data = (StrukTemplateFinal) getIntent().getSerializableExtra("template_data");
        data_printing = (DataPrinting) getIntent().getSerializableExtra("data_printing");
        url_icon = getIntent().getStringExtra("url_icon");
        // The print button appears only for a receipt whose template and transaction data both
        // arrived; url_icon is passed on even when it is null.
        if (getIntent().getBooleanExtra("isstruk", false) && template_data != null && data_printing != null) {
            cetak.setVisibility(View.VISIBLE);
            cetak.setOnClickListener(v -> cetakBluetooth());
        } else {
            cetak.setVisibility(View.GONE);
        }
    }

    private void cetakBluetooth() {
        // From Android 12 on, talking to a paired device needs the runtime permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            // Printing stops here while the system prompt is open, and onRequestPermissionsResult
            // calls this method again once the permission is granted.
            requestPermissions(new String[]{Manifest.permission.BLUETOOTH_CONNECT}, REQUEST_BLUETOOTH);
            return;
        }
        // The dialog receives the transaction data and icon address and is shown before
        // startPrinterBluetooth is handed the template.
        DialogPrintStruk dialogPrintStruk = new DialogPrintStruk(this);
        dialogPrintStruk.setDataPrinting(this, data_printing);
        dialogPrintStruk.setUrl_icon(url_icon);
        dialogPrintStruk.show();
        dialogPrintStruk.startPrinterBluetooth(template_data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_BLUETOOTH) {
            // An empty result array, as when the prompt is cancelled, counts as a refusal and
            // shows the no-permission toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                cetakBluetooth();
            } else {
                Toasty.error(this, getString(R.string.trans_print_no_permission), Toast.LENGTH_LONG).show();
            }
        }
    }
}
