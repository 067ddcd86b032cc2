package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Counted events: each named end event adds one to its name's count, kept in a preferences file;
 * a flush posts the counts to the collector ({"client_id", "counts": {name: n}}), and the counts
 * it delivered are taken off.
 */
public class EventHub {
    private static final String FILE = "xal_counts";

    /**
     * Both are null until init, and every other method uses them, so init must come first.
     */
    private static SharedPreferences counts;
    private static Handler handler;
    /**
     * Set on the dispatcher's thread while a flush's counts are on their way, so a flush close
     * after it does not send the same counts again.
     */
    private static boolean sending;

    /**
     * The counts are kept and sent on the dispatcher's thread (looper).
     */
    public static synchronized void init(Context context, Looper looper) {
        counts = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        handler = new Handler(looper);
    }

    /**
     * Called on the dispatcher's thread.
     */
    public static void sendEnd(String name) {
        if (name != null) {
            // apply updates the in-memory values at once, so the next end of the same name reads
            // this count.
            counts.edit().putInt(name, counts.getInt(name, 0) + 1).apply();
        }
    }

    /**
     * Nothing is sent before the config is parsed, without counts, or while an earlier flush's
     * counts are on their way.
     */
    public static void flush() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ClientConfig config = AppConfig.getInstance().getConfig();
                // A snapshot: counts added after this line are not in the body and survive
                // takeOff.
                final Map<String, ?> sent = counts.getAll();
                // sending is only read and written on the handler's thread, so it needs no lock.
                if (config == null || sent.isEmpty() || sending) {
                    return;
                }
                JSONObject body = new JSONObject();
                try {
                    body.put("client_id", config.getClientId());
                    body.put("counts", new JSONObject(sent));
                } catch (JSONException e) {
                    return;
                }
                sending = true;
                EventUploader.post(config.getServerUrl(), body, new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(final Result<Void> result) {
                        // The answer is handled back on the handler's thread, where sending and
                        // the counts are kept.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Cleared either way, so after a failure the next flush sends the
                                // same counts again.
                                sending = false;
                                if (result != null && result.code == Result.CODE_SUCCESS) {
                                    takeOff(sent);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(Exception e) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                sending = false;
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Counts added since the flush stay for the next one.
     */
    private static void takeOff(Map<String, ?> sent) {
        SharedPreferences.Editor editor = counts.edit();
        for (Map.Entry<String, ?> entry : sent.entrySet()) {
            // What was sent is taken off the current count; e.g. 5 sent while the count is now 7
            // leaves 2.
            int left = counts.getInt(entry.getKey(), 0) - (Integer) entry.getValue();
            // Zero or below removes the name, so it is not sent again.
            if (left > 0) {
                editor.putInt(entry.getKey(), left);
            } else {
                editor.remove(entry.getKey());
            }
        }
        editor.apply();
    }
}
