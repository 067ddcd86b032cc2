/*
 * Builds GET requests whose URL is the subclass's base URL plus optional query parameters.
 * buildUrl takes getUrl and, when getParams returns a map, parses the URL with OkHttp and appends
 * each entry as an encoded query parameter. A URL that cannot be parsed raises IOException instead
 * of being sent.
 */
package unnamed;

import java.io.IOException;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public abstract class BaseUrlRequest extends AbstractHttpRequest {
    /**
     * Declared final, so every subclass sends a GET; this method sets only the HTTP method.
     */
    @Override
    public final void applyHeaders(Request.Builder builder) {
        builder.get();
    }

    @Override
    public String buildUrl() throws IOException {
        final String url = getUrl();
        final Map<String, String> params = getParams();
        return params != null ? appendParams(url, params) : url;
    }

    protected abstract Map<String, String> getParams();

    private static String appendParams(String url, Map<String, String> params) throws IOException {
        HttpUrl baseUrl  = HttpUrl.parse(url);
        if (baseUrl != null) {
            HttpUrl.Builder urlBuilder = baseUrl.newBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
            	// addQueryParameter appends, so a key already in the URL's query ends up there
            	// twice rather than being replaced.
            	urlBuilder.addQueryParameter(entry.getKey(), entry.getValue() );
            }
            return urlBuilder.build().toString();
        }
        throw new IOException("Illegal url: " + url);
    }
}
