package id.costum;

import java.io.IOException;
import java.util.HashMap;

import co.dradevo.HttpRequesterNew;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/** Posts the map as HttpRequesterNew does, fire and forget: the reply and any failure are dropped. */
public class NonBlockingRequester {

    public NonBlockingRequester(HashMap<String, String> map) {
        HttpRequesterNew.post(map).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
    }
}
