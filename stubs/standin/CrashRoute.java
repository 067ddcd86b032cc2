// Stand-in server route: the maker's crash host (HERA_HOST, report_v2.php).
package standin;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.mockwebserver.MockResponse;

/**
 * Stands in for the crash host (HERA_HOST/report_v2.php): takes a POSTed crash report (a JSON
 * object of report part name to text), which the server keeps with every request it receives,
 * and answers {"code":0}; {"code":1} when the report holds no "crash" part; 400 when the body is
 * not a JSON object.
 */
public class CrashRoute implements StandInServer.Route {
    @Override
    public MockResponse answer(StandInServer.Received request) {
        if (!"POST".equals(request.method)) {
            return new MockResponse().setResponseCode(405);
        }
        JSONObject report;
        try {
            report = new JSONObject(request.bodyText());
        } catch (JSONException e) {
            return new MockResponse().setResponseCode(400);
        }
        return new MockResponse().setHeader("Content-Type", "application/json")
                .setBody("{\"code\":" + (report.has("crash") ? 0 : 1) + "}");
    }
}
