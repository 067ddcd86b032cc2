package unnamed;

import java.io.IOException;

import okhttp3.Response;

/**
 * Turns a successful response into a Result (code 0 is success).
 */
public abstract class ResponseParser<T> {
    protected HttpRequestSpec request;

    /**
     * Parsers that need the request read it from the request field set here.
     */
    public void setRequest(HttpRequestSpec request) {
        this.request = request;
    }

    public abstract Result<T> parse(Response response) throws IOException;
}
