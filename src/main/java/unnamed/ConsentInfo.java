/*
 * Snapshot of the consent state that serializes itself to JSON for reporting.
 */
package unnamed;

import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsentInfo {
    private ConsentState state;
    private String wording;
    private JSONObject extras;
    private SharedPreferences prefs;
    private boolean changed;
    private long lastChangedTs;

    public JSONObject getExtras() {
        return this.extras;
    }

    /**
     * Always includes state and the changed flag. When changed, it also adds wording and the
     * timestamp, then clears the flag both in memory and in the consentChanged preference. So only
     * the next call after a change carries those extra fields. Returns null on a JSON error.
     */
    public JSONObject toJson() {
        JSONObject info = new JSONObject();

        try {
            info.put("state", this.state);
            info.put("changed", this.changed);
            if (this.changed) {
                info.put("wording", this.wording);
                info.put("lastChangedTs", this.lastChangedTs);
                this.prefs.edit().putBoolean("consentChanged", false).apply();
                this.changed = false;
            }

            return info;
        } catch (JSONException e) {
            return null;
        }
    }
}
