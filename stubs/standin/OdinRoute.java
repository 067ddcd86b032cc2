// Stand-in server route: the maker's Odin collector (OCB's three urls).
package standin;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.mockwebserver.MockResponse;

/**
 * Stands in for the Odin collector (OCB's urls on collector.example): takes a POSTed JSON info
 * object and answers {"code":0}, or 400 when the body is not a JSON object.
 */
public class OdinRoute implements StandInServer.Route {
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
