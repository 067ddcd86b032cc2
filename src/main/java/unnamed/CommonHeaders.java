/*
 * Builds the header map sent with every request, reading the values afresh on each call.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import com.sylatec.library.BuildConfig;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The headers every request carries: which app, SDK, system, locale and network it comes from.
 */
public class CommonHeaders {

    public static Map<String, String> collect(Context context) {
        // LinkedHashMap keeps insertion order, so the headers go out in the order they are put.
        Map<String, String> headers = new LinkedHashMap<String, String>();
        headers.put("X-Package", context.getPackageName());
        headers.put("X-Sdk-Version", BuildConfig.SDK_VERSION);
        headers.put("X-Os-Version", String.valueOf(Build.VERSION.SDK_INT));
        headers.put("X-Locale", Locale.getDefault().toString());
        // NetworkUtils gives an int code, which is sent as its decimal string.
        headers.put("X-Network-Type", String.valueOf(NetworkUtils.getNetworkType(context)));
        return headers;
    }
}
