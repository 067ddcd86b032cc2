/*
 * Holds a service name, a url and JSON text for one POST; EventUploader.post builds one per upload
 * with the name "alex" and hands it to a RequestSender.
 */
package unnamed;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POSTs a JSON body to a url.
 */
public class JsonPostRequest extends AbstractHttpRequest {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private final String serviceName;
    private final String url;
    private final String body;

    public JsonPostRequest(String serviceName, String url, String body) {
        this.serviceName = serviceName;
        this.url = url;
        this.body = body;
    }

    @Override
    public String getServiceName() {
        return serviceName;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void applyHeaders(Request.Builder builder) {
        // The body text is sent as given, and the charset=utf-8 content type makes OkHttp encode
        // it as UTF-8.
        builder.post(RequestBody.create(body, JSON));
    }
}
