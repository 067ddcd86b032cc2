package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

import io.display.sdk.device.DeviceInfo;

/**
 * The display SDK's device and session facts, as JSON for the ad service. The session starts when
 * the tracker is made (at init).
 */
public class StatsTracker {
    private final String appId;
    private final DeviceInfo deviceInfo;
    /**
     * Set once when the tracker is made; every session JSON measures from it.
     */
    private final long sessionStart = System.currentTimeMillis();

    public StatsTracker(String appId, DeviceInfo deviceInfo) {
        this.appId = appId;
        this.deviceInfo = deviceInfo;
    }

    public JSONObject getDeviceJson() {
        return deviceInfo.toJson();
    }

    /**
     * The app id, the session's start and its length so far, in ms.
     */
    public JSONObject getSessionJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("app", appId);
            json.put("start", sessionStart);
            // This is the length at the moment of the call: a session started at 1000 and read at
            // 4500 reports 3500.
            json.put("duration", System.currentTimeMillis() - sessionStart);
        } catch (JSONException e) {
            // The keys are fixed and the values are a string and longs, so this is not expected to
            // be reached.
            throw new IllegalStateException(e);
        }
        return json;
    }
}
