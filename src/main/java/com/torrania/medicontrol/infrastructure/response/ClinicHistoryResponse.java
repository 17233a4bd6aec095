/*
 * Handles the clinic history reply by storing the DTO in the app-wide response manager under this
 * processor's request id, where the requesting side picks it up; failures are only logged.
 */
package com.torrania.medicontrol.infrastructure.response;

import android.content.Context;
import android.util.Log;

import com.torrania.medicontrol.App;
import com.torrania.medicontrol.infrastructure.responseDTO.ClinicHistoryDTO;
import com.torrania.restafari.network.processor.ResponseProcessor;
import com.torrania.restafari.network.rest.request.RequestConfiguration;

public class ClinicHistoryResponse extends ResponseProcessor<ClinicHistoryDTO> {

  private static final String TAG = "ClinicHistoryResponse";

  /**
   * Only stores the DTO. Callers read it back from the response manager by this processor's
   * request id.
   */
  @Override public void handleResponse(Context context, RequestConfiguration request, ClinicHistoryDTO dto) {
    App.getInstance().getResponseManager().add(requestId, dto);
    Log.d(TAG, "Response from ClinicHistoryRequest");
  }

  @Override public void handleError(Context context, RequestConfiguration configuration, int code, String message) {
    // The error code is ignored; String.valueOf turns a null message into the text "null", so the
    // log call always gets a non-null text.
    Log.e(TAG, String.valueOf(message));
  }
}
