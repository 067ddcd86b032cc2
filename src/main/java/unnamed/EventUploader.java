package unnamed;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.alex.analytics.biz.core.domain.AppEvent;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends events to the collector at the config's server url: a JSON POST of the client id and the
 * events, answered with {"code": 0} when the collector took them.
 */
public class EventUploader {

    public interface UploadCallback {
        /**
         * Result.CODE_SUCCESS when the collector took the events, else the failure's code.
         */
        void onUploadResult(int result);
    }

    private static final EventUploader instance = new EventUploader();

    /**
     * Posts in flight; each increment is matched by one decrement in either callback.
     */
    private final AtomicInteger running = new AtomicInteger();

    private EventUploader() {
    }

    public static EventUploader getInstance() {
        return instance;
    }

    public boolean isUploading() {
        return running.get() > 0;
    }

    public void upload(final List<AppEvent> events, ClientConfig config, final UploadCallback callback) {
        JSONObject body = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            for (AppEvent event : events) {
                array.put(event.toJson());
            }
            body.put("client_id", config.getClientId());
            body.put("events", array);
        } catch (JSONException e) {
            // A body that cannot be built is reported as a network error, and nothing is counted
            // as running.
            callback.onUploadResult(Result.CODE_NETWORK_ERROR);
            return;
        }
        // Raised only once the body is built, so a failed build never leaves the count up.
        running.incrementAndGet();
        post(config.getServerUrl(), body, new RequestCallback<Void>() {
            @Override
            public void onSuccess(Result<Void> result) {
                running.decrementAndGet();
                // A missing result is reported as an error response, never as success.
                callback.onUploadResult(result != null ? result.code : Result.CODE_ERROR_RESPONSE);
            }

            @Override
            public void onError(Exception e) {
                running.decrementAndGet();
                callback.onUploadResult(Result.CODE_NETWORK_ERROR);
            }
        });
    }

    /**
     * Posts one JSON body to a collector url; the callback gets the parsed answer.
     */
    static void post(String url, JSONObject body, RequestCallback<Void> callback) {
        // Each post builds its own sender on the SDK context and queues it; the answer is read as
        // a code.
        new RequestSender<Void>(AnalyticsInstaller.getContext(), new JsonPostRequest("alex", url, body.toString()),
                new JsonCodeParser()).enqueue(callback);
    }
}
