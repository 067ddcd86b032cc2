/*
 * Builds small JSON bodies and POSTs them in the background through one shared OkHttpClient.
 * handleError sends the app id and message to the error url, and EventReporter uses the static
 * post for its reports. The caller is never blocked, and the outcome is only written to the log,
 * never returned.
 */
package io.display.sdk;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import unnamed.SdkConfig;

/**
 * Sends the SDK's requests for one app to the ad service, in the background.
 */
public class RequestHandler {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static OkHttpClient client;
    private final String appId;

    public RequestHandler(String appId) {
        this.appId = appId;
    }

    /**
     * Tells the ad service of an SDK error.
     */
    public void handleError(String errorMessage) {
        JSONObject json = new JSONObject();
        try {
            json.put("app", appId);
            json.put("error", errorMessage);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        post(SdkConfig.ERROR_URL, json);
    }

    /**
     * Posts the JSON; a failure is only logged.
     */
    static void post(final String url, JSONObject body) {
        Request request = new Request.Builder().url(url).post(RequestBody.create(body.toString(), JSON)).build();
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w("io.display.sdk", "sending to " + url + " failed", e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    Log.w("io.display.sdk", "sending to " + url + " failed: HTTP " + response.code());
                }
                // The body is not read; closing the response returns its connection to the pool,
                // on success and failure alike.
                response.close();
            }
        });
    }

    /**
     * The lock keeps two first posts from creating two clients.
     */
    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }
}
