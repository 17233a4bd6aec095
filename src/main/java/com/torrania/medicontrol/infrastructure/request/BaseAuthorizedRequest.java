/*
 * A JSON object request whose header map gets a bearer token from the stored user before it
 * reaches the base request; the array variant reuses authorize for the same purpose.
 */
package com.torrania.medicontrol.infrastructure.request;

import com.android.volley.Response;
import com.torrania.medicontrol.App;
import com.torrania.medicontrol.domain.model.UserModel;
import com.torrania.restafari.network.rest.request.BaseJsonRequest;

import java.util.Map;

import org.json.JSONObject;

/**
 * A request with a JSON object reply that sends the stored user's token.
 */
public class BaseAuthorizedRequest extends BaseJsonRequest {

    public BaseAuthorizedRequest(int method, String url, JSONObject request, Map<String, String> headers,
                                 Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, request, authorize(headers), listener, errorListener);
    }

    /**
     * Changes and returns the map it receives, so that map must be non-null and writable. With no
     * stored user the headers pass through unchanged and no Authorization header is sent.
     */
    static Map<String, String> authorize(Map<String, String> headers) {
        UserModel user = App.getInstance().getPreferencesService().getUser();
        if (user != null) {
            headers.put("Authorization", "Bearer " + user.getToken());
        }
        return headers;
    }
}
