// Stand-in server route: the maker's collectors (ALEX_URL, ALEX_ADVERTISEMENT_URL, OCB's Odin urls).
package standin;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.mockwebserver.MockResponse;

/**
 * Stands in for the collectors (BuildConfig.ALEX_URL and ALEX_ADVERTISEMENT_URL, and the Odin collector
 * at OCB's urls): takes a POSTed JSON object and answers {"code":0}, or 400 when the body is no JSON object.
 */
public class CollectorRoute implements StandInServer.Route {
    @Override
    public MockResponse answer(StandInServer.Received request) {
        if (!"POST".equals(request.method)) {
            return new MockResponse().setResponseCode(405);
        }
        try {
            new JSONObject(request.bodyText());
        } catch (JSONException e) {
            return new MockResponse().setResponseCode(400);
        }
        return new MockResponse().setHeader("Content-Type", "application/json")
                .setBody("{\"code\":0}");
    }
}
