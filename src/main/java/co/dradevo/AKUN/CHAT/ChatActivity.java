/*
 * Chat about one product, opened with its id_barang and nama_barang.
 */
package co.dradevo.AKUN.CHAT;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import co.dradevo.R;

public class ChatActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the product's name from the intent is shown, in the text view of the shared
        // web_screen layout; the id_barang extra is not read here.
        setContentView(R.layout.web_screen);
        ((TextView) findViewById(R.id.web_screen_isi)).setText(getIntent().getStringExtra("nama_barang"));
    }
}
