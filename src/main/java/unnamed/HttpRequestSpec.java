package unnamed;

import android.content.Context;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One request that a RequestSender sends: its url, method, body and headers. RequestSender hooks it
 * into its client as an interceptor, which marks in the stats the moment the request goes out.
 */
public abstract class HttpRequestSpec implements Interceptor {
    /**
     * Both are null until attached.
     */
    private RequestSender<?> sender;
    private NetworkStats stats;

    void attachSender(RequestSender<?> sender) {
        this.sender = sender;
    }

    void attachStats(NetworkStats stats) {
        this.stats = stats;
    }

    /**
     * A short name for the stats.
     */
    public abstract String getServiceName();

    public abstract HttpUrl getWebUrl() throws IOException;

    /**
     * Appended to the user agent as "_suffix"; null adds nothing.
     */
    public String getAgentSuffix() {
        return null;
    }

    /**
     * Sets the method and body, and any headers of this request's own.
     */
    public abstract void applyHeaders(Request.Builder builder) throws IOException;

    public void beforeBuild() {
    }

    public boolean hasOwnHeaders() {
        return false;
    }

    public void prepareRequest() throws IOException {
    }

    /**
     * The common headers of the app and device.
     */
    public void applyContextHeaders(Context context, Request.Builder builder) {
        HeaderInjector.addHeaders(context, builder);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Without stats the mark is skipped; the request goes on either way.
        if (stats != null) {
            stats.markSent();
        }
        // The request passes on unchanged; the mark times when it actually leaves, not when it was
        // built.
        return chain.proceed(chain.request());
    }
}
