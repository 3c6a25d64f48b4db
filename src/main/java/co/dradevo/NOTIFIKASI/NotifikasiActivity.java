/*
 * The signed-in user's notifications.
 */
package co.dradevo.NOTIFIKASI;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import co.dradevo.R;

/**
 * Reads no intent extras and sets no text; onCreate only inflates the shared web_screen layout
 * that KategoriActivity and KontakActivity also use.
 */
public class NotifikasiActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_screen);
    }
}
