package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * Which events and values go to the collector, and when the network policy holds uploads back.
 */
final class EventFilter {

    /**
     * Network policy value that allows uploads on Wi-Fi only; any other value allows every network.
     */
    static final int POLICY_WIFI_ONLY = 1;

    private EventFilter() {
    }

    /**
     * An event needs a positive id and a module, and values the collector can carry (text,
     * integral, floating, boolean, ArrayList or null); otherwise it is dropped whole.
     */
    static boolean allowEvent(int eventId, Bundle bundle, String moduleName) {
        // A zero or negative id, or a null or empty module, rejects the event before its values
        // are looked at.
        if (eventId <= 0 || TextUtils.isEmpty(moduleName)) {
            return false;
        }
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                // Null values pass; one unsupported value drops the whole event, not just that
                // key.
                if (value != null && !isSupported(value)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Puts the value into target in the collector's types: integral as long, floating as double,
     * text, boolean, and an ArrayList as JSON array text. Other values are left out.
     */
    static void filterBundleEntry(String key, Object value, Bundle target, Bundle source) {
        // The first matching check decides the stored type.
        if (BundleTypes.isString(value)) {
            target.putString(key, (String) value);
        } else if (BundleTypes.isIntegral(value)) {
            // Every integral width is stored as a long, e.g. an Integer 7 becomes 7L.
            target.putLong(key, ((Number) value).longValue());
        } else if (BundleTypes.isFloating(value)) {
            target.putDouble(key, ((Number) value).doubleValue());
        } else if (BundleTypes.isBoolean(value)) {
            target.putBoolean(key, (Boolean) value);
        } else if (BundleTypes.isArrayList(value)) {
            // The list is kept as JSON text, e.g. [1,"a"] for a list of 1 and "a".
            target.putString(key, new JSONArray((ArrayList<?>) value).toString());
        }
    }

    /**
     * Uploads are held back without a network, or off Wi-Fi under the Wi-Fi-only policy.
     */
    static boolean isRestricted(int networkPolicy) {
        // Without a network this is restricted whatever the policy; the policy is checked only
        // when a network is up.
        return !NetworkUtils.isNetworkAvailable(AnalyticsInstaller.getContext()) || isRestrictedNow(networkPolicy);
    }

    /**
     * The policy alone: held back when it asks for Wi-Fi and the network is another.
     */
    static boolean isRestrictedNow(int networkPolicy) {
        // Any policy other than 1 is never restricted here, e.g. 0 or 2 allow mobile data.
        return networkPolicy == POLICY_WIFI_ONLY && !NetworkUtil.isWifi();
    }

    private static boolean isSupported(Object value) {
        return BundleTypes.isString(value) || BundleTypes.isIntegral(value) || BundleTypes.isFloating(value)
                || BundleTypes.isBoolean(value) || BundleTypes.isArrayList(value);
    }
}
