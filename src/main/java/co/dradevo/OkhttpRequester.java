package co.dradevo;

import android.app.Activity;

import java.util.HashMap;

/** The same form POST as HttpRequesterNew, under the name the login and the root check use. */
public class OkhttpRequester extends HttpRequesterNew {

    public OkhttpRequester(Activity activity, HashMap<String, String> map, int code, AsyncTaskCompleteListener listener) {
        super(activity, map, code, listener);
    }
}
