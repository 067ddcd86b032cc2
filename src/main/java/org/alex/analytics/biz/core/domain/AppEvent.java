/*
 * A Parcelable record of one analytics event that has two forms. toJson and fromJson map the
 * fields to the collector's keys, and some names differ: eventName goes as "event_id", encrypt as
 * "immediate" and secondaryProperties as "sampled". The store key id and the parameters Bundle are
 * not in the JSON, so writeToParcel sends the JSON text first and then these two, and CREATOR
 * reads them back in that order. The parameters Bundle and the eventValue text are separate, and
 * only eventValue reaches the collector.
 */
package org.alex.analytics.biz.core.domain;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One recorded event: what AppConfig builds, the dispatcher buffers, SessionChecker keeps (as the
 * JSON of toJson) and EventUploader sends.
 */
public class AppEvent implements Parcelable {
    /**
     * Not part of the JSON; it crosses a parcel only as the long written after the JSON text.
     */
    private long id;
    private int eventName;
    private String moduleName;
    private int uploadType;
    private int fromId;
    private long time;
    private String sessionID;
    private int networkType;
    private int used;
    private Bundle parameters;
    private boolean encrypt;
    private boolean secondaryProperties;
    private String strategyId;
    private int versionCode;
    private String versionName;
    private String channel;
    /**
     * Holds JSON object text. toJson parses it again, so any other text makes toJson, and with it
     * writeToParcel, throw.
     */
    private String eventValue;

    public AppEvent() {
    }

    /**
     * The event as the collector gets it; the parameters go as the JSON object that
     * AppConfig.fillEventHeaders made of them.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("event_id", eventName);
        json.put("module", moduleName);
        json.put("upload_type", uploadType);
        json.put("from_id", fromId);
        json.put("time", time);
        // Android's JSONObject.put drops the key for a null value, so a null session id, module or
        // other string is left out and fromJson's null fallback restores it.
        json.put("session_id", sessionID);
        json.put("network_type", networkType);
        json.put("used", used);
        json.put("immediate", encrypt);
        json.put("sampled", secondaryProperties);
        json.put("strategy", strategyId);
        json.put("version", versionCode);
        json.put("version_name", versionName);
        json.put("channel", channel);
        // A null eventValue sends an empty object; the text {"a":1} goes as the nested object
        // {"a":1}, not as a string.
        json.put("parameters", new JSONObject(eventValue != null ? eventValue : "{}"));
        return json;
    }

    /**
     * Only "event_id" and "parameters" are required, and a missing one throws JSONException; the
     * other keys fall back to 0, false or null. id and parameters keep their defaults until the
     * parcel reader sets them.
     */
    public static AppEvent fromJson(JSONObject json) throws JSONException {
        AppEvent event = new AppEvent();
        event.eventName = json.getInt("event_id");
        event.moduleName = json.optString("module", null);
        event.uploadType = json.optInt("upload_type");
        event.fromId = json.optInt("from_id");
        event.time = json.optLong("time");
        event.sessionID = json.optString("session_id", null);
        event.networkType = json.optInt("network_type");
        event.used = json.optInt("used");
        event.encrypt = json.optBoolean("immediate");
        event.secondaryProperties = json.optBoolean("sampled");
        event.strategyId = json.optString("strategy", null);
        event.versionCode = json.optInt("version");
        event.versionName = json.optString("version_name", null);
        event.channel = json.optString("channel", null);
        // The object is stored as text again, so toJson and fromJson round-trip through
        // eventValue.
        event.eventValue = json.getJSONObject("parameters").toString();
        return event;
    }

    /** The store's key for this event; 0 until it is stored. */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setEventName(int eventName) {
        this.eventName = eventName;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public int getUploadType() {
        return uploadType;
    }

    public void setUploadType(int uploadType) {
        this.uploadType = uploadType;
    }

    public void setFromId(int fromId) {
        this.fromId = fromId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public int getUsed() {
        return used;
    }

    public void setUsed(int used) {
        this.used = used;
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public boolean isEncrypt() {
        return encrypt;
    }

    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }

    public boolean isSecondaryProperties() {
        return secondaryProperties;
    }

    public void setSecondaryProperties(boolean secondaryProperties) {
        this.secondaryProperties = secondaryProperties;
    }

    public String getStrategyId() {
        return strategyId;
    }

    public void setStrategyId(String strategyId) {
        this.strategyId = strategyId;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setEventValue(String eventValue) {
        this.eventValue = eventValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The JSON form, the store key and the parameters.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try {
            dest.writeString(toJson().toString());
        } catch (JSONException e) {
            // Wrapped as unchecked because writeToParcel cannot throw JSONException; this happens
            // only when eventValue is not object text.
            throw new IllegalStateException(e);
        }
        dest.writeLong(id);
        dest.writeBundle(parameters);
    }

    public static final Creator<AppEvent> CREATOR = new Creator<AppEvent>() {
        @Override
        public AppEvent createFromParcel(Parcel in) {
            try {
                // The reads mirror writeToParcel: JSON text, then id, then the Bundle. Changing
                // one order without the other breaks every parcelled event.
                AppEvent event = fromJson(new JSONObject(in.readString()));
                event.id = in.readLong();
                // The class loader lets the Bundle unparcel values of the app's own classes.
                event.parameters = in.readBundle(AppEvent.class.getClassLoader());
                return event;
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public AppEvent[] newArray(int size) {
            return new AppEvent[size];
        }
    };
}
