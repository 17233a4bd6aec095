/*
 * Starts a visit for one patient by POSTing to /iniciar with the stored token. addRequest is the
 * entry point: it puts the patient id into the parameters, then queues them together with a
 * configuration that names this request class, its response processor and the DTO type. It returns
 * the id the request service gives the request.
 */
package com.torrania.medicontrol.infrastructure.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.torrania.medicontrol.App;
import com.torrania.medicontrol.infrastructure.response.VisitStartResponse;
import com.torrania.medicontrol.infrastructure.responseDTO.VisitStartDTO;
import com.torrania.medicontrol.infrastructure.service.EndpointService;
import com.torrania.restafari.network.helper.RequestParameters;
import com.torrania.restafari.network.rest.request.RequestConfiguration;

import java.util.Map;

import org.json.JSONObject;

public class VisitStartRequest extends BaseAuthorizedRequest {

    public VisitStartRequest(JSONObject request, Map<String, String> headers,
                             Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Request.Method.POST, EndpointService.fromPath("/iniciar"), request,
                headers, listener, errorListener);
    }

    /**
     * Sends idPaciente. The reply is parsed as a VisitStartDTO through VisitStartResponse.
     */
    public static long addRequest(long patientId) {
        // Example: patient 42 is sent as idPaciente=42, and the long returned below identifies
        // this request when its result comes back.
        RequestParameters requestParameters = new RequestParameters();
        requestParameters.putLong("idPaciente", patientId);
        return App.getInstance().getRequestService().addRequest(
                new RequestConfiguration(VisitStartRequest.class, VisitStartResponse.class, VisitStartDTO.class), requestParameters);
    }
}
