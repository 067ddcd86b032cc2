// Stand-in server route: the display ad service's error and report endpoints.
package standin;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.mockwebserver.MockResponse;

/**
 * Stands in for the display ads service's error intake (SdkConfig.ERROR_URL and REPORT_URL): takes a
 * POSTed JSON object carrying an "error" and answers {"status":"ok","error":...} with the error it
 * took; 400 when the body is no such object.
 */
public class DisplayRoute implements StandInServer.Route {
    @Override
    public MockResponse answer(StandInServer.Received request) {
        if (!"POST".equals(request.method)) {
            return new MockResponse().setResponseCode(405);
        }
        try {
            String error = new JSONObject(request.bodyText()).getString("error");
            JSONObject answer = new JSONObject().put("status", "ok").put("error", error);
            return new MockResponse().setHeader("Content-Type", "application/json").setBody(answer.toString());
        } catch (JSONException e) {
            return new MockResponse().setResponseCode(400);
        }
    }
}
