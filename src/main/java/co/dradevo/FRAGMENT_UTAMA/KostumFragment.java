/*
 * Fragment that shows a custom page in a WebView, either by loading a URL or by rendering stored
 * HTML text. On first start it decides between a network fetch and the cached copy kept by
 * GueUtils for this id_page. A network result and a cached replay both pass through
 * onTaskCompleted with request code 1, which renders the page and stores the response again.
 * Pull-to-refresh always refetches. setId_page must be called before onStart, since both the cache
 * lookup and the request use it. The file-chooser helpers pass activity results on to the
 * WebChromeClient.
 */
package co.dradevo.FRAGMENT_UTAMA;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import co.dradevo.AsyncTaskCompleteListener;
import co.dradevo.GueUtils;
import co.dradevo.HttpRequesterNew;
import co.dradevo.KostumPage;
import co.dradevo.R;

import id.webview.MyWebChromeClient;
import id.webview.MyWebClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;
import org.unbescape.html.HtmlEscape;

public class KostumFragment extends Fragment implements AsyncTaskCompleteListener {
    WebView web_html_fragment;
    boolean hasLoaded = false;
    private String id_page;
    private SwipeRefreshLayout swipe_container_kostum;
    /**
     * Notice page loaded in place of unsupported content: unknown page types and URLs that
     * checkIfFromSource matches.
     */
    private final String warning = "<p>Halaman pada navigasi utama hanya mendukung kostum halaman dengan tujuan URL Website dan TEXT/HTML saja.</p>";
    MyWebChromeClient myWebChromeClient;
    private WebSettings mWebSettings;
    MyWebClient myWebClient;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_html, container, false);
        web_html_fragment = view.findViewById(R.id.web_html_fragment);
        myWebChromeClient = new MyWebChromeClient(getActivity());
        mWebSettings = web_html_fragment.getSettings();

        mWebSettings.setBuiltInZoomControls(false);
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setAllowFileAccessFromFileURLs(false);
        mWebSettings.setAllowUniversalAccessFromFileURLs(false);
        try { WebSettings.class.getMethod("setAppCacheEnabled", boolean.class).invoke(mWebSettings, true); } catch (Exception ignored) { } // removed from the SDK in API 33
        mWebSettings.setDatabaseEnabled(true);
        mWebSettings.setPluginState(WebSettings.PluginState.ON);
        //set useragent
        String modifikasiuseragent = getActivity().getPackageName()+ " ShopBuilder " + mWebSettings.getUserAgentString();
        // The user agent is prefixed with the app package name and a fixed token, followed by the
        // WebView default string.
        mWebSettings.setUserAgentString(modifikasiuseragent);

        // The third-party cookie setting exists only from Lollipop onward, so older devices keep
        // the default cookie behaviour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies( web_html_fragment, true );
        }
        myWebClient = new MyWebClient(getActivity());
        if (getActivity() instanceof KostumPage) {
            // A page of its own shows its progress bar while a link loads, then the page's title.
            myWebClient.setKostumWebClient(getActivity().findViewById(R.id.progress_kostum), web_html_fragment);
        } else {
            myWebClient.setKostumWebClient(web_html_fragment);
        }
        web_html_fragment.setWebViewClient(myWebClient);
        web_html_fragment.setWebChromeClient(myWebChromeClient);

        swipe_container_kostum = view.findViewById(R.id.swipe_container_kostum);
        // A swipe bypasses the cache age check and always sends a new request.
        swipe_container_kostum.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initializeContentFragment();
            }
        });
        return view;
    }


    public void initializeContentFragment(){
        if (!isAdded()) return; // not attached yet: onStart loads the page once it is
        HashMap<String, String> params = new HashMap<>();
        // Request code 1 here is the only code onTaskCompleted handles.
        params.put("url", getString(R.string.endpoint)+"dashboard/get_kostum_page.php");
        params.put("id_page", id_page);
        new HttpRequesterNew(getActivity(), params, 1, KostumFragment.this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // hasLoaded limits the cache-or-fetch decision to the first start; later starts keep
        // whatever the WebView already shows.
        if(!hasLoaded){
            if(isAdded() && getContext() !=null){
                String lastUpdate = GueUtils.getLastUpdateKostumFragment(getContext(),id_page);
                // "none" or an empty string means no timestamp has been saved for this page, so
                // the content is fetched.
                if (lastUpdate.equals("none") || lastUpdate.equals("")){
                    initializeContentFragment();
                }else{
                    String disimpan =   GueUtils.getKostumFragment(getContext(),id_page);
                    // The cache is reused only if it is at most two whole hours old and actually
                    // stored; an unparseable timestamp counts as three hours, which forces a
                    // fetch.
                    if(hoursAgo(lastUpdate)>2 || disimpan.equals("none")){
                        initializeContentFragment();
                    }else{
                        // The stored response is replayed through the same handler with code 1, so
                        // cached and fresh responses render the same way.
                        onTaskCompleted(disimpan,1);
                    }
                }
                hasLoaded=true;
            }

        }
    }


    public void setId_page(String id_page) {
        this.id_page = id_page;
    }

    @Override
    public void onTaskCompleted(String result, int request_code) {
        if(request_code==1){
            try
            {
                // The refresh spinner is stopped before parsing, so a malformed response still
                // ends the pull-to-refresh animation.
                if(swipe_container_kostum!=null){
                    if(swipe_container_kostum.isRefreshing()){
                        swipe_container_kostum.setRefreshing(false);
                    }
                }
                JSONObject mainjson = new JSONObject(result);
                String status = mainjson.optString("status");
                // Any status other than "ok" leaves the page unchanged and the cache untouched.
                if(status.equals("ok")){
                    JSONObject jsonObject= mainjson.optJSONObject("data");
                    String tipekostum = jsonObject.optString("tipe");
                    // For URL pages, an address containing any of the four listed host strings
                    // gets the notice page; every other address is loaded directly.
                    if(tipekostum.equals("url")){
                        //cek isi url tersebut dari webview resmi
                        if(checkIfFromSource(jsonObject.optString("isi_page"))){
                            web_html_fragment.loadData(warning, "text/html", "UTF-8");

                        }else{
                            web_html_fragment.loadUrl(jsonObject.optString("isi_page"));
                        }

                    }else if(tipekostum.equals("text")){
                        // Text pages are HTML-unescaped, passed through GueUtils.getHtmlReplacer
                        // and loaded with no base URL.
                        web_html_fragment.loadDataWithBaseURL(null,GueUtils.getHtmlReplacer(HtmlEscape.unescapeHtml(jsonObject.optString("isi_page")),getActivity()), "text/html", "UTF-8", null);
                    }else if(tipekostum.equals("widget") && getActivity() instanceof KostumPage){
                        // A digital widget page opens the widget, built from its type-5 section as
                        // on the home page; closing the dialog ends the page.
                        DialogWidgetDigital dialog = new DialogWidgetDigital();
                        dialog.setAdapter(null, HomeFragmentNew.toTampilan(jsonObject.optJSONObject("isi_page")));
                        dialog.show(getParentFragmentManager(), "widget_digital");
                    }else {
                        web_html_fragment.loadData(warning,"text/html", "UTF-8");
                    }
                    // The whole response is stored under id_page, including when a cached response
                    // is replayed.
                    GueUtils.setKostumFragment(getContext(),result,id_page);
                }
            } catch (Exception e)
            {
                // Parsing errors are only printed, so nothing is rendered or stored for that
                // response.
                e.printStackTrace();
            }
        }
    }

    /**
     * Plain substring matching, so a host string appearing anywhere in the URL, including its path
     * or query, also matches.
     */
    private boolean checkIfFromSource(String url){
        if(url.contains("storesite.example") || url.contains("webstore-a.example") || url.contains("webstore-b.example") || url.contains("webstore-c.example")){
            return true;
        }else{
            return false;
        }
    }

    @Override
    public void onTimeOut() {

    }


    /**
     * Whole hours elapsed since a "yyyy/MM/dd HH:mm:ss" timestamp, truncated by integer division:
     * saved at 10:00, the result is 2 at 12:59 and 3 at 13:00.
     */
    public static int hoursAgo(String createdAt) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            Date convertedDate = formatter.parse(createdAt);
            Calendar cal = Calendar.getInstance(Locale.US);
            cal.setTime(convertedDate);
            Calendar now = Calendar.getInstance(Locale.US);
            return (int) ((now.getTimeInMillis() - cal.getTimeInMillis())/1000/60/60);
        } catch (final ParseException e) {
            // A parse failure returns 3, just above the two-hour limit onStart uses, so a bad
            // timestamp triggers a refetch.
            return 3;
        }
    }

    /**
     * Returns false when the view was never created, because the chrome client only exists after
     * onCreateView.
     */
    public boolean isIRequesetFileChooser(){
        if(myWebChromeClient!=null){
            return myWebChromeClient.isiRequestFileChoser();
        }
        return false;
    }

    /**
     * The result is forwarded only while the chrome client holds a pending file path, so results
     * that arrive with no open chooser are ignored.
     */
    public void onWebviewActivityResult(int requestCode, @Nullable Intent data){
        if(myWebChromeClient!=null){
            if(myWebChromeClient.getAsw_file_path()!=null){
                myWebChromeClient.setOnActivityResult(requestCode,data);
            }
        }
    }
}
