/*
 * Decides what happens to each link a WebView page follows: it opens the link in an external app
 * or browser, routes the shop's own links to native screens, lets the WebView load the link, or
 * downloads and rewrites the page. shouldOverrideUrlLoading sorts links by scheme and prefix, then
 * passes links on the shop's domain to newWebsite, which maps their path segments to activities.
 * After setKostumWebClient has been called, showProgress dims the WebView and shows the progress
 * bar. For shortcode links it also triggers loadOverideHtml, which fetches the HTML with OkHttp
 * and loads a rewritten copy into the KostumPage WebView. onPageFinished calls hideProgress to
 * undo the dimming, using the same shared view fields.
 */
package id.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import co.dradevo.AKUN.AlamatSaya;
import co.dradevo.AKUN.CHAT.SemuaChatActivity;
import co.dradevo.AKUN.FavoriteActivity;
import co.dradevo.AKUN.InformasiUser;
import co.dradevo.AKUN.PromoActivity;
import co.dradevo.AKUN.TambahAlamat;
import co.dradevo.CariActivity;
import co.dradevo.DASHBOARD.Dashboard_New;
import co.dradevo.Detail_Barang;
import co.dradevo.DialogTopup;
import co.dradevo.FRAGMENT_UTAMA.SALDO.SaldoHistoryActivity;
import co.dradevo.FRAGMENT_UTAMA.SALDO.SaldoHistorySingleActivity;
import co.dradevo.GueUtils;
import co.dradevo.KONFIRMASI.KeranjangBelanja;
import co.dradevo.KONFIRMASI.KonfirmasiTranskasiSingle;
import co.dradevo.KategoriActivity;
import co.dradevo.KontakActivity;
import co.dradevo.KostumPage;
import co.dradevo.NOTIFIKASI.NotifikasiActivity;
import co.dradevo.PeraturanActivity;
import co.dradevo.RIWAYAT_TRANSAKSI.ListTransaksiActivity;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MyWebClient extends WebViewClient {
    /**
     * Set only by the two-argument setKostumWebClient. While it is null, showProgress and
     * hideProgress do nothing, and no shortcode fetch can start.
     */
    ProgressBar progressKostum;
    WebView webview;
    Activity activity;
    /**
     * When true, an http(s) link that would otherwise go to GueUtils.openNotification instead
     * returns the result of showProgress. A false result from showProgress lets the WebView load
     * the link itself.
     */
    Boolean isKostum=false;

    public MyWebClient(Activity activity) {
        this.activity = activity;
    }
    public void setKostumWebClient(ProgressBar progressKostum, WebView webview){
        this.progressKostum=progressKostum;
        this.webview=webview;
        isKostum=true;
    }
    /**
     * This overload leaves progressKostum null. As a result, showProgress always returns false and
     * the WebView loads every routed link itself, without progress feedback or shortcode
     * rewriting.
     */
    public void setKostumWebClient( WebView webview){
        this.webview=webview;
        isKostum=true;
    }
    /**
     * Returning true tells the WebView that the link was handled here and must not be loaded;
     * returning false lets the WebView load it. These prefixes are tested first, so a YouTube
     * https link never reaches the http branch below.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)   {
        if (url.startsWith("whatsapp://") || url.startsWith("tg:") || url.startsWith("https://play.google.com/store/apps/details?") ||
                url.startsWith("https://www.youtube.com/") || url.startsWith("https://youtu.be/") // open these links in external apps
        ) {
            try {
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                // True is still returned after the warning, so the WebView does not try to load a
                // scheme it cannot render.
                Toasty.warning(activity,"Aplikasi tidak ditemukan",Toast.LENGTH_LONG).show();
            }
            return true;
        }

        else if (url.startsWith("http://") || url.startsWith("https://")) {
            Uri uri= Uri.parse(url);
            try {
                if (uri!=null && ((uri.getQueryParameter("bukaolshop_open_browser")  !=null && uri.getQueryParameter("bukaolshop_open_browser").equals("true") || (uri.getQueryParameter("open_browser")  !=null && uri.getQueryParameter("open_browser").equals("true")) ))) {
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        return true;
                    }
                    catch (Exception ignored){

                    }
                }

                // The value selects which hosted domain counts as the shop's own site. With 0, no
                // domain check is made and no native routing is tried.
                int websiteType=GueUtils.getWebsite(activity);
                String website="";
                if (websiteType!=0) {
                    // The first four characters of the package name are dropped, so "com.tokoku"
                    // becomes "tokoku". A shorter name would throw and land in the catch below.
                    String package_name = activity.getPackageName().substring(4);
                    if (websiteType == 1) {
                        website = "https://"+package_name+".bukaolshop.site/";
                    } else if (websiteType == 2) {
                        website = "https://"+package_name+".tokowebku.com/";
                    } else if (websiteType == 3) {
                        website = "https://"+package_name+".jualan.me/";
                    } else if (websiteType == 4) {
                        website = "https://"+package_name+".webtoko.net/";
                    }else if (websiteType == 5) {
                        // Type 5 is handled below without a prefix test. Any other nonzero type
                        // also leaves website empty, and because every string starts with "", the
                        // prefix test then passes for every link.
                        website = "";
                    }
                    // The rewrite happens before the prefix comparison, so tokosip.com links match
                    // a type 4 site. uri was parsed earlier, however, so newWebsite still sees the
                    // unmodified link.
                    url = url.replace("tokosip.com", "webtoko.net");
                    if (websiteType == 5) {
                        // newWebsite returns false when no native route matched. Only then is the
                        // page shown in the WebView (custom mode) or handed to openNotification.
                        if (!newWebsite(uri)) {
                            if (isKostum){
                                return showProgress(uri);
                            }
                            GueUtils.openNotification(activity, "url", url, "", "");
                        }
                    }else if (url.startsWith(website)) {
                        if (!newWebsite(uri)) {
                            if (isKostum){
                                return showProgress(uri);
                            }
                            GueUtils.openNotification(activity, "url", url, "", "");
                        }
                    }else{
                        if (isKostum){
                            // a page off the shop's site loads as it is: the shop's data is filled
                            // only into the shop's own pages
                            return showProgress(null);
                        }
                        GueUtils.openNotification(activity, "url", url, "", "");
                    }
                }else{
                    // With no shop domain configured, links are never mapped to native screens.
                    if (isKostum){
                        return showProgress(uri);
                    }
                    GueUtils.openNotification(activity, "url", url, "", "");
                }
            } catch (Exception ignored) {
                if (isKostum){
                    return showProgress(uri);
                }
                GueUtils.openNotification(activity, "url", url, "", "");
            }
            // After the link has gone to a native screen or to openNotification, true stops the
            // WebView from also loading it.
            return true;
        }else{
            // Links with other schemes, such as tel:, mailto: or intent:, do not load a page, so
            // the progress indicator is cleared here instead of waiting for onPageFinished.
            hideProgress(webview);
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // With the browsable category set and no component or selector, the intent can
                // only resolve to activities that accept browsable links, not to a specific
                // component named inside the link.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                activity.startActivity(intent);
                return true;
            }
            catch (ActivityNotFoundException e) {
                // When no app handles the scheme, the WebView is allowed to try the link itself.
                // Any other failure returns true, so the link is simply dropped.
                return false;
            }
            catch (Exception e) {
                return true;
            }
        }
    }

    /**
     * This also runs after loadDataWithBaseURL in loadOverideHtml, which is what clears the
     * progress started in showProgress for shortcode pages.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        hideProgress(view);
    }
    /**
     * Acts only when both views are set and the activity is a KostumPage. The title is read from
     * the view that finished loading, while the alpha is reset on the stored webview.
     */
    private void hideProgress(WebView view) {
        if (progressKostum!=null && webview != null && activity instanceof KostumPage) {
            progressKostum.setVisibility(View.GONE);
            webview.setAlpha(1);
            ((KostumPage) activity).getSupportActionBar().setTitle(view.getTitle());
        }
    }
    /**
     * Returns true only when the custom UI is present and the link has bukaolshop_shortcode=true;
     * in that case the HTML is fetched here and the WebView must not load the URL. Otherwise it
     * returns false, and the WebView loads the link while the progress is shown. A null uri, used
     * for off-site pages, only shows the progress.
     */
    public Boolean showProgress(Uri uri) {
        if (progressKostum!=null && webview != null && activity instanceof KostumPage) {

            progressKostum.setVisibility(View.VISIBLE);
            webview.setAlpha(0.5f);
            if (uri!=null && ((uri.getQueryParameter("bukaolshop_shortcode")  !=null && uri.getQueryParameter("bukaolshop_shortcode").equals("true")))) {
              loadOverideHtml(uri.toString());
                return true;
            }
        }
        return false;
    }
    /**
     * The request runs asynchronously, and OkHttp calls the callbacks on its own threads. That is
     * why every UI change below goes through runOnUiThread.
     */
    private void loadOverideHtml(String url) {
        if (activity != null){
            // This value replaces whatever User-Agent OkHttp would send. It carries the package
            // name and the Bukaolshop_using_shortcode marker.
            final String user_agent=activity.getPackageName()+" Bukaolshop "+" Bukaolshop_using_shortcode";
            // A new client is built for each fetch. The 60-second call timeout limits the whole
            // exchange, from connecting to reading the response body.
            OkHttpClient client = new OkHttpClient.Builder()
                    .callTimeout(60, TimeUnit.SECONDS)
                    .addNetworkInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request original = chain.request();
                            Request.Builder requestBuilder = original.newBuilder().header("User-Agent",user_agent );
                            Request request = requestBuilder.build();
                            return chain.proceed(request);
                        }
                    })
                    .build();
            Request request = new Request.Builder()
                    .url(url)
                    .build();

            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Toasts must be shown on the UI thread. The second toast shows the exception
                    // message, or is empty when there is none.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toasty.error(activity,"Halaman gagal dimuat",Toast.LENGTH_SHORT).show();
                            Toasty.error(activity, e.getMessage()!=null ? e.getMessage() : "",Toast.LENGTH_LONG).show();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try{
                        // The whole body is read into memory on the background thread, before
                        // GueUtils.getHtmlReplacer processes it.
                        final String res = response.body().string();

                        // The cast is valid because showProgress only calls loadOverideHtml when
                        // the activity is a KostumPage. With a null base URL, the loaded HTML has
                        // no shop origin to resolve relative links against.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                ((KostumPage)activity).getWebview().loadDataWithBaseURL(null, GueUtils.getHtmlReplacer(res,activity), "text/html","UTF-8",null);
                            }
                        });


                    }catch (Exception e){
                        Log.e("errorwebview",e.getMessage());
                    }

                }
            });
        }
    }
    /**
     * Maps a shop URL's path to native screens or actions. It returns true when the path matched a
     * handled route, even if a login check or an unknown query then opened nothing. It returns
     * false for an empty path, an unmatched path, an invalid id or any exception.
     */
    public Boolean newWebsite(Uri uri){
        try {
            if (uri.getPathSegments().isEmpty()){
                return false;
            }
          // A bare /kategori path switches the dashboard to fragment 2. In any other activity the
          // cast throws, and the catch returns false.
          if (uri.getPathSegments().size() == 1 && uri.getPathSegments().get(0).equals("kategori")) {
                ((Dashboard_New)activity).changeFragment(2);
            }else if (uri.getPathSegments().size() == 2 && uri.getPathSegments().get(0).equals("kategori")) {
                // The id is the text after the last hyphen, so "sepatu-pria-12" gives "12".
                // Without a hyphen, lastIndexOf returns -1 and the whole segment is used.
                String id_kategori = uri.getPathSegments().get(1).substring(uri.getPathSegments().get(1).lastIndexOf("-") + 1).trim();
                Intent intent = new Intent(activity, KategoriActivity.class);
                intent.putExtra("id_kategori", id_kategori);
                activity.startActivity(intent);
            }else if (uri.getPathSegments().size() == 2 && uri.getPathSegments().get(0).equals("produk")) {
                // Same extraction as for categories, for example "kaos-polos-345" gives "345". A
                // non-numeric id returns false, so the page is left to the web.
                String id_barang = uri.getPathSegments().get(1).substring(uri.getPathSegments().get(1).lastIndexOf("-") + 1).trim();
                if (TextUtils.isDigitsOnly(id_barang)){
                  // getBooleanQueryParameter is true when the parameter is present and not "false"
                  // or "0". For example, ?catatan=merah goes straight to checkout for one item
                  // carrying that note.
                  if (uri.getBooleanQueryParameter("catatan",false)){
                      Intent intent = new Intent(activity, KonfirmasiTranskasiSingle.class);
                      intent.putExtra("id_barang", id_barang);
                      intent.putExtra("jumlah_item", "1");
                      // Removes every character that is not a word character, a space or one of :
                      // , . + -. For example, "merah <XL>!" becomes "merah XL".
                      intent.putExtra("catatan", uri.getQueryParameter("catatan").replaceAll("[^ \\:\\,\\.\\+\\-\\w]+",""));
                      intent.putExtra("catatan_tambahan", "{}");
                      activity.startActivity(intent);

                  }else if (uri.getBooleanQueryParameter("aksi",false)){
                      if (uri.getQueryParameter("aksi").equals("cart")){
                          GueUtils.addToKeranjang(activity,id_barang);
                      }
                      else if (uri.getQueryParameter("aksi").equals("favorit")){
                          GueUtils.addToFavorite(activity,id_barang);
                      }else{
                          Toasty.warning(activity,"Aksi tidak ditemukan").show();
                      }
                  }
                  else{
                      Intent intent = new Intent(activity, Detail_Barang.class);
                      intent.putExtra("id_barang", id_barang);
                      activity.startActivity(intent);
                  }
                }else{
                    return false;
                }
            } else if (uri.getPathSegments().size() == 1 && uri.getPathSegments().get(0).equals("search") && uri.getQueryParameter("q")!=null) {
                Intent intent = new Intent(activity, CariActivity.class);
                intent.putExtra("query", uri.getQueryParameter("q"));
                activity.startActivity(intent);

            } else if (uri.getPathSegments().get(0).equals("pages")) {
                String query=uri.getQuery();
                if (!TextUtils.isEmpty(query)){
                    Intent intent=null;
                    switch (query){
                        case "informasi":
                            intent = new Intent(activity, PeraturanActivity.class);
                            break;
                        case "kontak":
                            intent = new Intent(activity, KontakActivity.class);
                            break;
                        case "voucher":
                            intent = new Intent(activity, PromoActivity.class);
                            break;
                    }
                    if (intent!=null){
                        activity.startActivity(intent);
                    }
                }

            }else if (uri.getPathSegments().get(0).equals("cart")) {
                // When the account check fails, nothing opens here, but true is still returned, so
                // the WebView does not load the cart page.
                if (GueUtils.onStatusAkunCheck(activity)) {
                    Intent intent = new Intent(activity, KeranjangBelanja.class);
                    activity.startActivity(intent);
                }
            } else if (uri.getPathSegments().get(0).equals("akun")) {
                // A page parameter takes precedence over the raw query, so "/akun?page=transaksi"
                // and "/akun?transaksi" both select the transaction list. A value matching no case
                // opens nothing.
                String query="";
                if (!TextUtils.isEmpty(uri.getQueryParameter("page")))
                    query=uri.getQueryParameter("page");
                else if (!TextUtils.isEmpty(uri.getQuery()))
                    query=uri.getQuery();
                switch (query){
                    case "profil":
                        if (GueUtils.onStatusAkunCheck(activity)) {
                            Intent intent = new Intent(activity, InformasiUser.class);
                            // The activity receives the outcome of this screen through its result
                            // callback, under request code 889.
                            activity.startActivityForResult(intent, 889);
                        }
                        break;
                    case "transaksi":
                        if (GueUtils.onStatusAkunCheck(activity)) {
                            Intent intent = new Intent(activity, ListTransaksiActivity.class);
                            activity.startActivity(intent);
                        }
                        break;
                    case "alamat":
                        if (GueUtils.onStatusAkunCheck(activity)) {
                            Intent intent = new Intent(activity, AlamatSaya.class);
                            activity.startActivity(intent);
                        }
                        break;
                    case "alamatbaru":
                        if (GueUtils.onStatusAkunCheck(activity)) {
                            Intent intent = new Intent(activity, TambahAlamat.class);
                            intent.putExtra("dari", "alamatsaya");
                            activity.startActivityForResult(intent, 401);
                        }
                        break;
                    case "favorit":
                        if (GueUtils.onStatusAkunCheck(activity)) {
                            Intent intent = new Intent(activity, FavoriteActivity.class);
                            activity.startActivity(intent);
                        }
                        break;
                    case "topup":
                        if (GueUtils.onStatusAkunCheck(activity)) {
                            // The top-up dialog needs the dashboard's fragment manager. In any
                            // other activity, nothing is shown.
                            if (activity instanceof Dashboard_New) {
                                new DialogTopup().display(((Dashboard_New) activity).getSupportFragmentManager(), GueUtils.getJumlah(GueUtils.getTotalSaldo(activity)), "Topup " + GueUtils.getNamaSaldo(activity));
                            }
                        }
                        break;
                    case "notifikasi":
                        if (GueUtils.onStatusAkunCheck(activity)) {
                            Intent intent = new Intent(activity, NotifikasiActivity.class);
                            activity.startActivity(intent);
                        }
                        break;
                    case "chat":
                        if (GueUtils.onStatusAkunCheck(activity)) {
                            Intent intent = new Intent(activity, SemuaChatActivity.class);
                            activity.startActivity(intent);
                        }
                        break;
                    case "withdraw":
                        if (GueUtils.onStatusAkunCheck(activity)) {
                            Intent intent = new Intent(activity, SaldoHistorySingleActivity.class);
                            intent.putExtra("tipe", "withdraw");
                            activity.startActivity(intent);
                        }
                        break;
                    case "saldo_history":
                        if (GueUtils.onStatusAkunCheck(activity)) {
                            Intent intent = new Intent(activity, SaldoHistoryActivity.class);
                            activity.startActivity(intent);
                        }
                        break;
                    case "catatan_saldo":
                        if (GueUtils.onStatusAkunCheck(activity)) {
                            Intent intent = new Intent(activity, SaldoHistorySingleActivity.class);
                            intent.putExtra("tipe", "catatan_saldo");
                            activity.startActivity(intent);
                        }
                        break;
                    case "riwayat_topup":
                        if (GueUtils.onStatusAkunCheck(activity)) {
                            Intent intent = new Intent(activity, SaldoHistorySingleActivity.class);
                            intent.putExtra("tipe", "riwayat_topup");
                            activity.startActivity(intent);
                        }
                        break;
                }
            }else if (uri.getPathSegments().size() == 2 && uri.getPathSegments().get(0).equals("digital")) {
                if (!TextUtils.isEmpty(uri.getPathSegments().get(1)) && TextUtils.isDigitsOnly(uri.getPathSegments().get(1))){
                    Intent intent = new Intent(activity, KostumPage.class);
                    intent.putExtra("id_page", uri.getPathSegments().get(1));
                    activity.startActivity(intent);
                }else{
                    return false;
                }
            }
            else{
                return false;
            }

        }catch (Exception ignored){
            return false;
        }

        return true;
    }

}
