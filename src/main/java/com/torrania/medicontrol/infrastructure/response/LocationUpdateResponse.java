package com.torrania.medicontrol.infrastructure.response;

import android.content.Context;
import android.util.Log;

import com.torrania.medicontrol.domain.table.PatientTable;
import com.torrania.medicontrol.infrastructure.responseDTO.LocationUpdateDTO;
import com.torrania.medicontrol.infrastructure.service.VisitService;
import com.torrania.restafari.network.processor.ResponseProcessor;
import com.torrania.restafari.network.rest.request.RequestConfiguration;

public class LocationUpdateResponse extends ResponseProcessor<LocationUpdateDTO> {

  /**
   * The server closes the running visit when the professional has walked away from the patient,
   * and then answers that patient: the visit ends here too, as VisitEndResponse ends it.
   */
  @Override public void handleResponse(Context context, RequestConfiguration request, LocationUpdateDTO dto) {
    if (dto != null && dto.patient != null) {
      dto.patient.generateFields();
      (new VisitService()).endVisits("Visita finalizada por distancia");
      new PatientTable().save(dto.patient);
    }
  }

  @Override public void handleError(Context context, RequestConfiguration configuration, int code, String message) {
    Log.e("LocationUpdateResponse", "ERROR when updating location. Code : " + code + ". Error message: " + message);
  }
}
