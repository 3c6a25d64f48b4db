/*
 * The signed-in user's chats; the extra admin opens it on the chat with the shop's admin.
 */
package co.dradevo.AKUN.CHAT;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import co.dradevo.R;

public class SemuaChatActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_screen);
        if (getIntent().getStringExtra("admin") != null) {
            ((TextView) findViewById(R.id.web_screen_isi)).setText("Chat dengan admin");
        }
    }
}
