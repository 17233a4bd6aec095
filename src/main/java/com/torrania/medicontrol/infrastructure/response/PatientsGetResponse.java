/*
 * Replaces the local patient table with the server's list, and queues one visit-end request for
 * each patient whose current visit is active but expired.
 */
package com.torrania.medicontrol.infrastructure.response;

import android.content.Context;
import android.util.Log;

import com.torrania.medicontrol.domain.model.PatientModel;
import com.torrania.medicontrol.domain.table.PatientTable;
import com.torrania.medicontrol.infrastructure.request.VisitEndRequest;
import com.torrania.restafari.network.processor.ResponseProcessor;
import com.torrania.restafari.network.rest.request.RequestConfiguration;

public class PatientsGetResponse extends ResponseProcessor<PatientModel[]> {

  @Override public void handleResponse(Context context, RequestConfiguration request, PatientModel[] patients) {
    PatientTable patientTable = new PatientTable();
    // The table is emptied first, so a null or empty reply leaves no patients stored.
    patientTable.truncate();

    if (patients != null && patients.length > 0) {
      for (PatientModel patient : patients) {
        patient.generateFields();
        if (patient.visitIsActive()) {
          // Only active visits get their fields generated and are checked for expiry; two expired
          // visits queue two requests.
          patient.getCurrentVisit().generateFields();
          if (patient.getCurrentVisit().expired()) {
            VisitEndRequest.addRequest();
          }
        }
      }

      patientTable.save(patients);
    }
  }

  @Override public void handleError(Context context, RequestConfiguration configuration, int code, String message) {
    Log.d(PatientsGetResponse.class.getCanonicalName(), String.valueOf(message));
  }
}
