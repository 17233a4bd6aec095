/*
 * Queues an authorized POST to the /change_password endpoint through the app-wide request service.
 * The static addRequest methods build a RequestConfiguration that names this request class,
 * MessageResponse as the response handler type and ResponseMessage as the result type, then pass
 * it with the parameters to App.getInstance().getRequestService(). The returned long is whatever
 * id the service assigns to the queued request.
 */
package com.torrania.medicontrol.infrastructure.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.torrania.medicontrol.App;
import com.torrania.medicontrol.infrastructure.response.MessageResponse;
import com.torrania.medicontrol.infrastructure.responseDTO.ResponseMessage;
import com.torrania.medicontrol.infrastructure.service.EndpointService;
import com.torrania.restafari.network.helper.RequestParameters;
import com.torrania.restafari.network.rest.request.RequestConfiguration;

import java.util.Map;

import org.json.JSONObject;

public class ChangePasswordRequest extends BaseAuthorizedRequest {

    /**
     * Takes the body, headers and listeners and passes them to the authorized base request with
     * the method and URL fixed.
     */
    public ChangePasswordRequest(JSONObject request, Map<String,String> headers,
                            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Request.Method.POST, EndpointService.fromPath("/change_password"), request,
                headers, listener, errorListener);
    }

    public static long addRequest(RequestParameters requestParameters) {
        return App.getInstance().getRequestService().addRequest(
                new RequestConfiguration(ChangePasswordRequest.class, MessageResponse.class, ResponseMessage.class), requestParameters);
    }

    /**
     * Puts the old password under "old_password" and the new one under "password", the key names
     * sent in the request.
     */
    public static long addRequest(String oldPassword, String newPassword) {
        RequestParameters requestParameters = new RequestParameters();
        requestParameters.putString("old_password", oldPassword);
        requestParameters.putString("password", newPassword);
        return addRequest(requestParameters);
    }

}
