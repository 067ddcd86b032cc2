package io.display.sdk;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.SdkConfig;

/**
 * Sends the SDK's error reports, with its buffered log, to the ad service.
 */
public class EventReporter {
    private final DisplaySdk sdk;

    public EventReporter(DisplaySdk sdk) {
        this.sdk = sdk;
    }

    /**
     * data: more facts for the report, may be null.
     */
    public void report(String appId, String log, String errorMessage, String devId, JSONObject data) {
        JSONObject json = new JSONObject();
        try {
            json.put("app", appId);
            json.put("sdkVersion", sdk.getVersion());
            json.put("log", log);
            json.put("error", errorMessage);
            json.put("devId", devId);
            // A null data leaves the "data" key out, because JSONObject.put removes a key that is
            // given null.
            json.put("data", data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // Sent in the background; the caller never learns whether the report arrived.
        RequestHandler.post(SdkConfig.REPORT_URL, json);
    }
}
