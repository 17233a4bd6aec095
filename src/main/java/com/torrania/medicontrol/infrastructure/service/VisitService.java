/*
 * Ends every stored visit of the logged-in user. For each one it hides the visit card, posts a
 * visit-ended notice with the patient's name and deletes the record. The notification calls go
 * through the app's NotificationServiceProvider, which skips them without error while the service
 * is not bound.
 */
package com.torrania.medicontrol.infrastructure.service;

import android.util.Log;

import com.torrania.medicontrol.App;
import com.torrania.medicontrol.domain.model.PatientModel;
import com.torrania.medicontrol.domain.model.UserModel;
import com.torrania.medicontrol.domain.model.VisitModel;
import com.torrania.medicontrol.domain.table.PatientTable;
import com.torrania.medicontrol.domain.table.VisitTable;

/**
 * Visit Service
 */
public class VisitService {
    public static final String TAG = VisitService.class.getCanonicalName();

    /**
     * The ended notices all use VISIT_ENDED_ID, so with several visits each notice replaces the
     * one before and only the last patient's remains. The record is deleted even when no patient
     * is found, in which case no notice is posted.
     */
    public void endVisits(final String title) {
        Log.d(TAG, "VisitService.endVisits called");

        UserModel user = App.getInstance().getPreferencesService().getUser();
        if (user != null) {
            VisitModel[] visits = new VisitTable().getVisits(user.getId());
            if (visits != null && visits.length > 0) {
                for (VisitModel visit : visits) {
                    // Cancelling once per visit is repeated on purpose: the card is single, and
                    // cancelling it when it is already gone has no effect.
                    App.getInstance().getNotificationServiceProvider().visitCancel();

                    PatientModel patient = new PatientTable().getModelFromId(visit.getPatientId());
                    if (patient != null) {
                        App.getInstance().getNotificationServiceProvider().visitEnded(title, patient.getName());
                    }
                    Log.d(TAG, "Deleted visit from patient: " + visit.getPatientId());
                    visit.delete();
                }

            }
        }
    }
}
