package com.torrania.medicontrol.infrastructure.response;

import android.content.Context;
import android.util.Log;

import com.torrania.medicontrol.App;
import com.torrania.medicontrol.domain.model.EvolutionHistoryPerPatient;
import com.torrania.restafari.network.processor.ResponseProcessor;
import com.torrania.restafari.network.rest.request.RequestConfiguration;

public class EvolutionHistoryResponse extends ResponseProcessor<EvolutionHistoryPerPatient[]> {

  /**
   * The whole array is stored as one entry, under this processor's request id. Readers must cast it
   * back to EvolutionHistoryPerPatient[].
   */
  @Override public void handleResponse(Context context, RequestConfiguration request, EvolutionHistoryPerPatient[] dto) {
    App.getInstance().getResponseManager().add(requestId, dto);
    Log.d("EvolutionHistoryResp", "Response from EvolutionHistoryRequest");
  }

  @Override public void handleError(Context context, RequestConfiguration configuration, int code, String message) {
    Log.d(EvolutionHistoryResponse.class.getCanonicalName(), String.valueOf(message));
  }
}
