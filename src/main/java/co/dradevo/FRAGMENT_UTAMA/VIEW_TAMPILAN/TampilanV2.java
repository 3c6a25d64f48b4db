/*
 * The V2 header of Dashboard_New (display type 1): the app bar opens with the header image over
 * the home page when it is at its top, and closes on the other pages; the balance card shows
 * under it only when the balance is on.
 */
package co.dradevo.FRAGMENT_UTAMA.VIEW_TAMPILAN;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.google.android.material.appbar.AppBarLayout;

import co.dradevo.R;

public class TampilanV2 {
    private final AppBarLayout appBar;
    private final View cardSaldo;
    private ImageView imageViewHeader;
    private boolean saldoShown;

    public TampilanV2(Activity activity) {
        appBar = activity.findViewById(R.id.main_app_bar);
        cardSaldo = activity.findViewById(R.id.linier_saldo);
    }

    public void hideCardSaldo() {
        saldoShown = false;
        cardSaldo.setVisibility(View.GONE);
    }

    public void showCardSaldo() {
        saldoShown = true;
        cardSaldo.setVisibility(View.VISIBLE);
    }

    /** open: the page shown is home; onTop: that page is scrolled to its top. */
    public void setOpen(boolean open, boolean onTop) {
        appBar.setExpanded(open && onTop);
        if (imageViewHeader != null) {
            imageViewHeader.setVisibility(open ? View.VISIBLE : View.GONE);
        }
        cardSaldo.setVisibility(open && saldoShown ? View.VISIBLE : View.GONE);
    }

    public void setImageViewHeader(ImageView imageView) {
        imageViewHeader = imageView;
        imageView.setVisibility(View.VISIBLE);
    }
}
