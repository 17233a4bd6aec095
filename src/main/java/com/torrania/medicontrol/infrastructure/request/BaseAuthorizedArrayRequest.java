package com.torrania.medicontrol.infrastructure.request;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A request with a JSON array reply that sends the stored user's token. These requests are GETs
 * that carry their parameters in the URL, so no body is sent.
 */
public class BaseAuthorizedArrayRequest extends JsonArrayRequest {

    private final Map<String, String> headers;

    public BaseAuthorizedArrayRequest(int method, String url, JSONObject request, Map<String, String> headers,
                                      Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(method, url, null, listener, errorListener);
        this.headers = BaseAuthorizedRequest.authorize(headers);
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }
}
