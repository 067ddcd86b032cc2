package unnamed;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Reads the server's {"code": n} answer as the result code (0 when it took the upload); an answer
 * without it fails as an IOException.
 */
public class JsonCodeParser extends ResponseParser<Void> {
    @Override
    public Result<Void> parse(Response response) throws IOException {
        ResponseBody body = response.body();
        try {
            // string() consumes the body. A missing body parses "" and fails, as does a missing or
            // non-integer code.
            return new Result<Void>(new JSONObject(body != null ? body.string() : "").getInt("code"));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
