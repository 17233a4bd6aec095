// Stand-in for the maker's request library (com.torrania.restafari), written from the app's calls.
package com.torrania.restafari.network.rest.request;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Map;

import org.json.JSONObject;

/**
 * A Volley JSON object request that sends the given headers.
 */
public class BaseJsonRequest extends JsonObjectRequest {

    private final Map<String, String> headers;

    public BaseJsonRequest(int method, String url, JSONObject body, Map<String, String> headers,
                           Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, body, listener, errorListener);
        this.headers = headers;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }
}
