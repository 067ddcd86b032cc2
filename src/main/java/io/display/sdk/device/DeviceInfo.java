package io.display.sdk.device;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * The device facts the ad service gets, and the last location collected for it.
 */
public class DeviceInfo {
    private final Context context;
    /**
     * The three location values are set together and read together. Both methods hold the lock, so
     * a report never mixes two locations.
     */
    private String latitude;
    private String longitude;
    private String accuracy;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    /**
     * Whether the device's location is switched on: its GPS or its network provider.
     */
    public boolean isLocationEnabled() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // With no LocationManager, location counts as off. Either provider is enough: with only
        // network location on, this returns true.
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public synchronized void setLocation(String latitude, String longitude, String accuracy) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
    }

    /**
     * Model, maker, OS, app package and language; the location only once one was set.
     */
    public synchronized JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("model", Build.MODEL);
            json.put("make", Build.MANUFACTURER);
            json.put("os", "android");
            json.put("osVersion", Build.VERSION.RELEASE);
            json.put("package", context.getPackageName());
            // Only the language code, such as "en", without the country.
            json.put("language", Locale.getDefault().getLanguage());
            // latitude alone decides whether a location is sent. A null longitude or accuracy
            // leaves that key out of the location object.
            if (latitude != null) {
                JSONObject location = new JSONObject();
                location.put("lat", latitude);
                location.put("lng", longitude);
                location.put("accuracy", accuracy);
                json.put("location", location);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
