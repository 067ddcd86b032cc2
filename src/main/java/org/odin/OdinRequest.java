package org.odin;

import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import unnamed.AbstractHttpRequest;

/**
 * POSTs one Odin info object as JSON to its url.
 */
class OdinRequest extends AbstractHttpRequest {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private final String url;
    private final JSONObject info;

    OdinRequest(String url, JSONObject info) {
        this.url = url;
        this.info = info;
    }

    @Override
    public String getServiceName() {
        return "odin";
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void applyHeaders(Request.Builder builder) {
        builder.post(RequestBody.create(info.toString(), JSON));
    }
}
