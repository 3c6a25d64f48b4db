/*
 * Screen with an action bar that shows one of the shop's custom pages, the one whose id comes in
 * the extra id_page, through KostumFragment, with a progress bar while a link loads. A digital
 * widget page opens DialogWidgetDigital, which ends this screen when it closes. The file chooser's
 * answer (request code 100) goes back to the fragment's WebView.
 */
package co.dradevo;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import co.dradevo.FRAGMENT_UTAMA.KostumFragment;

public class KostumPage extends AppCompatActivity {
    private KostumFragment kostumFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_kostum_page);
        kostumFragment = (KostumFragment) getSupportFragmentManager().findFragmentById(R.id.web_kostum_container);
        if (kostumFragment == null) {
            kostumFragment = new KostumFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.web_kostum_container, kostumFragment).commitNow();
        }
        kostumFragment.setId_page(getIntent().getStringExtra("id_page"));
    }

    /** The WebView that shows the page. */
    public WebView getWebview() {
        return findViewById(R.id.web_html_fragment);
    }

    public void closeKostumPageActivity() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            kostumFragment.onWebviewActivityResult(resultCode, data);
        }
    }
}
