/*
 * Queues an authorized GET to /lastVisit that returns the last visit, with LastVisitResponse and
 * LastVisitResponseDTO as the response and result types.
 */
package com.torrania.medicontrol.infrastructure.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.torrania.medicontrol.App;
import com.torrania.medicontrol.infrastructure.response.LastVisitResponse;
import com.torrania.medicontrol.infrastructure.responseDTO.LastVisitResponseDTO;
import com.torrania.medicontrol.infrastructure.service.EndpointService;
import com.torrania.restafari.network.rest.request.RequestConfiguration;

import java.util.Map;

import org.json.JSONObject;

public class LastVisitRequest extends BaseAuthorizedRequest {


    /**
     * Unlike the other GET requests here, it passes the request object through to the base class
     * instead of null.
     */
    public LastVisitRequest(JSONObject request, Map<String, String> headers, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Request.Method.GET, EndpointService.fromPath("/lastVisit"), request, headers, listener, errorListener);
    }

    /**
     * Takes no arguments; only the configuration goes to the app's request service.
     */
    public static long addRequest() {
        RequestConfiguration requestConfig = new RequestConfiguration(LastVisitRequest.class, LastVisitResponse.class, LastVisitResponseDTO.class);
        return App.getInstance().getRequestService().addRequest(requestConfig);
    }
}
