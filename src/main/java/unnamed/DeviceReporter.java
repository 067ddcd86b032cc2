package unnamed;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.alex.analytics.biz.core.domain.DeviceData;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the device's data to the advertising collector once a day: the day is stored when the
 * collector has taken it, so a failed report is tried again on the next call.
 */
public class DeviceReporter {
    private static final String KEY_DAY = "d_r_day";

    public static void report(Context context, ClientConfig config) {
        // Formatted in the US locale, so the stored day compares the same whatever the device's
        // locale.
        final String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        // No config, or today already delivered: nothing is sent.
        if (config == null || today.equals(PrefsStore.getPrefs().getString(KEY_DAY, null))) {
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("client_id", config.getClientId());
            body.put("package", context.getPackageName());
            body.put("device", DeviceData.create(new DeviceInfoProvider()).toJson());
        } catch (JSONException e) {
            // A body that cannot be built is not sent, and the day stays unmarked for the next
            // call.
            return;
        }
        EventUploader.post(config.getAdvertisementServerUrl(), body, new RequestCallback<Void>() {
            @Override
            public void onSuccess(Result<Void> result) {
                // Only a success code marks the day; errors and other codes leave it to be tried
                // again.
                if (result != null && result.code == Result.CODE_SUCCESS) {
                    PrefsStore.getPrefs().edit().putString(KEY_DAY, today).apply();
                }
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }
}
