/*
 * Describes a GET to the /pacientes path that carries the stored token. addRequest hands a
 * configuration to the request service and returns the id that the service assigns. That
 * configuration names this class, the processor that handles the reply and the array type the
 * reply is parsed into.
 */
package com.torrania.medicontrol.infrastructure.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.torrania.medicontrol.App;
import com.torrania.medicontrol.domain.model.PatientModel;
import com.torrania.medicontrol.infrastructure.response.PatientsGetResponse;
import com.torrania.medicontrol.infrastructure.service.EndpointService;
import com.torrania.restafari.network.rest.request.RequestConfiguration;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PatientsGetRequest extends BaseAuthorizedArrayRequest {

    public PatientsGetRequest(JSONObject request, Map<String, String> headers,
                              Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        // The request object is passed on, but the array base class replaces it with null, so the
        // reply depends only on the URL and the token.
        super(Request.Method.GET, EndpointService.fromPath("/pacientes"), request, headers, listener, errorListener);
    }

    /**
     * The logged-in professional's patients, parsed as PatientModel[] through PatientsGetResponse.
     */
    public static long addRequest() {
        // No parameters are passed, so every call asks for the same list.
        return App.getInstance().getRequestService().addRequest(
                new RequestConfiguration(PatientsGetRequest.class, PatientsGetResponse.class, PatientModel[].class));
    }
}
