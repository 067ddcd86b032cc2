// Stand-in server route: the maker's GDPR consent host (GDPR_REPORT_HOST).
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.mockwebserver.MockResponse;

/**
 * Stands in for the GDPR host (BuildConfig.GDPR_REPORT_HOST): takes the POSTed consent records
 * ({"records":[{"f_id","d_id","status"}]}) and answers {"results":[...]} with each record it took,
 * its status and its upload time in seconds; 400 when the body is no such object.
 */
public class GdprRoute implements StandInServer.Route {
    @Override
    public MockResponse answer(StandInServer.Received request) {
        if (!"POST".equals(request.method)) {
            return new MockResponse().setResponseCode(405);
        }
        JSONObject answer = new JSONObject();
        try {
            JSONArray records = new JSONObject(request.bodyText()).getJSONArray("records");
            JSONArray results = new JSONArray();
            long now = System.currentTimeMillis() / 1000;
            for (int i = 0; i < records.length(); i++) {
                JSONObject record = records.getJSONObject(i);
                results.put(new JSONObject()
                        .put("f_id", record.getString("f_id"))
                        .put("d_id", record.getString("d_id"))
                        .put("status", record.getInt("status"))
                        .put("upl_time", now));
            }
            answer.put("results", results);
        } catch (JSONException e) {
            return new MockResponse().setResponseCode(400);
        }
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(answer.toString());
    }
}
