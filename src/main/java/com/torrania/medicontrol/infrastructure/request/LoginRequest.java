/*
 * Logs in with a POST to /login, giving LoginResponse and UserModel as the response and result
 * types. It is the only request in these files that extends BaseJsonRequest directly instead of
 * the authorized base, so it works before any token exists.
 */
package com.torrania.medicontrol.infrastructure.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.torrania.medicontrol.App;
import com.torrania.medicontrol.domain.model.UserModel;
import com.torrania.medicontrol.infrastructure.response.LoginResponse;
import com.torrania.medicontrol.infrastructure.service.EndpointService;
import com.torrania.restafari.network.helper.RequestParameters;
import com.torrania.restafari.network.rest.request.BaseJsonRequest;
import com.torrania.restafari.network.rest.request.RequestConfiguration;

import java.util.Map;

import org.json.JSONObject;

public class LoginRequest extends BaseJsonRequest {

    public LoginRequest(JSONObject body, Map<String, String> headers,
                        Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The endpoint and method are fixed; only the body, headers and listeners vary.
        super(Request.Method.POST, EndpointService.fromPath("/login"), body,
                headers, listener, errorListener);
    }

    /**
     * Wraps the configuration and parameters and hands them to the app's request service.
     */
    public static long addRequest(RequestParameters requestParameters) {
        return App.getInstance().getRequestService().addRequest(
                new RequestConfiguration(LoginRequest.class, LoginResponse.class, UserModel.class), requestParameters);
    }

    /**
     * The email is sent under the key "user", not "email", with the password under "password".
     */
    public static long addRequest(String email, String password) {
        RequestParameters requestParameters = new RequestParameters();
        requestParameters.putString("user", email);
        requestParameters.putString("password", password);
        return addRequest(requestParameters);
    }
}
