// Stand-in for the maker's request library (com.torrania.restafari), written from the app's calls.
package com.torrania.restafari.network.processor;

import android.content.Context;

import com.torrania.restafari.network.rest.request.RequestConfiguration;

/**
 * Handles the reply of one request, already read into its DTO.
 */
public abstract class ResponseProcessor<T> {

    protected long requestId;

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public abstract void handleResponse(Context context, RequestConfiguration request, T dto);

    public void handleError(Context context, RequestConfiguration configuration, int code, String message) {
    }
}
