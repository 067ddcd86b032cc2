/*
 * A snapshot of device state taken once in create: network type and screen state come from the
 * given DeviceInfoProvider, and model, API level and locale come from the platform at that moment,
 * so later changes are not seen. Because the constructor is private, create and CREATOR are the
 * only ways to build one. The same five values go out three ways: into an event's Bundle, as JSON
 * with plain keys, and through a parcel.
 */
package org.alex.analytics.biz.core.domain;

import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DeviceInfoProvider;

/**
 * The device's state at one moment, as the status report and the device report carry it.
 */
public class DeviceData implements Parcelable {
    private int networkType;
    private boolean screenOn;
    private String model;
    private int osVersion;
    private String locale;

    private DeviceData() {
    }

    public static DeviceData create(DeviceInfoProvider info) {
        DeviceData data = new DeviceData();
        data.networkType = info.getNetworkType();
        data.screenOn = info.isScreenOn();
        data.model = Build.MODEL;
        // The numeric API level, such as 33, not the release name.
        data.osVersion = Build.VERSION.SDK_INT;
        data.locale = Locale.getDefault().toString();
        return data;
    }

    /**
     * Puts the values into an event's parameters, under keys whose suffix names the type.
     */
    public void putInto(Bundle bundle) {
        // The ints are widened to long to match the "_l" keys; an osVersion of 33 goes as 33L
        // under "os_version_l".
        bundle.putLong("network_type_l", networkType);
        bundle.putBoolean("screen_on_b", screenOn);
        bundle.putString("model_s", model);
        bundle.putLong("os_version_l", osVersion);
        bundle.putString("locale_s", locale);
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("network_type", networkType);
        json.put("screen_on", screenOn);
        json.put("model", model);
        json.put("os_version", osVersion);
        json.put("locale", locale);
        return json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(networkType);
        // The boolean travels as 1 or 0 and is read back as true for any non-zero value.
        dest.writeInt(screenOn ? 1 : 0);
        dest.writeString(model);
        dest.writeInt(osVersion);
        dest.writeString(locale);
    }

    public static final Creator<DeviceData> CREATOR = new Creator<DeviceData>() {
        @Override
        public DeviceData createFromParcel(Parcel in) {
            // The reads must follow writeToParcel's order exactly.
            DeviceData data = new DeviceData();
            data.networkType = in.readInt();
            data.screenOn = in.readInt() != 0;
            data.model = in.readString();
            data.osVersion = in.readInt();
            data.locale = in.readString();
            return data;
        }

        @Override
        public DeviceData[] newArray(int size) {
            return new DeviceData[size];
        }
    };
}
