package unnamed;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.alex.analytics.biz.core.domain.AppEvent;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends events to the collector at the config's server url: a JSON POST of the client id and the
 * events, answered with {"code": 0, "count": n}, n being the number of events the collector took.
 */
public class EventUploader {

    public interface UploadCallback {
        /**
         * Result.CODE_SUCCESS when the collector took every event, else the failure's code.
         */
        void onUploadResult(int result);
    }

    private static final EventUploader instance = new EventUploader();

    private final AtomicInteger running = new AtomicInteger();

    private EventUploader() {
    }

    public static EventUploader getInstance() {
        return instance;
    }

    public boolean isUploading() {
        return running.get() > 0;
    }

    public void upload(final List<AppEvent> events, AppConfig2 config, final UploadCallback callback) {
        JSONObject body = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            for (AppEvent event : events) {
                array.put(event.toJson());
            }
            body.put("client_id", config.getClientId());
            body.put("events", array);
        } catch (JSONException e) {
            callback.onUploadResult(Result.CODE_NETWORK_ERROR);
            return;
        }
        running.incrementAndGet();
        post(config.getServerUrl(), body, new RequestCallback<Integer>() {
            @Override
            public void onSuccess(Result<Integer> result) {
                running.decrementAndGet();
                int code = result != null ? result.code : Result.CODE_ERROR_RESPONSE;
                // A count other than the number sent means the collector did not take them all.
                if (code == Result.CODE_SUCCESS && (result.data == null || result.data != events.size())) {
                    code = Result.CODE_ERROR_RESPONSE;
                }
                callback.onUploadResult(code);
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
    static void post(String url, JSONObject body, RequestCallback<Integer> callback) {
        new RequestSender<Integer>(AnalyticsInstaller.getContext(), new JsonPostRequest("alex", url, body.toString()),
                new CollectorParser()).enqueue(callback);
    }

    /**
     * The answer's count as data when its code is 0; otherwise the code (a body that is not such
     * JSON gives Result.CODE_ERROR_RESPONSE).
     */
    static class CollectorParser extends ResponseParser<Integer> {
        @Override
        public Result<Integer> parse(Response response) {
            try {
                ResponseBody body = response.body();
                JSONObject json = new JSONObject(body != null ? body.string() : "");
                int code = json.getInt("code");
                if (code != Result.CODE_SUCCESS) {
                    return new Result<Integer>(code);
                }
                return new Result<Integer>(Integer.valueOf(json.getInt("count")));
            } catch (JSONException | IOException e) {
                return new Result<Integer>(Result.CODE_ERROR_RESPONSE);
            }
        }
    }
}
