package unnamed;

import android.content.Context;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POSTs consent records as JSON to the GDPR host it is given, for this install (client id) and app.
 */
public class UploadRequest extends AbstractHttpRequest {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final String PATH = "/v1/gdpr/upload";

    private final Context context;
    private final List<UploadRecord> records;
    private final String host;

    public UploadRequest(Context context, List<UploadRecord> records, String host) {
        this.context = context;
        this.records = records;
        this.host = host;
    }

    @Override
    public String getServiceName() {
        return "gdpr";
    }

    @Override
    public String getUrl() {
        return host + PATH;
    }

    @Override
    public void applyHeaders(Request.Builder builder) {
        builder.post(RequestBody.create(toJson().toString(), JSON));
    }

    private JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("client_id", SdkContext.getClientId());
            json.put("app_id", SdkContext.getAppId());
            json.put("package", context.getPackageName());
            JSONArray array = new JSONArray();
            for (UploadRecord record : records) {
                JSONObject item = new JSONObject();
                item.put("f_id", record.f_id);
                item.put("d_id", record.d_id);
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
