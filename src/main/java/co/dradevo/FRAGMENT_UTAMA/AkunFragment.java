/*
 * The account page: the shop's account header image (BrandUtls.getAkunUrl), the user's name, and
 * the account menu. The menu is the shop's own (BrandUtls.getListAkun: list_menu of judul and
 * id_page, each opening that custom page) followed by the app's account screens; a guest gets a
 * login and a registration button instead.
 */
package co.dradevo.FRAGMENT_UTAMA;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

import co.dradevo.AKUN.AlamatSaya;
import co.dradevo.AKUN.FavoriteActivity;
import co.dradevo.AKUN.InformasiUser;
import co.dradevo.AKUN.PromoActivity;
import co.dradevo.AUTH.DaftarActivity;
import co.dradevo.AUTH.KostumLoginActivity;
import co.dradevo.BrandUtls;
import co.dradevo.DASHBOARD.SaveAkunSetting;
import co.dradevo.FRAGMENT_UTAMA.SALDO.SaldoHistoryActivity;
import co.dradevo.GueUtils;
import co.dradevo.KostumPage;
import co.dradevo.R;

public class AkunFragment extends Fragment {
    ImageView img_akun;
    TextView txt_nama_akun;
    LinearLayout akun_menu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_akun, parent, false);
        img_akun = view.findViewById(R.id.img_akun);
        txt_nama_akun = view.findViewById(R.id.txt_nama_akun);
        akun_menu = view.findViewById(R.id.akun_menu);
        // The image comes from BrandUtls.getAkunUrl; loadImage hides the view when that returns
        // null, an empty string or "none".
        loadImage(BrandUtls.getAkunUrl(requireActivity()));
        // The menu is drawn straight away from the stored values. For a signed-in user it is drawn
        // again when the account data arrives below.
        recreatedMenu();
        // the account page, where there is one, loads the account's data (Dashboard_New leaves it)
        if (!GueUtils.id_user(requireActivity()).equals("none")) {
            new SaveAkunSetting(requireActivity()) {
                @Override
                public void onTaskCompleted(String response, int responseCode) {
                    // super runs first, so SaveAkunSetting has stored the account data before
                    // recreatedMenu reads the name back from the preferences.
                    super.onTaskCompleted(response, responseCode);
                    // drawn again with the name that the account data stored
                    if (isAdded()) {
                        recreatedMenu();
                    }
                }
            }.saveSetting();
        }
        return view;
    }

    /** Shows the account header image; "none" hides it. */
    public void loadImage(String url) {
        // Before onCreateView has found the view there is nothing to load into, so the call does
        // nothing.
        if (img_akun == null) {
            return;
        }
        if (url == null || url.equals("none") || url.isEmpty()) {
            img_akun.setVisibility(View.GONE);
        } else {
            img_akun.setVisibility(View.VISIBLE);
            Picasso.with(getActivity()).load(url).placeholder(R.drawable.ic_launcher).into(img_akun);
        }
    }

    public void recreatedMenu() {
        // recreatedMenu can also run from the reply callback, so it checks that the view and the
        // activity are still there before touching either.
        if (akun_menu == null || getActivity() == null) {
            return;
        }
        // Everything is removed first, so each rebuild replaces the menu instead of adding a
        // second copy under the first.
        akun_menu.removeAllViews();
        // "none" is what id_user returns when no session is stored. This branch returns early, so
        // a guest never sees the shop's entries or the account screens.
        if (GueUtils.id_user(getActivity()).equals("none")) {
            txt_nama_akun.setText(R.string.akun_tamu);
            Button login = new Button(getActivity());
            login.setText(R.string.akun_login);
            // false keeps this activity in the back stack, so leaving the login returns to the
            // account page.
            login.setOnClickListener(v -> GueUtils.redirectToLogin(requireActivity(), false));
            akun_menu.addView(login);
            // registration opens the shop's own register page where it has one, else the plain form
            Button daftar = new Button(getActivity());
            daftar.setText(R.string.akun_daftar);
            daftar.setOnClickListener(v -> {
                startActivity(GueUtils.isKostumLogin(requireActivity()) ? new Intent(getActivity(), KostumLoginActivity.class).putExtra("register", true)
                        : new Intent(getActivity(), DaftarActivity.class));
            });
            akun_menu.addView(daftar);
            return;
        }
        txt_nama_akun.setText(GueUtils.nama(getActivity()));
        // A missing or malformed menu leaves menu null, so the loop below adds nothing and only
        // the app's own screens are listed.
        String listAkun = BrandUtls.getListAkun(getActivity());
        JSONArray menu = null;
        try {
            menu = new JSONObject(listAkun).optJSONArray("list_menu");
        } catch (Exception ignored) {
        }
        for (int i = 0; menu != null && i < menu.length(); i++) {
            JSONObject item = menu.optJSONObject(i);
            // Each entry opens KostumPage with its id_page. optString gives an empty title or id
            // when the key is missing.
            addMenu(item.optString("judul"), new Intent(getActivity(), KostumPage.class).putExtra("id_page", item.optString("id_page")));
        }
        addMenu(getString(R.string.akun_informasi), new Intent(getActivity(), InformasiUser.class));
        addMenu(getString(R.string.akun_alamat), new Intent(getActivity(), AlamatSaya.class));
        addMenu(getString(R.string.akun_favorit), new Intent(getActivity(), FavoriteActivity.class));
        addMenu(getString(R.string.akun_promo), new Intent(getActivity(), PromoActivity.class));
        // The balance entry appears only when the saldo setting is on. It is labelled with the
        // shop's own name for the balance, which defaults to "Saldo".
        if (GueUtils.getStatusSaldo(getActivity())) {
            addMenu(GueUtils.getNamaSaldo(getActivity()), new Intent(getActivity(), SaldoHistoryActivity.class));
        }
        // Logout is added last and gets its own click handler, because it runs an action instead
        // of starting an Intent.
        TextView keluar = menuItem(getString(R.string.akun_keluar));
        keluar.setOnClickListener(v -> GueUtils.logout(requireActivity()));
    }

    private void addMenu(String judul, Intent tujuan) {
        // The Intent is built by the caller when the menu is drawn; a tap only starts it.
        menuItem(judul).setOnClickListener(v -> startActivity(tujuan));
    }

    /**
     * Appends a row to akun_menu at once, so the order of calls is the order on screen. The
     * padding values are raw pixels, not dp.
     */
    private TextView menuItem(String judul) {
        TextView item = new TextView(getActivity());
        item.setText(judul);
        item.setTextSize(16);
        item.setPadding(32, 24, 32, 24);
        akun_menu.addView(item);
        return item;
    }
}
