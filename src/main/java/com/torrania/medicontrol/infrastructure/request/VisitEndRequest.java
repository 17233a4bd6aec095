/*
 * Ends the current visit with an authorized POST to /finalizar, using VisitEndResponse as the
 * response type and PatientModel as the result type. The three addRequest overloads all end in the
 * RequestParameters version, with observations or with no parameters at all.
 */
package com.torrania.medicontrol.infrastructure.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.torrania.medicontrol.App;
import com.torrania.medicontrol.domain.model.PatientModel;
import com.torrania.medicontrol.infrastructure.response.VisitEndResponse;
import com.torrania.medicontrol.infrastructure.service.EndpointService;
import com.torrania.restafari.network.helper.RequestParameters;
import com.torrania.restafari.network.rest.request.RequestConfiguration;

import java.util.Map;

import org.json.JSONObject;

public class VisitEndRequest extends BaseAuthorizedRequest {

    public VisitEndRequest(JSONObject request, Map<String,String> headers,
                           Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Request.Method.POST, EndpointService.fromPath("/finalizar"), request,
                headers, listener, errorListener);
    }

    /**
     * Returns the id the request service gives to the queued request.
     */
    public static long addRequest(RequestParameters requestParameters) {
        return App.getInstance().getRequestService().addRequest(
                new RequestConfiguration(VisitEndRequest.class, VisitEndResponse.class, PatientModel.class), requestParameters);
    }
    /**
     * Observations go under the key "observaciones".
     */
    public static long addRequest(String observations) {
        RequestParameters requestParameters = new RequestParameters();
        requestParameters.putString("observaciones", observations);
        return addRequest(requestParameters);
    }
    /**
     * Sends empty parameters, so a visit can end without observations.
     */
    public static long addRequest() {
        return addRequest(new RequestParameters());
    }

}
