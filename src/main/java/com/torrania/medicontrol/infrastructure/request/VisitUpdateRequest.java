/*
 * Updates a visit's observations with an authorized POST to /updateVisit, using MessageResponse
 * and ResponseMessage as the response and result types.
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

public class VisitUpdateRequest extends BaseAuthorizedRequest {

    /**
     * Passes the body, headers and listeners to the authorized base request with the method and
     * URL fixed.
     */
    public VisitUpdateRequest(JSONObject request, Map<String,String> headers,
                           Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Request.Method.POST, EndpointService.fromPath("/updateVisit"), request,
                headers, listener, errorListener);
    }

    /**
     * Has no RequestParameters overload; it builds the parameters and the configuration itself.
     * Observations go under "observaciones" and the visit id under "idVisit" as a long, so both
     * are needed on every call.
     */
    public static long addRequest(String observations, long visitId) {
        RequestParameters requestParameters = new RequestParameters();
        requestParameters.putString("observaciones", observations);
        requestParameters.putLong("idVisit", visitId);

        RequestConfiguration requestConfig = new RequestConfiguration(VisitUpdateRequest.class,
                MessageResponse.class,
                ResponseMessage.class);
        return App.getInstance().getRequestService().addRequest(requestConfig, requestParameters);
    }
}
