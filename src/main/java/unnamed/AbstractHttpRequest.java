/*
 * Turns the url string a subclass supplies into an OkHttp HttpUrl. buildUrl is the hook for
 * subclasses that derive the url, and a null or unparsable url fails as an IOException.
 */
package unnamed;

import java.io.IOException;

import okhttp3.HttpUrl;

/**
 * A request sent to the url that getUrl names.
 */
public abstract class AbstractHttpRequest extends HttpRequestSpec {

    public abstract String getUrl();

    public String buildUrl() throws IOException {
        return getUrl();
    }

    @Override
    public HttpUrl getWebUrl() throws IOException {
        String url = buildUrl();
        HttpUrl webUrl = url != null ? HttpUrl.parse(url) : null;
        if (webUrl == null) {
            throw new IOException("Illegal url: " + url);
        }
        return webUrl;
    }
}
