// Stand-in server route: the maker's analytics collector (ALEX_URL, ALEX_ADVERTISEMENT_URL).
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.mockwebserver.MockResponse;

/**
 * Stands in for the analytics collectors (BuildConfig.ALEX_URL and ALEX_ADVERTISEMENT_URL): takes a
 * POSTed JSON object and answers {"code":0,"count":n}, n being the number of entries in its
 * "events" array (0 without one); 400 when the body is no JSON object.
 */
public class CollectorRoute implements StandInServer.Route {
    @Override
    public MockResponse answer(StandInServer.Received request) {
        if (!"POST".equals(request.method)) {
            return new MockResponse().setResponseCode(405);
        }
        JSONObject answer = new JSONObject();
        try {
            JSONArray events = new JSONObject(request.bodyText()).optJSONArray("events");
            answer.put("code", 0).put("count", events != null ? events.length() : 0);
        } catch (JSONException e) {
            return new MockResponse().setResponseCode(400);
        }
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(answer.toString());
    }
}
