/*
 * Stores the last-visit reply in the shared response manager under this processor's request id, so
 * the requesting side can read it back; errors are only logged.
 */
package com.torrania.medicontrol.infrastructure.response;

import android.content.Context;
import android.util.Log;

import com.torrania.medicontrol.App;
import com.torrania.medicontrol.infrastructure.responseDTO.LastVisitResponseDTO;
import com.torrania.restafari.network.processor.ResponseProcessor;
import com.torrania.restafari.network.rest.request.RequestConfiguration;

public class LastVisitResponse extends ResponseProcessor<LastVisitResponseDTO> {
  private static String TAG = "LastVisitResponse";

  @Override
  public void handleResponse(Context context, RequestConfiguration request, LastVisitResponseDTO dto) {
    // A later reply for the same request id overwrites the earlier entry.
    App.getInstance().getResponseManager().add(requestId, dto);
    Log.d(TAG, "Response from LastVisitRequest");
  }

  @Override
  public void handleError(Context context, RequestConfiguration configuration, int code, String message) {
    Log.e(TAG, String.valueOf(message));
  }
}
