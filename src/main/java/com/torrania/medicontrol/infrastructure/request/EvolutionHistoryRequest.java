/*
 * Fetches all evolution entries for a patient with an authorized GET that expects a JSON array,
 * since it extends the array-based authorized request and its listener takes a JSONArray. As in
 * ClinicHistoryRequest, addRequest puts the patient id into a JSONObject, and the constructor
 * reads it back into the query string and sends no body. The result type is an
 * EvolutionHistoryPerPatient array, so each array element maps to one entry.
 */
package com.torrania.medicontrol.infrastructure.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.torrania.medicontrol.App;
import com.torrania.medicontrol.domain.model.EvolutionHistoryPerPatient;
import com.torrania.medicontrol.infrastructure.Utils;
import com.torrania.medicontrol.infrastructure.response.EvolutionHistoryResponse;
import com.torrania.medicontrol.infrastructure.service.EndpointService;
import com.torrania.restafari.network.rest.request.RequestConfiguration;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EvolutionHistoryRequest extends BaseAuthorizedArrayRequest{

    /**
     * Must match between addRequest and the constructor; it uses the same string as
     * ClinicHistoryRequest.
     */
    private static final String KEY_PATIENT_ID = "patientID";

    public EvolutionHistoryRequest(JSONObject request, Map<String, String> headers,
                                   Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {

        // For patient 7 the URL is "/evolutionsByPatient?patientId=7"; if the lookup fails, the
        // value is empty.
        super(Request.Method.GET,
                EndpointService.fromPath("/evolutionsByPatient?patientId=" +
                        Utils.getKeyFromJson(KEY_PATIENT_ID, request)),
                null,
                headers,
                listener,
                errorListener);
    }

    /**
     * The request has to have a JSONObject as the body of the request,
     * so the key is formatted as JSONObject, in order to get the id needed
     * @param patientId - the patient ID
     */
    public static long addRequest(long patientId) {

        JSONObject request = new JSONObject();
        try {
            // Kept as a String so the String cast in Utils.getKeyFromJson succeeds.
            request.put(KEY_PATIENT_ID, String.valueOf(patientId));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The array class as the result type lets the response map to many entries instead of one
        // object.
        RequestConfiguration requestConfig = new RequestConfiguration(EvolutionHistoryRequest.class,
                EvolutionHistoryResponse.class,
                EvolutionHistoryPerPatient[].class);
        return App.getInstance().getRequestService().addRequest(requestConfig, request);
    }
}
