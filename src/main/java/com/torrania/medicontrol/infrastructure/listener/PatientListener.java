/*
 * Callbacks for actions on a patient, such as opening histories or saving and ending a visit, plus
 * one for a session price.
 */
package com.torrania.medicontrol.infrastructure.listener;

import com.torrania.medicontrol.domain.model.PatientModel;

public interface PatientListener {
    void onClinicHistoryPressed(PatientModel patient);
    void onEvolutionHistoryPressed(PatientModel patient);
    void onSaveVisit(PatientModel patient);
    void onEndVisit(PatientModel patient);
    /**
     * Unlike the others, this one passes a fee amount and an int session type instead of a
     * patient.
     */
    void onPriceSessionListener(long professionalFees, int sessionType);
}
