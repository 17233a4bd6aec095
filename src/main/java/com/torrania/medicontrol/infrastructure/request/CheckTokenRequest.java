/*
 * Queues an authorized POST to /checktoken through the app's request service. It reuses
 * LoginResponse and UserModel, the same response and result types LoginRequest uses, so a valid
 * token gives a user as a login does.
 */
package com.torrania.medicontrol.infrastructure.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.torrania.medicontrol.App;
import com.torrania.medicontrol.domain.model.UserModel;
import com.torrania.medicontrol.infrastructure.response.LoginResponse;
import com.torrania.medicontrol.infrastructure.service.EndpointService;
import com.torrania.restafari.network.rest.request.RequestConfiguration;

import java.util.Map;

import org.json.JSONObject;

public class CheckTokenRequest extends BaseAuthorizedRequest {

    public CheckTokenRequest(JSONObject request, Map<String, String> headers,
                               Response.Listener<JSONObject> listener,
                               Response.ErrorListener errorListener) {
        super(Request.Method.POST, EndpointService.fromPath("/checktoken"), request,
                headers, listener, errorListener);

    }
    /**
     * Adds no parameters or body; the configuration alone goes to the service.
     */
    public static long addRequest() {
        return App.getInstance().getRequestService().addRequest(
                new RequestConfiguration(CheckTokenRequest.class, LoginResponse.class, UserModel.class));
    }
}
