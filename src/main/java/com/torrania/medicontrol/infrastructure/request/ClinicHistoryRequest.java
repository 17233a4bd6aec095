/*
 * Fetches a patient's clinic history with an authorized GET. The patient id cannot travel as a GET
 * body, so addRequest stores it in a JSONObject. The constructor then reads it back from that
 * object to build the query string and sends a null body. The configuration names
 * ClinicHistoryResponse and ClinicHistoryDTO as the response and result types.
 */
package com.torrania.medicontrol.infrastructure.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.torrania.medicontrol.App;
import com.torrania.medicontrol.infrastructure.Utils;
import com.torrania.medicontrol.infrastructure.response.ClinicHistoryResponse;
import com.torrania.medicontrol.infrastructure.responseDTO.ClinicHistoryDTO;
import com.torrania.medicontrol.infrastructure.service.EndpointService;
import com.torrania.restafari.network.rest.request.RequestConfiguration;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ClinicHistoryRequest extends BaseAuthorizedRequest{

    /**
     * Key written by addRequest and read by the constructor; both sides must use the same string.
     */
    private static final String KEY_PATIENT_ID = "patientID";

    public ClinicHistoryRequest(JSONObject request, Map<String, String> headers,
                               Response.Listener<JSONObject> listener,
                               Response.ErrorListener errorListener) {
        // For patient 42 the URL becomes "/clinicHistory?patientId=42". If the key cannot be read
        // as a string, Utils returns "" and the query ends in "patientId=".
        super(Request.Method.GET,
                EndpointService.fromPath("/clinicHistory?patientId=" +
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
            // Stored as a String because Utils.getKeyFromJson casts the value to String; a stored
            // long would fail that cast and give "".
            request.put(KEY_PATIENT_ID, String.valueOf(patientId));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestConfiguration requestConfig = new RequestConfiguration(ClinicHistoryRequest.class,
                ClinicHistoryResponse.class,
                ClinicHistoryDTO.class);
        // Passes the JSONObject, not RequestParameters, which is where the constructor's request
        // argument comes from.
        return App.getInstance().getRequestService().addRequest(requestConfig, request);
    }
}
