/*
 * Saves the visit the server reports as started into the local visit table after generating its
 * fields; a null reply or a reply without a visit is ignored.
 */
package com.torrania.medicontrol.infrastructure.response;

import android.content.Context;

import com.torrania.medicontrol.domain.table.VisitTable;
import com.torrania.medicontrol.infrastructure.responseDTO.VisitStartDTO;
import com.torrania.restafari.network.processor.ResponseProcessor;
import com.torrania.restafari.network.rest.request.RequestConfiguration;

public class VisitStartResponse extends ResponseProcessor<VisitStartDTO> {
  @Override
  public void handleResponse(Context context, RequestConfiguration request, VisitStartDTO dto) {
    if (dto != null && dto.visit != null) {
      dto.visit.generateFields();
      new VisitTable().save(dto.visit);
    }
  }
}
