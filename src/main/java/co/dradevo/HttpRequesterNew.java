package co.dradevo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Posts the map's entries, all but "url", as a form to its "url", off the main thread, and hands
 * the reply body and the request code to the listener on the main thread, or calls onTimeOut
 * when the request times out or fails.
 */
public class HttpRequesterNew {

    static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .callTimeout(60, TimeUnit.SECONDS)
            .build();

    public HttpRequesterNew(Activity activity, HashMap<String, String> map, final int code, final AsyncTaskCompleteListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        post(map).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> {
                    GueUtils.removeSimpleProgressDialog();
                    listener.onTimeOut();
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String body = response.body() != null ? response.body().string() : "";
                response.close();
                main.post(() -> {
                    GueUtils.removeSimpleProgressDialog();
                    listener.onTaskCompleted(body, code);
                });
            }
        });
    }

    public static Call post(Map<String, String> map) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (!entry.getKey().equals("url") && entry.getValue() != null) {
                form.add(entry.getKey(), entry.getValue());
            }
        }
        return CLIENT.newCall(new Request.Builder().url(map.get("url")).post(form.build()).build());
    }
}
