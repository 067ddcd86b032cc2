package org.odin;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.TimeZone;

import unnamed.JsonCodeParser;
import unnamed.JsonPostRequest;
import unnamed.NetworkUtils;
import unnamed.RequestSender;
import unnamed.Result;
import unnamed.SdkContext;

/**
 * Odin: once the client config is set, uploads the device's stable info, its dynamic info and
 * the user info to the config's three urls, on a thread of its own.
 */
public class OdinManager {
    private static final String TAG = "Odin";

    private static Context context;

    /**
     * Optional: setClientConfig falls back to its own application when init never ran.
     */
    public static void init(Application application) {
        context = application;
    }

    public static void setClientConfig(Application application, Class<? extends OdinConfig> configClass) {
        final OdinConfig config;
        try {
            // Needs a public no-argument constructor; any failure here logs and skips all three
            // uploads.
            config = configClass.newInstance();
        } catch (Exception e) {
            Log.e(TAG, "can't create " + configClass, e);
            return;
        }
        // An earlier init wins; the application passed here is used only when no context was set.
        if (context == null) {
            context = application;
        }
        // The thread keeps this final copy, so a later init does not change the context of this
        // run.
        final Context appContext = context;
        new Thread("odin-upload") {
            @Override
            public void run() {
                // The uploads run one after another. A JSONException while building any info stops
                // the ones after it, while a failed upload result only logs and the next one still
                // goes.
                try {
                    upload(appContext, config.getDeviceStableUrl(), stableInfo(appContext));
                    upload(appContext, config.getDeviceDynamicUrl(), dynamicInfo(appContext));
                    upload(appContext, config.getUserInfoUrl(), userInfo(appContext));
                } catch (JSONException e) {
                    Log.e(TAG, "can't build the info", e);
                }
            }
        }.start();
    }

    private static void upload(Context context, String url, JSONObject info) {
        // Blocking send; upload is only called from the odin-upload thread, never from the
        // caller's thread.
        Result<Void> result = new RequestSender<Void>(context, new JsonPostRequest("odin", url, info.toString()), new JsonCodeParser())
                .executeSync();
        if (result.code != Result.CODE_SUCCESS) {
            Log.w(TAG, "upload to " + url + " failed: " + result.code + "/" + result.httpCode, result.error);
        }
    }

    /**
     * What does not change on this device.
     */
    static JSONObject stableInfo(Context context) throws JSONException {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        JSONObject info = new JSONObject();
        info.put("client_id", SdkContext.getClientId());
        info.put("android_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        info.put("brand", Build.BRAND);
        info.put("manufacturer", Build.MANUFACTURER);
        info.put("model", Build.MODEL);
        info.put("device", Build.DEVICE);
        info.put("os_version", Build.VERSION.RELEASE);
        info.put("sdk_int", Build.VERSION.SDK_INT);
        // Pixel size with width first, e.g. "1080x2340", as the current orientation reports it.
        info.put("screen", metrics.widthPixels + "x" + metrics.heightPixels);
        info.put("density", metrics.densityDpi);
        info.put("package", context.getPackageName());
        return info;
    }

    /**
     * What may change between starts.
     */
    static JSONObject dynamicInfo(Context context) throws JSONException {
        JSONObject info = new JSONObject();
        info.put("client_id", SdkContext.getClientId());
        try {
            // Flags 0: only versionName and versionCode are read.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            info.put("version_name", packageInfo.versionName);
            info.put("version_code", packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        info.put("network_type", NetworkUtils.getNetworkType(context));
        info.put("locale", Locale.getDefault().toString());
        info.put("timezone", TimeZone.getDefault().getID());
        // Wall-clock millis at build time, so each upload carries when its info was made.
        info.put("time", System.currentTimeMillis());
        return info;
    }

    /**
     * Who uses the app: this install and the app it runs for.
     */
    static JSONObject userInfo(Context context) throws JSONException {
        JSONObject info = new JSONObject();
        info.put("client_id", SdkContext.getClientId());
        info.put("app_id", SdkContext.getAppId());
        info.put("package", context.getPackageName());
        return info;
    }
}
