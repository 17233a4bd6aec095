/*
 * Sends the device position with an authorized POST to /distancia through the app's request
 * service, with LocationUpdateResponse and LocationUpdateDTO as the response and result types. The
 * coordinate overload packs the values into RequestParameters and passes them to the general
 * overload.
 */
package com.torrania.medicontrol.infrastructure.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.torrania.medicontrol.App;
import com.torrania.medicontrol.infrastructure.response.LocationUpdateResponse;
import com.torrania.medicontrol.infrastructure.responseDTO.LocationUpdateDTO;
import com.torrania.medicontrol.infrastructure.service.EndpointService;
import com.torrania.restafari.network.helper.RequestParameters;
import com.torrania.restafari.network.rest.request.RequestConfiguration;

import java.util.Map;

import org.json.JSONObject;

public class LocationUpdateRequest extends BaseAuthorizedRequest {

    public LocationUpdateRequest(JSONObject request, Map<String,String> headers,
                                 Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Request.Method.POST, EndpointService.fromPath("/distancia"), request,
                headers, listener, errorListener);
    }

    /**
     * Returns the id the request service gives to the queued request.
     */
    public static long addRequest(RequestParameters requestParameters) {
        return App.getInstance().getRequestService().addRequest(
                new RequestConfiguration(LocationUpdateRequest.class, LocationUpdateResponse.class, LocationUpdateDTO.class), requestParameters);
    }
    /**
     * Latitude goes under "latitud" and longitude under "longitud", both as doubles; for example,
     * 40.4 and -3.7 are sent as those two keys.
     */
    public static long addRequest(double latitude, double longitude) {
        RequestParameters requestParameters = new RequestParameters();
        requestParameters.putDouble("latitud", latitude);
        requestParameters.putDouble("longitud", longitude);
        return addRequest(requestParameters);
    }
}
