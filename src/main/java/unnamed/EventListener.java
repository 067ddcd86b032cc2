/*
 * Receives raw JSON data and named events that carry JSON payloads.
 */
package unnamed;

import org.json.JSONObject;

public interface EventListener {
    void onData(JSONObject data);

    void onEvent(String eventName, JSONObject data);
}
