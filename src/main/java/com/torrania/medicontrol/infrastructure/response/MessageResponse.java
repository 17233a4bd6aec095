/*
 * Stores the server's success or error message in the shared response manager under this
 * processor's request id; nothing is logged and no error handler is overridden here.
 */
package com.torrania.medicontrol.infrastructure.response;

import android.content.Context;

import com.torrania.medicontrol.App;
import com.torrania.medicontrol.infrastructure.responseDTO.ResponseMessage;
import com.torrania.restafari.network.processor.ResponseProcessor;
import com.torrania.restafari.network.rest.request.RequestConfiguration;

public class MessageResponse extends ResponseProcessor<ResponseMessage> {

  @Override public void handleResponse(Context context, RequestConfiguration request, ResponseMessage message) {
    App.getInstance().getResponseManager().add(getRequestId(), message);
  }
}
