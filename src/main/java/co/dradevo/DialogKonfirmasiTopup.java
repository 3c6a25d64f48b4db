/*
 * The top-up dialog for shops that confirm top-ups by hand (konfirmasi_topup): the same form,
 * telling the user the shop confirms the request, and sending it marked for confirmation.
 */
package co.dradevo;

import androidx.fragment.app.FragmentManager;

public class DialogKonfirmasiTopup extends DialogTopup {

    public void display(FragmentManager fragmentManager, String title) {
        setTitle(title);
        show(fragmentManager, "dialog_konfirmasi_topup");
    }

    @Override
    boolean isKonfirmasi() {
        return true;
    }
}
