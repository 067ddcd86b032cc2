package unnamed;

import android.content.Context;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * POSTs consent records as JSON to the GDPR host it is given, for this install (client id) and app.
 */
public class UploadRequest extends JsonPostRequest {
    private static final String PATH = "/v1/gdpr/upload";

    public UploadRequest(Context context, List<UploadRecord> records, String host) {
        // The body is built once, here; records added to the list later are not sent.
        super("gdpr", host + PATH, toJson(context, records).toString());
    }

    /**
     * An empty list still sends the ids, with an empty records array.
     */
    private static JSONObject toJson(Context context, List<UploadRecord> records) {
        JSONObject json = new JSONObject();
        try {
            // A null id is left out of the JSON, because put with a null value removes the key.
            json.put("client_id", SdkContext.getClientId());
            json.put("app_id", SdkContext.getAppId());
            json.put("package", context.getPackageName());
            JSONArray array = new JSONArray();
            for (UploadRecord record : records) {
                JSONObject item = new JSONObject();
                item.put("f_id", record.f_id);
                item.put("d_id", record.d_id);
                // Only the id pair and the status are sent; the upload time and state stay on the
                // device.
                item.put("status", record.status);
                array.put(item);
            }
            json.put("records", array);
        } catch (JSONException e) {
            // only string and int values are put
        }
        return json;
    }
}
