/*
 * Runs the app's main screen: a ViewPager that cannot be swiped, whose pages and bottom-navigation
 * items are built from a branding JSON, plus a header with cart, chat, notification and info
 * badges, a balance strip and a store-closed banner. Start-up runs onCreate, intitalize_view,
 * initializeHeader, brandingInitialize and then a settings request. Every server reply comes back
 * to onTaskCompleted, which picks a branch by request code: 1 settings, 2 badge counts, 3 pop-ups
 * and branding, 4 one notification. The settings reply drives login redirects, PIN dialogs,
 * opening hours, moderation, pop-up loading and push setup, and much of it is saved through
 * GueUtils and BrandUtls for the next launch. Menu item ids equal page positions, so one number
 * selects the page, the menu item and the pop-up check.
 */
package co.dradevo.DASHBOARD;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import co.dradevo.AKUN.CHAT.ChatActivity;
import co.dradevo.AKUN.CHAT.SemuaChatActivity;
import co.dradevo.AKUN.FavoriteActivity;
import co.dradevo.AsyncTaskCompleteListener;
import co.dradevo.BrandUtls;
import co.dradevo.DialogKonfirmasiTopup;
import co.dradevo.DialogPIN;
import co.dradevo.DialogTopup;
import co.dradevo.FRAGMENT_UTAMA.AkunFragment;
import co.dradevo.FRAGMENT_UTAMA.HomeFragmentNew;
import co.dradevo.FRAGMENT_UTAMA.JelajahFragmentNew;
import co.dradevo.FRAGMENT_UTAMA.VIEW_TAMPILAN.TampilanV2;
import co.dradevo.GueUtils;
import co.dradevo.HttpRequesterNew;
import co.dradevo.KONFIRMASI.KeranjangBelanja;
import co.dradevo.ModerasiActivity;
import co.dradevo.NOTIFIKASI.NotifikasiActivity;
import co.dradevo.OkhttpRequester;
import co.dradevo.OnboardActivity;
import co.dradevo.PopUpUtils;
import co.dradevo.R;
import co.dradevo.RIWAYAT_TRANSAKSI.DETAIL_TRANSAKSI.DetailTransaksi;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSSubscriptionObserver;
import com.onesignal.OSSubscriptionStateChanges;
import com.onesignal.OneSignal;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import es.dmoral.toasty.Toasty;

import id.CircleIndicator.PinType;
import id.costum.kostumViewPager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import ru.nikartm.support.ImageBadgeView;

/**
 * Listens for its own HTTP replies, bottom-navigation taps, opened push notifications and push
 * subscription changes, so all four kinds of callback arrive at this one instance.
 */
