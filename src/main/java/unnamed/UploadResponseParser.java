/*
 * Turns an HTTP upload response into upload records. parse reads the body as one JSON object, and
 * parseResults builds one record per entry of its "results" array. Each record takes the f_id and
 * d_id strings, plus status and upl_time when they are present.
 */
package unnamed;

import android.annotation.SuppressLint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Response;
import okhttp3.ResponseBody;

@SuppressLint("LongLogTag")
public class UploadResponseParser extends ResponseParser<List<UploadRecord>> {

    /**
     * An answer that is no JSON object fails as an IOException; malformed records give null data.
     */
    @Override
    public Result<List<UploadRecord>> parse(Response response) throws IOException {
        ResponseBody body = response.body();
        try {
            // A missing body becomes an empty string, which fails JSON parsing and so surfaces as
            // an IOException.
            return new Result<List<UploadRecord>>(parseResults(new JSONObject(body != null ? body.string() : "")));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    public static List<UploadRecord> parseResults(JSONObject response) {
        List<UploadRecord> results;
        try {
            results = new ArrayList<UploadRecord>();
            JSONArray array = response.getJSONArray("results");
            int size = array.length();
            for (int i = 0; i < size; i++) {
                JSONObject object = array.getJSONObject(i);
                // 解析结果
                String f_id = object.getString("f_id");
                String d_id = object.getString("d_id");

                UploadRecord record = new UploadRecord(f_id, d_id);

                // An absent field leaves the value the constructor set.
                if (object.has("status")) {
                    record.status = object.getInt("status");
                }
                if (object.has("upl_time")) {
                    record.uploadTime = object.getLong("upl_time");
                }
                results.add(record);

            }
        } catch (JSONException e) {
            // One bad entry discards the whole list. For example, if the second element lacks
            // d_id, the result is null even though the first entry was valid.
            results = null;
        }
        return results;
    }
}
