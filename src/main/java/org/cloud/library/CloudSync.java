package org.cloud.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Response;
import unnamed.BaseUrlRequest;
import unnamed.RequestSender;
import unnamed.ResponseParser;
import unnamed.Result;

/**
 * Fetches the app's cloud attributes and files from the configured urls and keeps them on the
 * device, where CloudConfig reads them. Each request names the app by its package ("pkg"); the
 * attribute answer is a JSON object of name to value, the file answer a JSON object of file name
 * to the file's bytes in base64. Each answer replaces what the last sync kept.
 */
public final class CloudSync {
    public static final Companion Companion = new Companion();

    /**
     * volatile so that sync on any thread sees the config that configure set last.
     */
    private static volatile CloudSyncConfig config;

    private CloudSync() {
    }

    public static final class Companion {
        private Companion() {
        }

        public void configure(CloudSyncConfig syncConfig) {
            config = syncConfig;
        }

        /**
         * Syncs attributes, then files, on a background thread.
         */
        public void sync(final Context context) {
            // Read once, so both requests use the same config even if configure runs in the
            // meantime.
            final CloudSyncConfig syncConfig = config;
            new Thread("cloud-sync") {
                @Override
                public void run() {
                    // Attributes sync before files. A failed fetch leaves only that kind as it
                    // was.
                    syncAttributes(context, fetch(context, syncConfig.getAttributeSyncUrl()));
                    syncFiles(context, fetch(context, syncConfig.getFileSyncUrl()));
                }
            }.start();
        }
    }

    /**
     * The answer's JSON object, or null when the request failed.
     */
    static JSONObject fetch(Context context, String url) {
        Result<JSONObject> result = new RequestSender<JSONObject>(context, new SyncRequest(context, url),
                new JsonParser()).executeSync();
        // Any other result code counts as failure, and nothing kept on the device is touched.
        return result.code == Result.CODE_SUCCESS ? result.data : null;
    }

    static void syncAttributes(Context context, JSONObject answer) {
        if (answer == null) {
            return;
        }
        // clear() and the new values go in one commit, so an attribute missing from the answer is
        // removed.
        SharedPreferences.Editor editor = CloudConfig.attributes(context).edit().clear();
        for (Iterator<String> names = answer.keys(); names.hasNext(); ) {
            String name = names.next();
            // optString turns a non-string value into text: 5 becomes "5", and an object becomes
            // its JSON.
            editor.putString(name, answer.optString(name));
        }
        // commit writes synchronously, and this runs on the sync thread.
        editor.commit();
    }

    static void syncFiles(Context context, JSONObject answer) {
        if (answer == null) {
            return;
        }
        File dir = CloudConfig.fileDir(context);
        dir.mkdirs();
        for (File old : dir.listFiles()) {
            // Files the answer no longer names are deleted; the rest are overwritten below.
            if (!answer.has(old.getName())) {
                old.delete();
            }
        }
        for (Iterator<String> names = answer.keys(); names.hasNext(); ) {
            String name = names.next();
            try {
                OutputStream out = new FileOutputStream(new File(dir, name));
                try {
                    out.write(Base64.decode(answer.optString(name), Base64.DEFAULT));
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                // A file that cannot be written is skipped, and the remaining files still sync.
                e.printStackTrace();
            }
        }
    }

    /**
     * A GET of the sync url naming the app's package.
     */
    static class SyncRequest extends BaseUrlRequest {
        private final String packageName;
        private final String url;

        SyncRequest(Context context, String url) {
            this.packageName = context.getPackageName();
            this.url = url;
        }

        @Override
        public String getServiceName() {
            return "cloud";
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        protected Map<String, String> getParams() {
            return Collections.singletonMap("pkg", packageName);
        }
    }

    static class JsonParser extends ResponseParser<JSONObject> {
        @Override
        public Result<JSONObject> parse(Response response) throws IOException {
            try {
                // A body that is not a JSON object becomes an IOException, the only checked
                // failure that parse declares.
                return new Result<JSONObject>(new JSONObject(response.body().string()));
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }
    }
}