public class Dashboard_New extends AppCompatActivity implements
        AsyncTaskCompleteListener, BottomNavigationView.OnNavigationItemSelectedListener,
        OneSignal.NotificationOpenedHandler, OSSubscriptionObserver {
    private BottomNavigationView navigation_bawah;
    private ImageBadgeView cart;
    private ImageBadgeView info_dashboard;
    private ImageBadgeView notif;
    private ImageBadgeView chat_dashboard;
    private AdapterDashboard adapterDashboard;
    private TextView saldo_info;
    private Toolbar toolbar;
    private TextView tutup;
    private AutoCompleteTextView cari;
    private LinearLayout linier_saldo;
    private kostumViewPager viewPager;
    private TextView txt_tokoname;
    /**
     * Starts true so the first onResume of a logged-in user fetches badge counts. Header clicks
     * and setUpdateData set it again, so the counts reload when the user comes back.
     */
    private Boolean update = true;
    /**
     * Server date key filled from the settings reply. It indexes hari_buka_new and is passed to
     * each pop-up's display-window check; until that reply arrives it holds "0".
     */
    private String tanggal_sekarang = "0";
    /**
     * Created only for the V2 home layout. Null means the classic layout, which is why every use
     * is null-checked.
     */
    public TampilanV2 tampilanV2;
    /**
     * Set when the cached pop-up response is replayed. While true, the request 3 branch skips the
     * branding steps that redraw the UI or save data. Nothing in this class sets it back to false.
     */
    private Boolean CachePop = false;
    /**
     * Onboarding image URLs followed by one JSON string of button options, handed to
     * OnboardActivity as a single list.
     */
    ArrayList<String> path_url_onboard;
    /**
     * Maps each header badge to a destination code (5 cart, 8 chat, 21 notif) so the request 2
     * reply puts each count on the right view. It stays null until setTitleIcon finds an img_
     * entry for a pro or bisnis app; while null, counts go straight to the cart, notif and chat
     * fields.
     */
    Map<ImageBadgeView, Integer> mapBadgeView = null;
    /**
     * Guards the using_default_list case so the default menu from resources is built only once per
     * activity. A second call with that flag returns before the pages are rebuilt.
     */
    private boolean hasUsingDefaultView = false;

    /**
     * Pop-ups waiting to be shown, in server order. Only the head is ever tested, and showPopUp
     * removes it once it is shown.
     */
    Queue<PopUpUtils> antrianPop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //mongambil data tipe dari branding
        if (BrandUtls.getTipeTampilanUtama(this) == 1 && !BrandUtls.getHideHeader(this)) {
            // setTheme has to run before super.onCreate and setContentView for the inflated views
            // to use that theme. The V2 layout is used only for display type 1 when the header is
            // not hidden.
            setTheme(R.style.home_theme);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_dashboard_v2);
            tampilanV2 = new TampilanV2(this);
        } else {
            // Classic layout path, also taken for type 1 when the header is hidden; in that case
            // the whole app bar is removed from view.
            setTheme(R.style.AppTheme_NoActionBar);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_dashboard);
            AppBarLayout appBar = findViewById(R.id.main_app_bar);
            if (BrandUtls.getHideHeader(this)) {
                appBar.setVisibility(View.GONE);
            }
        }

        // These lookups run for both layouts, so both layouts must contain these ids.
        // setPremiumWatermark needs info_dashboard, so it must come after this lookup.
        info_dashboard = findViewById(R.id.info_dashboard);
        saldo_info = findViewById(R.id.saldo_info);
        toolbar = findViewById(R.id.toolbar);
        tutup = findViewById(R.id.tutup);
        txt_tokoname = findViewById(R.id.txt_tokoname);
        cari = findViewById(R.id.cari);
        linier_saldo = findViewById(R.id.linier_saldo);
        setPremiumWatermark();

        // A user counts as logged out when either the stored user id or the stored token is
        // "none".
        if (GueUtils.id_user(this).equals("none") || GueUtils.token(this).equals("none")) {
            // With mandatory login the method returns before intitalize_view, so navigation_bawah
            // and the adapter stay null. onResume wraps showPopUp in a try for that case.
            if (GueUtils.getWajibLogin(this)) {
                GueUtils.redirectToLogin(this, true);
                return;
            } else {
                // Guests still get the pages and the header; only the V2 balance card is hidden
                // for them.
                intitalize_view();
                if (tampilanV2 != null)
                    tampilanV2.hideCardSaldo();
            }
        } else {
            // The balance strip is first filled from stored values; the settings reply later
            // replaces the text with the live balance name and amount.
            if (GueUtils.getStatusSaldo(this)) {
                linier_saldo.setVisibility(View.VISIBLE);
                saldo_info.setText(GueUtils.getAngkaHarga(GueUtils.getTotalSaldo(this)));
            } else {
                if (tampilanV2 != null)
                    tampilanV2.hideCardSaldo();
            }
            intitalize_view();
        }

        // Shows the stored closed state at once. The settings reply later works it out again and
        // may hide the banner.
        if (GueUtils.getLibur(this)) {
            tutup.setVisibility(View.VISIBLE);
            tutup.setText("Maaf, toko " + getString(R.string.toko_name) + " saat ini sedang tutup.");
        }

        // Asks for the unlock dialog for logged-in users who have the lock and a PIN enabled. A
        // guest on a mandatory-login app never reaches this line.
        showDialogPIN();
    }

    private void intitalize_view() {
        // Swiping is locked, so pages change only through the bottom navigation or changeFragment.
        viewPager = findViewById(R.id.viewpager);
        viewPager.setSwipeLocked(true);
        navigation_bawah = findViewById(R.id.bottom_navigation);
        //buat melakukan pendeklarasian parent fragment
        adapterDashboard = new AdapterDashboard(getSupportFragmentManager());
        //buat melakukan inisialisasi menu navigation dari local  atau json dari branding
        setMenuAdapter(BrandUtls.getNavigasiBawah(this));
        // initializeHeader wires the header icons and then calls brandingInitialize, which ends by
        // requesting the app settings.
        initializeHeader();
    }

    /**
     * Applies a navigation config: colors first, then every page and menu item is rebuilt from
     * list_menu. It is called at start-up with the stored config and again from the branding
     * reply. A malformed background color becomes black, as the icon colors do; any other
     * exception, such as bad JSON, is swallowed and leaves whatever state was reached.
     */
    private void setMenuAdapter(JSONObject navigasiConfig) {
        try {
            if (navigasiConfig.has("background"))
                navigation_bawah.setBackgroundColor(GueUtils.checkValidColor(navigasiConfig.optString("background")));
            if (navigasiConfig.has("icon_off") || navigasiConfig.has("icon_on")) {
                ColorStateList naviColor;
                // The first state matches unchecked items and gets icon_off; the second matches
                // checked items and gets icon_on. Item text always uses these colors, icons only
                // when use_color is false.
                naviColor = new ColorStateList(new int[][]{new int[]{-android.R.attr.state_checked},
                                new int[]{android.R.attr.state_checked}},

                        new int[]{GueUtils.checkValidColor(navigasiConfig.optString("icon_off")),
                                GueUtils.checkValidColor(navigasiConfig.optString("icon_on"))}
                );
                if (navigasiConfig.optBoolean("use_color", false)) {
                    // A null tint list lets the loaded icons keep their own colors.
                    navigation_bawah.setItemIconTintList(null);
                } else {
                    navigation_bawah.setItemIconTintList(naviColor);
                }
                navigation_bawah.setItemTextColor(naviColor);
            } else {
                if (navigasiConfig.optBoolean("use_color", false)) {
                    navigation_bawah.setItemIconTintList(null);
                }
            }
            // using_default_list replaces the whole config with the default_menu string resource,
            // so the colors above come from the original config and the pages come from the
            // default. Example: the first call sets hasUsingDefaultView and builds the default
            // pages; a later call with the same flag returns here and keeps them.
            if (navigasiConfig.optBoolean("using_default_list", false)) {
                if (hasUsingDefaultView) {
                    return;
                }
                navigasiConfig = new JSONObject(getString(R.string.default_menu));
                hasUsingDefaultView = true;
            }
            // Adapter and pager are emptied before the rebuild, so a second call replaces the
            // pages rather than adding to them.
            adapterDashboard.clear();
            viewPager.removeAllViews();
            if (navigasiConfig.has("list_menu")) {
                JSONArray jsonArray = navigasiConfig.getJSONArray("list_menu");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject menu = jsonArray.getJSONObject(i);
                    // Each list_menu entry becomes one page, in array order; keys that are missing
                    // get the opt defaults.
                    NavigasiClass navigasiClass = new NavigasiClass(
                            menu.optString("judul"),
                            menu.optString("icon"),
                            menu.optInt("tujuan"),
                            menu.optString("nilai")
                    );
                    adapterDashboard.addFragment(navigasiClass);
                }
            }
            adapterDashboard.notifyDataSetChanged();
            // The offscreen limit equals the page count, so the pager keeps every page alive while
            // the user switches tabs.
            viewPager.setOffscreenPageLimit(adapterDashboard.getCount());
            viewPager.setAdapter(adapterDashboard);
            // When home is not the first page, the V2 header starts closed.
            if (tampilanV2 != null && !adapterDashboard.isHomeisOnFirst())
                tampilanV2.setOpen(false, false);
            // The menu is rebuilt after the adapter so its items match the new page list position
            // for position.
            setNavigasiBawahNewList();
            navigation_bawah.setOnNavigationItemSelectedListener(this);
        } catch (Exception e) {
        }
    }

    private void setNavigasiBawahNewList() {
        // Each item's id and order are both the page index i, and onNavigationItemSelected relies
        // on this to use the id as pager position and menu index. Example: the third list_menu
        // entry gets id 2 and shows page 2.
        navigation_bawah.getMenu().clear();
        for (int i = 0; i < adapterDashboard.getNavigasiClassArrayList().size(); i++) {
            navigation_bawah.getMenu().add(Menu.NONE, i, i, adapterDashboard.getNavigasiClassArrayList().get(i).getJudul());
            // A non-zero result from checkIconDefault is used as a local icon resource. Zero sends
            // the same value to loadBitmap as an image URL, and the icon arrives later.
            if (GueUtils.checkIconDefault(adapterDashboard.getNavigasiClassArrayList().get(i).getUrl_icon()) != 0) {
                navigation_bawah.getMenu().getItem(i).setIcon(GueUtils.checkIconDefault(adapterDashboard.getNavigasiClassArrayList().get(i).getUrl_icon()));
            } else {
                loadBitmap(adapterDashboard.getNavigasiClassArrayList().get(i).getUrl_icon(), i);
            }
        }
        // Skipped for guests and when the menu already contains an account fragment.
        if (!GueUtils.id_user(Dashboard_New.this).equals("none")) {
            if (adapterDashboard.getAkunFragment() == null) {
                //inisialisasi akun
                SaveAkunSetting saveAkunSetting = new SaveAkunSetting(this);
                saveAkunSetting.saveSetting();
            }
        }

    }


    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Home and search handling apply only when the menu has a home page; getFragmentById(1)
        // gives that page's item id.
        HomeFragmentNew homeFragment = adapterDashboard.getHomeFragment();
        if (homeFragment != null) {
            Integer idhome = adapterDashboard.getFragmentById(1);
            if (tampilanV2 != null) {
                // The V2 header opens only for the home tab and is given the home fragment's
                // isOnTop state. The classic layout instead shows the search field only on that
                // tab.
                tampilanV2.setOpen(item.getItemId() == idhome, homeFragment.isOnTop());
            } else {
                if (item.getItemId() == idhome) {
                    cari.setVisibility(View.VISIBLE);
                } else {
                    cari.setVisibility(View.GONE);
                }
            }
        } else {
            if (tampilanV2 != null) {
                tampilanV2.setOpen(false, false);
            }
        }
        // Because the item id equals the page index, the id selects the page and the menu item
        // directly.
        viewPager.setCurrentItem(item.getItemId());
        // Returning false tells BottomNavigationView not to select the item itself, so the item is
        // checked here by hand.
        navigation_bawah.getMenu().getItem(item.getItemId()).setChecked(true);
        // Each tab switch may show the next queued pop-up if that pop-up targets this tab.
        showPopUp(item.getItemId());
        return false;
    }

    private void initializeHeader() {
        setSupportActionBar(toolbar);
        cart = findViewById(R.id.cart);
        // Each header click first needs the account check to pass. Setting update makes onResume
        // reload the badge counts when the user returns.
        cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (GueUtils.onStatusAkunCheck(Dashboard_New.this)) {
                    Intent intent = new Intent(Dashboard_New.this, KeranjangBelanja.class);
                    startActivity(intent);
                    update = true;
                }
            }
        });
        chat_dashboard = findViewById(R.id.chat_dashboard);
        chat_dashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (GueUtils.onStatusAkunCheck(Dashboard_New.this)) {
                    Intent intent = new Intent(Dashboard_New.this, SemuaChatActivity.class);
                    startActivity(intent);
                    update = true;
                }
            }
        });
        notif = findViewById(R.id.notif_dashboard);
        notif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (GueUtils.onStatusAkunCheck(Dashboard_New.this)) {
                    Intent intent = new Intent(Dashboard_New.this, NotifikasiActivity.class);
                    startActivity(intent);
                    update = true;
                }
            }
        });
        // Branding runs after these click handlers are set, and setTitleIcon inside it may replace
        // them for pro or bisnis apps.
        brandingInitialize();
    }

    private void brandingInitialize() {
        // setTitleIcon runs only when a text-and-icon config is stored.
        if (BrandUtls.getTeksnIcon(this) != null)
            setTitleIcon(BrandUtls.getTeksnIcon(this));
        // A header URL of "none" means the store name is shown as text; any other value is loaded
        // as the header image.
        if (BrandUtls.getHeaderUrl(this).equals("none")) {
            txt_tokoname.setVisibility(View.VISIBLE);
            if (BrandUtls.getTipeTampilanUtama(this) == 1 && tampilanV2 != null && adapterDashboard.isHomeisOnFirst())
                tampilanV2.setOpen(true, true);
        } else {
            ImageView img_header = findViewById(R.id.img_header);
            // NetworkPolicy.OFFLINE loads only from Picasso's cache, so start-up shows the header
            // saved earlier. The branding reply later loads the current one over the network.
            Picasso.with(this).load(BrandUtls.getHeaderUrl(this)).networkPolicy(NetworkPolicy.OFFLINE).into(img_header);
            // On V2 with home as the first page, the header image goes to tampilanV2 rather than
            // the plain header.
            if (BrandUtls.getTipeTampilanUtama(this) == 1 && tampilanV2 != null && adapterDashboard.isHomeisOnFirst()) {
                tampilanV2.setImageViewHeader(img_header);
                tampilanV2.setOpen(true, true);
            } else {
                img_header.setVisibility(View.VISIBLE);
                txt_tokoname.setVisibility(View.GONE);
            }
        }
        // Last step of the start-up chain; the reply arrives in onTaskCompleted as request 1.
        getDataSettingAplikasi();
    }

    /**
     * Applies text-and-icon branding: the search hint always, the header icons only for pro or
     * bisnis apps. An exception is printed and stops the remaining icons.
     */
    private void setTitleIcon(JSONObject teksIconConfig) {
        try {
            if (teksIconConfig.has("txt_1")) {
                cari.setHint(teksIconConfig.optString("txt_1"));
            }
            if (GueUtils.getTipePremium(this).equals("pro") || GueUtils.getTipePremium(this).equals("bisnis")) {
                ImageBadgeView[] badgeViews = new ImageBadgeView[]{cart, notif, chat_dashboard, info_dashboard};
                // Keys img_10 to img_13 map in reverse order onto badgeViews through index 13 - i:
                // img_10 to info_dashboard, img_11 to chat_dashboard, img_12 to notif and img_13
                // to cart.
                for (int i = 10; i < 14; i++) {
                    if (teksIconConfig.has("img_" + i) && teksIconConfig.optJSONObject("img_" + i) != null) {
                        if (mapBadgeView == null) {
                            mapBadgeView = new HashMap<>();
                        }
                        final JSONObject img_obj = teksIconConfig.getJSONObject("img_" + i);
                        final ImageBadgeView badgeView = badgeViews[13 - i];
                        Picasso.with(Dashboard_New.this).load(
                                img_obj.optString("url")
                        ).into(badgeView, getCallbackNavAtas(img_obj.optString("url"), badgeView));
                        // Destinations 5, 8 and 21 show a badge and are recorded so the request 2
                        // reply can set their counts. Any other destination hides the badge.
                        switch (img_obj.optInt("tujuan")) {
                            case 5:
                            case 8:
                            case 21:
                                badgeView.visibleBadge(true);
                                mapBadgeView.put(badgeView, img_obj.optInt("tujuan"));
                                break;
                            default:
                                badgeView.visibleBadge(false);
                                break;
                        }
                        badgeView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The icon now opens its configured destination through
                                // GueUtils.aksiKlik, replacing the click handler set in
                                // initializeHeader.
                                GueUtils.aksiKlik(img_obj.optInt("tujuan"), img_obj.optString("id"), Dashboard_New.this);
                            }
                        });
                    } else {
                        // For a key without config, once the map exists, the view at that slot
                        // keeps its default destination: img_11 chat (8), img_12 notif (21),
                        // img_13 cart (5). Example: only img_10 is configured; it creates the map,
                        // and the next three passes add chat, notif and cart with their default
                        // codes. Keys checked before the map exists get no entry.
                        if (mapBadgeView != null) {
                            if (i == 11) {
                                mapBadgeView.put(badgeViews[2], 8);
                            } else if (i == 12) {
                                mapBadgeView.put(badgeViews[1], 21);
                            } else if (i == 13) {
                                mapBadgeView.put(badgeViews[0], 5);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request code 1; onTaskCompleted handles the reply.
     */
    private void getDataSettingAplikasi() {
        HashMap<String, String> param = new HashMap<>();
        param.put("url", getString(R.string.endpoint) + "dashboard/get_setting.php");
        param.put("id_user", GueUtils.id_user(this));
        param.put("token", GueUtils.token(this));
        new HttpRequesterNew(this, param, 1, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Guests never fetch badge counts.
        if (!GueUtils.id_user(this).equals("none")) {
            // Request 2 is sent once for each time the flag is set, so only returning from a
            // screen that set it reloads the counts.
            if (update) {
                HashMap<String, String> param = new HashMap<>();
                param.put("url", getString(R.string.endpoint) + "dashboard/get_notif.php");
                param.put("id_user", GueUtils.id_user(this));
                param.put("token", GueUtils.token(this));
                new HttpRequesterNew(this, param, 2, this);
                update = false;
            }
        }
        // The try covers the case where onCreate returned before navigation_bawah was assigned.
        try {
            showPopUp(navigation_bawah.getSelectedItemId());
        } catch (Exception e) {
        }
    }

    /**
     * Request 3 returns pop-ups and branding in one reply.
     */
    private void getPopUp() {
        HashMap<String, String> param = new HashMap<>();
        param.put("url", getString(R.string.endpoint) + "dashboard/get_pop_branding.php");
        new HttpRequesterNew(this, param, 3, this);
    }

    @Override
    public void onTaskCompleted(String response, int request) {
        // Settings reply. Any exception in this branch is swallowed, so every step after the one
        // that threw is skipped.
        if (request == 1) {
            try {
                JSONObject valObj = new JSONObject(response);
                if (valObj.has("data")) {
                    boolean isLibur = true;
                    JSONObject dataObj = valObj.optJSONObject("data");
                    SettingAplikasiClass settingAplikasiClass = new SettingAplikasiClass();
                    if (dataObj != null) {
                        // When setTextSetting returns false, all of the settings handling is
                        // skipped.
                        if (settingAplikasiClass.setTextSetting(dataObj)) {
                            // A server-side mandatory login redirects a logged-out user only after
                            // saveAllSetting succeeds. If it returns false, there is no redirect
                            // and processing continues.
                            if (settingAplikasiClass.getStatusWajibLogin()) {
                                if (GueUtils.id_user(this).equals("none") || GueUtils.token(this).equals("none")) {
                                    if (settingAplikasiClass.saveAllSetting(this, false, true)) {
                                        GueUtils.redirectToLogin(this, settingAplikasiClass.getStatusKostumLogin(), true);
                                        return;
                                    }
                                }
                            }
                            if (!GueUtils.id_user(this).equals("none") && !GueUtils.token(this).equals("none")) {
                                if (settingAplikasiClass.getStatusSaldo()) {
                                    linier_saldo.setVisibility(View.VISIBLE);
                                    if (tampilanV2 != null) {
                                        //disini apabila tampilan utama ada home
                                        if (adapterDashboard.isHomeisOnFirst()) {
                                            tampilanV2.showCardSaldo();
                                        }
                                    }
                                    // Shows the balance name on one line and the formatted amount
                                    // on the next.
                                    saldo_info.setText(settingAplikasiClass.getString("nama_saldo") + "\n" + GueUtils.getAngkaHarga(GueUtils.getJumlah(settingAplikasiClass.getString("jumlah_saldo", ""))));
                                    initializeTopupButton();
                                    // Runs only when the server's PIN flag differs from the stored
                                    // one. PIN turned off closes a visible unlock dialog; PIN
                                    // turned on opens one if no "pin" dialog exists and
                                    // fingerprint lock is enabled, storing the flag first since
                                    // showDialogPIN reads the stored one. A SET_NEW dialog is
                                    // never dismissed here.
                                    if (GueUtils.getPinStatus(this) != settingAplikasiClass.getBool("pin_status", false)) {
                                        DialogPIN dialogPIN = (DialogPIN) getSupportFragmentManager().findFragmentByTag("pin");
                                        if (!settingAplikasiClass.getBool("pin_status", false)) {
                                            if (dialogPIN != null && dialogPIN.isVisible()) {
                                                if (dialogPIN.getPinType() == PinType.UNLOCK) {
                                                    dialogPIN.dismiss();
                                                }
                                            }
                                        } else if (dialogPIN == null && GueUtils.getFingerprintLock(this)) {
                                            getSharedPreferences("settings", MODE_PRIVATE).edit().putBoolean("pin_status", true).apply();
                                            showDialogPIN();
                                        }
                                    }
                                    // A mandatory PIN with pin_status false opens the set-new-PIN
                                    // dialog. pin_status defaults to true here, so a missing value
                                    // never opens it.
                                    if (settingAplikasiClass.getBool("wajib_pin"))
                                        if (!settingAplikasiClass.getBool("pin_status", true)) {
                                            //dialog pin setting new
                                            DialogPIN dialogPIN = new DialogPIN();
                                            dialogPIN.setPinType(PinType.SET_NEW);
                                            dialogPIN.show(getSupportFragmentManager(), "pin");
                                        }
                                } else {
                                    linier_saldo.setVisibility(View.GONE);
                                    if (tampilanV2 != null)
                                        tampilanV2.hideCardSaldo();
                                }
                            }

                            // Store-open check. toko_buka "2" means closed; otherwise the day
                            // entry keyed by the server date decides. An empty toko_buka or a
                            // missing hari_buka_new means open, and a missing day entry means
                            // closed.
                            tanggal_sekarang = valObj.optString("tanggal_sekarang");
                            if (!settingAplikasiClass.getString("toko_buka").equals("")) {
                                if (settingAplikasiClass.getString("toko_buka").equals("2")) {
                                    isLibur = true;
                                } else {
                                    if (settingAplikasiClass.has("hari_buka_new")) {
                                        JSONObject data_hari = settingAplikasiClass.getJsonObject("hari_buka_new");
                                        if (!data_hari.has(tanggal_sekarang)) {
                                            isLibur = true;
                                        } else {
                                            try {
                                                JSONObject data_status_hari = data_hari.getJSONObject(tanggal_sekarang);
                                                // An opening value of "all" means open all day.
                                                // Otherwise the server time must fall strictly
                                                // between open and close: with o 08:00 and c 17:00,
                                                // 12:30 is open, while 08:00 and 17:00 are both
                                                // closed. Any parse error counts as open.
                                                if (!data_status_hari.optString("o").equals("all")) {
                                                    Date open = new SimpleDateFormat("HH:mm").parse(data_status_hari.optString("o"));
                                                    Date close = new SimpleDateFormat("HH:mm").parse(data_status_hari.optString("c"));
                                                    Date now = new SimpleDateFormat("HH:mm").parse(valObj.optString("jam_skrng"));
                                                    if (now != null) {
                                                        if (now.before(close) && now.after(open)) {
                                                            isLibur = false;
                                                        } else {
                                                            isLibur = true;
                                                        }
                                                    } else {
                                                        isLibur = false;
                                                    }
                                                } else {
                                                    isLibur = false;
                                                }
                                            } catch (Exception ex) {
                                                isLibur = false;
                                            }
                                        }
                                    } else {
                                        isLibur = false;
                                    }
                                }
                            } else {
                                isLibur = false;
                            }

                            if (isLibur) {
                                // setLiburText shows the banner and, when there is a message, a
                                // dialog that cannot be cancelled.
                                setLiburText(settingAplikasiClass.getString("pesan_libur"));
                            } else {
                                tutup.setVisibility(View.GONE);
                            }

                            //check untuk moderasi aplikasi
                            if (settingAplikasiClass.has("stop")) {
                                // stop "1" sends everyone (stop_id "all") or every user other than
                                // the one named in stop_id to ModerasiActivity as a fresh task and
                                // closes this screen. checkMaintenance below repeats the test and
                                // also records the maintenance flag.
                                if (settingAplikasiClass.getString("stop", "").equals("1")) {
                                    if (settingAplikasiClass.has("stop_id")) {
                                        if (settingAplikasiClass.getString("stop_id").equals("all") || !settingAplikasiClass.getString("stop_id").equals(GueUtils.id_user(this))) {
                                            Intent intent = new Intent(this, ModerasiActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.putExtra("tipe", 3);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }
                                }
                            }

                            // Free apps get the remote info icon. Paid apps switch to the favorite
                            // icon unless the stored premium flag already did so in
                            // setPremiumWatermark.
                            if (settingAplikasiClass.getString("status_premium", "free").equals("free")) {
                                Picasso.with(this).load("https://res.cloudinary.com/platform/image/upload/v1580874188/ic_info_48px_kgsibb.png").into(info_dashboard);
                            } else {
                                if (!GueUtils.getStatusPremium(this)) {
                                    setPremium();
                                }
                            }
                            //mengecek apabila versi tampilan berbeda
                            if (!GueUtils.getVersiTampilan(this).equals(settingAplikasiClass.getVersiTampilan())) {
                                initializeHome(true);
                                initializeJelajah(true);
                            }

                            // checkOtherSetting may show a disabling dialog, or log out on a
                            // rooted device; processing continues after it either way.
                            checkOtherSetting(settingAplikasiClass.getJenkins());

                            checkMaintenance(settingAplikasiClass.getString("stop", "0"), settingAplikasiClass.getString("stop_id", ""));
                            // Read before saveAllSetting runs, so it holds the balance stored
                            // before this reply.
                            String amount = GueUtils.getJumlah(GueUtils.getTotalSaldo(this));

                            // Skipped when an earlier step has already called finish.
                            if (!isFinishing())
                                settingAplikasiClass.saveAllSetting(this, isLibur, false);

                            // Picks the pop-up source. A changed versi_popup fetches fresh data;
                            // the same version replays the cached response if it parses as a JSON
                            // object and fetches otherwise. A cache that fails to parse, such as
                            // an empty one, shows an error toast and is fetched fresh as well.
                            try {
                                String json_string = GueUtils.getPopUpCache(Dashboard_New.this);
                                JSONTokener tokener = new JSONTokener(json_string);
                                Object finalResult = tokener.nextValue();

                                if (!GueUtils.getVersiPopup(this).equals(dataObj.optString("versi_popup"))) {
                                    getPopUp();
                                    GueUtils.setVersiPopup(this, dataObj.optString("versi_popup"));
                                } else {
                                    if (finalResult instanceof JSONObject) {
                                        // Set before the replay so the request 3 branch does not
                                        // save or redraw branding from old data.
                                        CachePop = true;
                                        onTaskCompleted(json_string, 3);
                                    } else {
                                        getPopUp();
                                        GueUtils.setVersiPopup(this, dataObj.optString("versi_popup"));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toasty.error(this, "Gagal mengolah data, coba clear data aplikasi", Toast.LENGTH_LONG).show();
                                getPopUp();
                                GueUtils.setVersiPopup(this, dataObj.optString("versi_popup"));
                            }

                            // If the balance changed since the last save, home and jelajah redraw
                            // from their caches and the custom pages are refreshed.
                            if (!isFinishing() && !amount.equals(settingAplikasiClass.getString("jumlah_saldo", "0"))) {
                                initializeHome(false);
                                initializeJelajah(false);
                                adapterDashboard.refreshAllKostum();
                            }
                            // Runs on every settings reply and may block the app or show a notice.
                            initializeVerifikasiOwner(settingAplikasiClass.getVerifiedStatus());
                            // Push setup comes last, and it skips guests and a finishing activity.
                            initializeOneSignal();
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        } else if (request == 2) {
            // Badge counts. With a destination map, each badge gets the count for its code;
            // otherwise the default cart, notif and chat views are filled. Missing counts become 0
            // through optInt, and the raw reply is stored through setNotifCounter.
            try {
                JSONObject valObj = new JSONObject(response);
                if (mapBadgeView != null) {
                    for (ImageBadgeView badgeView : mapBadgeView.keySet()) {
                        if (mapBadgeView.get(badgeView) == 5) {
                            badgeView.setBadgeValue(valObj.optInt("cart"));
                        } else if (mapBadgeView.get(badgeView) == 8) {
                            badgeView.setBadgeValue(valObj.optInt("chat"));
                        } else if (mapBadgeView.get(badgeView) == 21) {
                            badgeView.setBadgeValue(valObj.optInt("notif"));
                        }
                    }
                } else {
                    cart.setBadgeValue(valObj.optInt("cart"));
                    notif.setBadgeValue(valObj.optInt("notif"));
                    chat_dashboard.setBadgeValue(valObj.optInt("chat"));
                }
                GueUtils.setNotifCounter(Dashboard_New.this, response);
            } catch (JSONException e) {
            }
        } else if (request == 3) {
            // Pop-up and branding reply, either fresh from the server or replayed from cache. A
            // JSONException in any part stops the rest of both sections, but the cache save after
            // the catch still runs.
            try {
                JSONObject valObj = new JSONObject(response);
                JSONObject json_popup = valObj.getJSONObject("popup");
                if (!json_popup.optString("status").equals("none")) {
                    JSONArray list_popup = json_popup.getJSONArray("data");
                    // A new queue replaces any earlier one, so pop-ups from a replay and from a
                    // fresh reply never pile up.
                    antrianPop = new LinkedList<>();
                    for (int i = 0; i < list_popup.length(); i++) {
                        JSONObject item_popup = list_popup.getJSONObject(i);
                        PopUpUtils pop = new PopUpUtils(this, item_popup.optString("id_popup"),
                                item_popup.optString("url_gambar_popup"), item_popup.optString("data_popup"));
                        // A pop-up is queued only if its display window accepts the server date
                        // and the user's membership matches. Its dialog and buttons are prepared
                        // before it is queued.
                        if (pop.setWaktuTampil(tanggal_sekarang)) {
                            if (pop.checkMembership()) {
                                pop.initialize();
                                pop.initializeTombol();
                                antrianPop.add(pop);
                            }
                        }
                    }
                    // The current tab gets its chance right away; other pop-ups wait for tab
                    // changes or for onResume.
                    showPopUp(navigation_bawah.getSelectedItemId());
                }
                JSONObject json_brand = valObj.getJSONObject("brand");
                if (!json_brand.optString("status").equals("none")) {
                    JSONArray list_brand = json_brand.getJSONArray("data");
                    for (int i = 0; i < list_brand.length(); i++) {
                        JSONObject item_brand = list_brand.getJSONObject(i);
                        final JSONObject data_br = new JSONObject(item_brand.optString("data_json"));
                        String tipe_branding = item_brand.optString("tipe_branding");
                        // Header image, display type and account image. The new display type is
                        // only stored, and onCreate is what reads it, so the layout switch shows
                        // the next time this screen is created.
                        if (tipe_branding.equals("layout_utama")) {
                            ImageView img_header = findViewById(R.id.img_header);
                            if (data_br.has("header")) {
                                String url = data_br.optString("header");
                                // Unlike start-up, this load may use the network. The URL is
                                // stored so the next start-up can show the image from cache.
                                Picasso.with(this).load(url).into(img_header);
                                if (BrandUtls.getTipeTampilanUtama(Dashboard_New.this) == 1 && tampilanV2 != null) {
                                    tampilanV2.setImageViewHeader(img_header);
                                } else {
                                    img_header.setVisibility(View.VISIBLE);
                                    txt_tokoname.setVisibility(View.GONE);
                                }
                                if (!BrandUtls.getHeaderUrl(this).equals(url))
                                    BrandUtls.setHeaderUrl(Dashboard_New.this, url);
                            } else {
                                // Without a header in branding the URL is reset to "none", but the
                                // plain header switches back to text only for display type 0.
                                BrandUtls.setHeaderUrl(Dashboard_New.this, "none");
                                if (BrandUtls.getTipeTampilanUtama(Dashboard_New.this) == 0) {
                                    img_header.setVisibility(View.GONE);
                                    txt_tokoname.setVisibility(View.VISIBLE);
                                }
                            }
                            if (data_br.has("tipe_kerangka")) {
                                BrandUtls.setTipeTampilanUtama(Dashboard_New.this, data_br.optInt("tipe_kerangka"), data_br.optBoolean("hide_header", false));
                            } else {
                                //jika tidak ada paramter tipe kerangka kembalikan ke awal
                                BrandUtls.setTipeTampilanUtama(Dashboard_New.this, 0, data_br.optBoolean("hide_header", false));
                            }
                            if (data_br.has("akun")) {
                                //mengecek apakah url akun sudah sama
                                String akun_url = data_br.optString("akun");
                                // The account image reloads only when its URL changed and the
                                // account page exists.
                                if (!BrandUtls.getAkunUrl(Dashboard_New.this).equals(akun_url)) {
                                    BrandUtls.setAkunUrl(Dashboard_New.this, akun_url);
                                    if (adapterDashboard.getAkunFragment() != null) {
                                        adapterDashboard.getAkunFragment().loadImage(akun_url);
                                    }
                                }
                            } else
                                BrandUtls.setAkunUrl(Dashboard_New.this, "none");
                        } else if (tipe_branding.equals("kostum_menu")) {
                            // Stored as a string for later reads; an inactive config stores
                            // "none".
                            if (data_br.optBoolean("status_aktif")) {
                                BrandUtls.setListAkun(Dashboard_New.this, data_br.toString());
                            } else {
                                BrandUtls.setListAkun(Dashboard_New.this, "none");
                            }
                        } else if (tipe_branding.equals("teks_icon")) {
                            // An empty config is replaced by an object with status none. A
                            // non-empty one is stored and, when the data is fresh, applied to the
                            // header at once.
                            if (!data_br.toString().equals("{}") && !data_br.toString().equals("")) {
                                //set data
                                BrandUtls.setTeksnIcon(Dashboard_New.this, data_br);
                                if (!CachePop)
                                    setTitleIcon(BrandUtls.getTeksnIcon(Dashboard_New.this));
                            } else {
                                JSONObject obj_brand = new JSONObject();
                                obj_brand.put("status", "none");
                                BrandUtls.setTeksnIcon(Dashboard_New.this, obj_brand);
                            }
                        } else if (tipe_branding.equals("ulasan")) {
                            if (!data_br.toString().equals("{}") && !data_br.toString().equals("")) {
                                if (!CachePop) {
                                    BrandUtls.setUlasan(Dashboard_New.this, data_br.toString());
                                }
                            } else
                                BrandUtls.setUlasan(Dashboard_New.this, "none");
                        } else if (tipe_branding.equals("onboard")) {
                            // Onboarding starts only from fresh data, when it is active and not
                            // yet loaded.
                            if (!CachePop)
                                if (data_br.optBoolean("aktif", false)) {
                                    if (!BrandUtls.isOnboardLoaded(this))
                                        ShowOnboard(data_br);
                                }
                        } else if (tipe_branding.equals("navigasi_bawah")) {
                            //tipe navigasi bawah
                            if (!CachePop) {
                                // The new navigation config is stored, then applied after 3000 ms
                                // if the activity is still alive; that rebuilds every page and
                                // menu item.
                                BrandUtls.setNavigasiBawah(Dashboard_New.this, data_br.toString());
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!isFinishing()) {
                                            setMenuAdapter(data_br);
                                        }
                                    }
                                }, 3000);

                            }
                        }
                    }
                }
            } catch (JSONException e) {
            }

            // Only fresh replies are cached, so a replayed cache is never written back.
            if (!CachePop)
                GueUtils.setPopUpCache(Dashboard_New.this, response);
        } else if (request == 4) {
            // Details of one tapped notification; only the first entry of data is used.
            try {
                JSONObject valObj = new JSONObject(response);
                JSONArray list_notif = valObj.getJSONArray("data");
                JSONObject item_notif = list_notif.getJSONObject(0);

                GueUtils.openNotification(this, item_notif.optString("tipe_tujuan"), item_notif.optString("tujuan"), item_notif.optString("judul_notif"), item_notif.optString("isi_notif"));
            } catch (JSONException e) {

            }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * reuse_tampilan true drops the cache and fetches the layout again; false clears the view and
     * redraws from cached data. Nothing happens when there is no home page.
     */
    private void initializeHome(boolean reuse_tampilan) {
        if (adapterDashboard.getHomeFragment() != null) {
            HomeFragmentNew homeFragment = adapterDashboard.getHomeFragment();
            if (reuse_tampilan) {
                homeFragment.cache = false;
                homeFragment.clearTampilan();
                homeFragment.getdataTampilan();
            } else {
                homeFragment.clearTampilan();
                homeFragment.useCacheTampilanData();
            }
        }
    }

    /**
     * Works like initializeHome, but also needs the jelajah fragment to be attached.
     */
    private void initializeJelajah(boolean reuse_tampilan) {
        if (adapterDashboard.getJelajahFragment() != null) {
            if (adapterDashboard.getJelajahFragment().isAdded()) {
                JelajahFragmentNew jelajahFragment = adapterDashboard.getJelajahFragment();
                if (reuse_tampilan) {
                    jelajahFragment.cache = false;
                    jelajahFragment.clearTampilan();
                    jelajahFragment.getdataTampilan();
                } else {
                    jelajahFragment.clearTampilan();
                    jelajahFragment.useCacheTampilanData();
                }
            }
        }
    }

    /**
     * Codes 3 and 4 rebuild the account menu if that page is attached. Codes 7 and 10 show a
     * dialog that cannot be cancelled and whose button closes the screen. Codes 8 and 9 show a
     * notice that cannot be cancelled and only closes itself. Other codes do nothing.
     */
    private void initializeVerifikasiOwner(Integer verified) {
        if (verified != 3 && verified != 4) {
            if (verified == 7 || verified == 10) {
                //toko diblokir
                new AlertDialog.Builder(this)
                        .setMessage("Maaf, Aplikasi ini telah di nonaktifkan.")
                        .setPositiveButton("Tutup", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                finish();
                            }
                        }).setCancelable(false)
                        .show();
            } else if (verified == 8 || verified == 9) {
                //belum terverifikasi status
                new AlertDialog.Builder(this)
                        .setMessage("Maaf, Pemilik aplikasi ini sedang dalam proses verifikasi identitas, saat ini anda tidak bisa melakukan transaksi apapun pada aplikasi ini.")
                        .setPositiveButton("Tutup", null).setCancelable(false)
                        .show();
            }
        } else {
            AkunFragment akunFragment = adapterDashboard.getAkunFragment();
            if (akunFragment != null) {
                if (akunFragment.isAdded()) {
                    akunFragment.recreatedMenu();
                }
            }
        }

    }

    /**
     * Switches the info icon to the favorite icon, which opens the favorites screen after the
     * account check.
     */
    private void setPremium() {
        info_dashboard.setImageResource(R.drawable.ic_favorite_48px);
        info_dashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (GueUtils.onStatusAkunCheck(Dashboard_New.this)) {
                    Intent intent = new Intent(Dashboard_New.this, FavoriteActivity.class);
                    startActivity(intent);
                }
            }
        });
        info_dashboard.setVisibility(View.VISIBLE);
    }

    /**
     * The top-up button opens a confirmation dialog when getStatusTopup is true; otherwise it
     * opens the top-up dialog and gives it the current total balance.
     */
    private void initializeTopupButton() {
        LinearLayout btn_topup = findViewById(R.id.btn_topup);
        btn_topup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (GueUtils.getStatusTopup(Dashboard_New.this)) {
                    DialogKonfirmasiTopup dialogKonfirmasiTopup = new DialogKonfirmasiTopup();
                    dialogKonfirmasiTopup.display(getSupportFragmentManager(), "Topup " + GueUtils.getNamaSaldo(Dashboard_New.this));
                } else {
                    DialogTopup dialogTopup = new DialogTopup();
                    dialogTopup.setTitle("Topup " + GueUtils.getNamaSaldo(Dashboard_New.this));
                    dialogTopup.setJumlah_sekarang(GueUtils.getTotalSaldo(Dashboard_New.this));
                    dialogTopup.show(getSupportFragmentManager(), "example_dialog");
                }
            }
        });
    }

    /**
     * The unlock dialog is tagged "pin" so the settings reply can find and dismiss it. A "new"
     * string extra in the launching intent stops it from opening.
     */
    private void showDialogPIN() {
        if (!GueUtils.id_user(this).equals("none") && GueUtils.getFingerprintLock(this) && GueUtils.getPinStatus(this)) {
            if (getIntent().getStringExtra("new") == null) {
                DialogPIN dialogPIN = new DialogPIN();
                dialogPIN.setPinType(PinType.UNLOCK);
                dialogPIN.show(getSupportFragmentManager(), "pin");
            }
        }
    }


    /**
     * The banner always shows the fixed store-closed text; a server message appears only in the
     * dialog. An empty value or the text "null" skips the dialog.
     */
    public void setLiburText(String text) {
        tutup.setVisibility(View.VISIBLE);
        tutup.setText("Maaf, toko " + getString(R.string.toko_name) + " saat ini sedang tutup.");
        if (!text.equals("") && !text.equals("null") && !isFinishing()) {
            new AlertDialog.Builder(this)
                    .setMessage(text)
                    .setPositiveButton("Tutup", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).setCancelable(false)
                    .show();
        }
    }

    @Override
    public void onTimeOut() {
        if (!isFinishing()) {
            Toasty.warning(this, "Waktu tunggu habis, coba restart aplikasi untuk mendapatkan data kembali", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Codes 155 and 156 show a dialog that cannot be cancelled and that closes the screen.
     * Otherwise, a rooted device gets an error toast, a report with the user id sent as request 9,
     * and a logout. onTaskCompleted has no branch for 9, so that reply is ignored.
     */
    private void checkOtherSetting(int jenkins) {
        if (jenkins == 156 || jenkins == 155) {
            new AlertDialog.Builder(this)
                    .setMessage("Maaf, Aplikasi ini telah di nonaktifkan.")
                    .setPositiveButton("TUTUP", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            finish();
                        }
                    }).setCancelable(false)
                    .show();
        } else if (GueUtils.isRootedDevice(this)) {
            Toasty.error(this, "Aplikasi tidak bisa berjalan pada Android root", Toast.LENGTH_LONG).show();
            HashMap<String, String> param = new HashMap<>();
            param.put("url", getString(R.string.helpclient) + "rooted.php");
            param.put("id_user", GueUtils.id_user(this));
            new OkhttpRequester(this, param, 9, this);


            //logout system
            GueUtils.logout(this);

        }
    }

    /**
     * The maintenance flag is set only when stop is "1" and stop_id is non-empty and either "all"
     * or another user's id; ModerasiActivity then opens as a new task that clears the old one.
     * Example: stop_id 42 with user 42 keeps the screen and clears the flag, while user 7 is
     * redirected.
     */
    private void checkMaintenance(String stop, String iduser) {
        if (stop.equals("1")) {
            //aplikasi sedang mode moderasi apakah id user ini termasuk adalah di moderasi?
            if (!iduser.equals("")) {
                if (iduser.equals("all") || !iduser.equals(GueUtils.id_user(this))) {
                    GueUtils.setMaintenanceMode(this, true);
                    Intent intent = new Intent(this, ModerasiActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("tipe", 3);
                    startActivity(intent);
                    finish();
                } else {
                    GueUtils.setMaintenanceMode(this, false);
                }
            } else {
                //berarti tidak sedang moderasi
                GueUtils.setMaintenanceMode(this, false);
            }
        } else {
            GueUtils.setMaintenanceMode(this, false);
        }
    }

    /**
     * Picasso callback for header icons. On success, icons from the platform's own icon storage
     * path get a white tint and other images have any tint removed. A load error leaves the view
     * as it was.
     */
    private Callback getCallbackNavAtas(String url, ImageView icon_img) {
        return new Callback() {
            @Override
            public void onSuccess() {
                if (url.startsWith("https://storage1.platform.example/icon/")) {
                    icon_img.setColorFilter(Color.parseColor("#FFFFFF"));
                } else {
                    icon_img.clearColorFilter();
                }
            }

            @Override
            public void onError() {

            }
        };
    }

    /**
     * Shows at most the head of the queue on each check, and polls it only if it targets the
     * selected tab, home or jelajah. A head meant for another tab holds back the rest until that
     * tab is selected. Example: with [home-only, jelajah-only] on the home tab the first shows,
     * and switching to jelajah shows the second.
     */
    private void showPopUp(int itemId) {
        if (antrianPop != null) {
            if (!antrianPop.isEmpty()) {
                Integer homeId = adapterDashboard.getFragmentById(1);
                Integer jelajahId = adapterDashboard.getFragmentById(2);

                if (homeId != null)
                    if (homeId == itemId) {
                        if (antrianPop.peek().getHome()) {
                            antrianPop.poll().showDialogPop();
                        }
                    }
                if (jelajahId != null)
                    if (jelajahId == itemId) {
                        if (antrianPop.peek().getJelajah()) {
                            antrianPop.poll().showDialogPop();
                        }
                    }
            }
        }
    }

    /**
     * Sets the info icon from the stored premium flag at start-up. Premium opens favorites;
     * otherwise the icon opens a dialog from dialog_sapi whose button opens the platform website
     * in a browser.
     */
    private void setPremiumWatermark() {
        if (GueUtils.getStatusPremium(this)) {
            info_dashboard.setImageResource(R.drawable.ic_favorite_48px);
            info_dashboard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (GueUtils.onStatusAkunCheck(Dashboard_New.this)) {
                        Intent intent = new Intent(Dashboard_New.this, FavoriteActivity.class);
                        startActivity(intent);
                    }
                }
            });
        } else {
            info_dashboard.setImageResource(R.drawable.ic_info_48px);
            info_dashboard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Dialog dialog = new Dialog(Dashboard_New.this);
                    // requestFeature must run before setContentView, so it comes first.
                    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                    LayoutInflater inflater = getLayoutInflater();
                    @SuppressLint("InflateParams") View dialogLayout = inflater.inflate(R.layout.dialog_sapi, null);
                    Button btn_olshop = dialogLayout.findViewById(R.id.btn_olshop);

                    btn_olshop.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startActivity(new Intent("android.intent.action.VIEW",
                                    Uri.parse("https://platform.example")));
                        }
                    });
                    dialog.setContentView(dialogLayout);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.show();
                }
            });
        }
        info_dashboard.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the list for OnboardActivity: every data_onboard URL, then one JSON string with skip
     * (default true) and the button text. Example: two URLs give a list of three. Because the
     * options entry is always added, a size above 1 means at least one image exists, and the
     * screen opens only after Picasso fetches the first image.
     */
    private void ShowOnboard(JSONObject data_br) {

        path_url_onboard = new ArrayList<>();
        try {
            JSONArray list_onboard = data_br.getJSONArray("data_onboard");
            for (int i = 0; i < list_onboard.length(); i++) {
                path_url_onboard.add(list_onboard.optString(i));
            }
            JSONObject for_adapter = new JSONObject();
            for_adapter.put("skip", data_br.optBoolean("skip", true));
            for_adapter.put("text", data_br.optString("text", "Mulai Aplikasi"));
            path_url_onboard.add(for_adapter.toString());
            if (path_url_onboard.size() > 1) {
                Picasso.with(this).load(path_url_onboard.get(0)).fetch(new Callback() {
                    @Override
                    public void onSuccess() {
                        if (!isFinishing()) {
                            // The activity may have finished while the image was loading.
                            if (path_url_onboard != null) {
                                Intent intent = new Intent(Dashboard_New.this, OnboardActivity.class);
                                intent.putStringArrayListExtra("path_url", path_url_onboard);
                                startActivity(intent);
                            }
                        }
                    }

                    @Override
                    public void onError() {

                    }
                });

            }
        } catch (Exception e) {
        }
    }

    /**
     * Push setup for logged-in users. The app id comes from manifest meta-data and is used only
     * when it is non-empty and differs from a fixed string. Any exception, such as missing
     * meta-data, is swallowed.
     */
    private void initializeOneSignal() {
        try {
            if (!GueUtils.id_user(this).equals("none")) {
                if (!isFinishing()) {
                    ApplicationInfo ai = getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
                    Bundle bundle = ai.metaData;
                    if (bundle.getString("onesignal_app_id") != null) {
                        if (!bundle.getString("onesignal_app_id").equals("xxxonesignal") && !bundle.getString("onesignal_app_id").equals("")) {
                            OneSignal.startInit(this)
                                    .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                                    .unsubscribeWhenNotificationsAreDisabled(false)
                                    .setNotificationOpenedHandler(this)
                                    .init();
                            OneSignal.addSubscriptionObserver(this);

                            OneSignal.sendTag("id_aplikasi", getString(R.string.width_sign_title));
                            // The external id is the user id with a u in front, so user 42 becomes
                            // u42.
                            OneSignal.setExternalUserId("u" + GueUtils.id_user(this));
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Public so code outside this class can ask for a badge refresh on the next onResume.
     */
    public void setUpdateData() {
        update = true;
    }

    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        try {
            JSONObject data = result.notification.payload.additionalData;
            if (data.optString("tipe").equals("chat")) {

                if (data.optString("id_barang").equals("admin")) {
                    Intent intent = new Intent(Dashboard_New.this, SemuaChatActivity.class);
                    intent.putExtra("admin", "admin");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(Dashboard_New.this, ChatActivity.class);
                    intent.putExtra("id_barang", data.optString("id_barang"));
                    intent.putExtra("nama_barang", data.optString("nama_barang"));
                    startActivity(intent);
                }
            } else if (data.optString("tipe").equals("transaksi")) {
                Intent intent = new Intent(Dashboard_New.this, DetailTransaksi.class);
                intent.putExtra("nomor_pembayaran", data.optString("nomor_pembayaran"));
                startActivity(intent);
            } else if (data.optString("tipe").equals("notif")) {
                HashMap<String, String> param = new HashMap<>();
                param.put("url", getString(R.string.helpclient) + "akun/get_notif.php");
                param.put("id_notifikasi", data.optString("id_notifikasi"));
                new OkhttpRequester(this, param, 4, this);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Picasso holds targets only weakly, so each pending BitmapTarget is kept here until it loads
     * or fails; otherwise it could be garbage-collected before the icon is set.
     */
    final Set<Target> pendingTargets = new HashSet<>();

    /**
     * posisi is the menu position whose icon the loaded bitmap replaces.
     */
    private void loadBitmap(String url, int posisi) {
        final BitmapTarget bitmapTarget = new BitmapTarget(posisi);
        pendingTargets.add(bitmapTarget);
        Picasso.with(this)
                .load(url)
                .into(bitmapTarget);
    }

    /**
     * index is the same key passed to getFragmentById elsewhere (1 for home, 2 for jelajah).
     * Selecting the item fires onNavigationItemSelected, which switches the page. A key with no
     * page does nothing.
     */
    public void changeFragment(int index) {
        if (adapterDashboard.getFragmentById(index) != null) {
            navigation_bawah.setSelectedItemId(adapterDashboard.getFragmentById(index));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 goes to the custom page that opened the file chooser; every other code goes to
        // each visible fragment.
        if (requestCode == 100) {
            adapterDashboard.getKostumFragmentWhoRequestFileChooser().onWebviewActivityResult(resultCode, data);
        } else {
            FragmentManager fragmentManager = getSupportFragmentManager();
            for (Fragment fragment : fragmentManager.getFragments()) {
                if (fragment != null)
                    if (fragment.isVisible())
                        fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,

                                           @NonNull String[] permissions,

                                           @NonNull int[] grantResults) {
        // Each visible fragment receives the permission result after the activity's own handling.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        FragmentManager fragmentManager = getSupportFragmentManager();
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment != null)
                if (fragment.isVisible())
                    fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Picasso target that sets a downloaded bitmap as the icon of menu item posisi and removes
     * itself from pendingTargets whether the load worked or failed.
     */
    private class BitmapTarget implements Target {
        int posisi;

        public BitmapTarget(int posisi) {
            this.posisi = posisi;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            BitmapDrawable bdrawable = new BitmapDrawable(getResources(), bitmap);
            // posisi is a menu position, so if the menu was rebuilt in the meantime, whichever item
            // now sits at that position gets the icon, and none does when the menu got shorter.
            if (posisi < navigation_bawah.getMenu().size())
                navigation_bawah.getMenu().getItem(posisi).setIcon(bdrawable);
            pendingTargets.remove(this);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

            pendingTargets.remove(this);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }

    }

    public void setMembersipTag(String status_member) {
        OneSignal.sendTag("id_ship", status_member);
    }

    @Override
    public void onOSSubscriptionChanged(OSSubscriptionStateChanges stateChanges) {

    }
}
