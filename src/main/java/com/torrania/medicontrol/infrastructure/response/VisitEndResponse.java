/*
 * Processes the server's reply to ending a visit. The returned patient's fields are generated, and
 * so are its current visit's if that visit is active. All visits are then ended locally with a
 * fixed manual-finish note, and the patient is saved. Failures are logged with code and message.
 */
package com.torrania.medicontrol.infrastructure.response;

import android.content.Context;
import android.util.Log;

import com.torrania.medicontrol.domain.model.PatientModel;
import com.torrania.medicontrol.domain.table.PatientTable;
import com.torrania.medicontrol.infrastructure.service.VisitService;
import com.torrania.restafari.network.processor.ResponseProcessor;
import com.torrania.restafari.network.rest.request.RequestConfiguration;

public class VisitEndResponse extends ResponseProcessor<PatientModel> {

  @Override public void handleResponse(Context context, RequestConfiguration request, PatientModel patient) {
    patient.generateFields();
    if(patient.visitIsActive())
      patient.getCurrentVisit().generateFields();

    (new VisitService()).endVisits("Visita finalizada manualmente");
    PatientTable patientTable = new PatientTable();
    patientTable.save(patient);
  }

  @Override public void handleError(Context context, RequestConfiguration configuration, int code, String message) {
    Log.e("VisitEndResponse", "ERROR when finishing visit. Code : " + code + ". Error message: " + message);
  }
}
