// Stand-in for the maker's request library (com.torrania.restafari), written from the app's calls.
package com.torrania.restafari.network.service;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.torrania.restafari.network.processor.ResponseProcessor;
import com.torrania.restafari.network.rest.request.RequestConfiguration;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

/**
 * Queues the app's requests on one Volley queue. A reply is read with Gson into the request's DTO
 * class and handed to a new processor; then the screens that registered the request's id are told.
 */
public class RequestService {

    /** Ids are never handed out twice in one process, so no screen hears of a request not its own. */
    private static final AtomicLong lastRequestId = new AtomicLong();

    private final Context context;
    private final RequestQueue queue;

    public RequestService(Context context) {
        this.context = context.getApplicationContext();
        this.queue = Volley.newRequestQueue(this.context);
    }

    public long addRequest(RequestConfiguration configuration) {
        return addRequest(configuration, null);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public long addRequest(RequestConfiguration configuration, JSONObject body) {
        final long requestId = lastRequestId.incrementAndGet();
        Response.Listener<Object> listener = reply -> {
            ResponseProcessor processor = processor(configuration, requestId);
            processor.handleResponse(context, configuration, new Gson().fromJson(reply.toString(), configuration.dtoClass));
            RequestReceiverService.deliver(requestId, activity -> activity.onRequestSuccess(requestId));
        };
        Response.ErrorListener errorListener = error -> {
            NetworkResponse response = error.networkResponse;
            int statusCode = response == null ? 0 : response.statusCode;
            String text = response == null || response.data == null ? null : new String(response.data, StandardCharsets.UTF_8);
            processor(configuration, requestId).handleError(context, configuration, statusCode, text);
            RequestReceiverService.deliver(requestId, activity -> activity.onRequestError(requestId, statusCode, text));
        };
        try {
            Map<String, String> headers = new HashMap<>();
            queue.add((Request<?>) configuration.requestClass
                    .getConstructor(JSONObject.class, Map.class, Response.Listener.class, Response.ErrorListener.class)
                    .newInstance(body, headers, listener, errorListener));
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot build " + configuration.requestClass, e);
        }
        return requestId;
    }

    private static ResponseProcessor<?> processor(RequestConfiguration configuration, long requestId) {
        try {
            ResponseProcessor<?> processor = (ResponseProcessor<?>) configuration.responseProcessorClass.getConstructor().newInstance();
            processor.setRequestId(requestId);
            return processor;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot build " + configuration.responseProcessorClass, e);
        }
    }
}
