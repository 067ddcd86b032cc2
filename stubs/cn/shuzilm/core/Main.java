// Stand-in for the Shuzilm device-id service (not served here): keeps what it is given, computes the query id.
package cn.shuzilm.core;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import unnamed.ModuleLoader;

/**
 * Stand-in for the Shuzilm device-id service (not served here). It keeps the key, config and data
 * it is given and computes the query id from them and the device's values (package, Android id):
 * a SHA-256 digest, so the same inputs give the same id.
 */
public class Main {
    private static String key;
    private static final Map<String, String> config = new HashMap<>();
    private static final Map<String, String> data = new HashMap<>();

    public static synchronized void init(Context context, String publicKey) {
        if (!ModuleLoader.isPrepared("du")) {
            throw new UnsatisfiedLinkError("module du is not prepared");
        }
        key = publicKey;
    }

    /**
     * Returns 0 when the value is kept, -1 before init or without a key.
     */
    public static synchronized int setData(String name, String value) {
        if (key == null || TextUtils.isEmpty(name)) {
            return -1;
        }
        data.put(name, value);
        return 0;
    }

    public static synchronized void setConfig(String name, String value) {
        config.put(name, value);
    }

    public static synchronized String getQueryID(Context context, String store, String userIdentity) {
        if (key == null) {
            return null;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String source = key + "|" + data.get("id") + "|" + store + "|" + userIdentity + "|"
                + context.getPackageName() + "|" + androidId;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(source.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < 16; i++) {
                builder.append(String.format("%02x", hash[i]));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * Answers an event with the query id for the configured store; the listener gets the same id.
     */
    public static Map onEvent(Context context, String event, String key1, String key2, int flag,
            Listener listener) {
        String queryId = getQueryID(context, config.get("store"), null);
        if (queryId == null) {
            return null;
        }
        Map<String, String> answer = new HashMap<>();
        answer.put("event", event);
        answer.put("queryId", queryId);
        if (listener != null) {
            listener.handler(queryId);
        }
        return answer;
    }
}
