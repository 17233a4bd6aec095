/*
 * Finds each of the nine views of a patient row in the source by id, casts it to the type of the
 * matching ItemViewHolder field and stores it there. unbind sets all nine fields back to null. The
 * quoted field name in each call is what gets reported when a view is missing or has the wrong
 * type, which makes a mismatch between the layout and the holder easy to trace.
 */
package com.torrania.medicontrol.ui.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torrania.medicontrol.R;
import com.google.android.material.button.MaterialButton;

public class PatientsAdapter$ItemViewHolder$$ViewBinder<T extends PatientsAdapter.ItemViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // castView converts to the declared type of the target field. If a layout change puts a
        // different view class under one of these ids, the failure happens here during binding,
        // not later when the row is filled.
        view = finder.findRequiredView(source, R.id.card_title, "field 'patientNameView'");
        target.patientNameView = finder.castView(view, R.id.card_title, "field 'patientNameView'");

        view = finder.findRequiredView(source, R.id.card_address, "field 'patientAddress'");
        target.patientAddress = finder.castView(view, R.id.card_address, "field 'patientAddress'");

        view = finder.findRequiredView(source, R.id.card_phone, "field 'patientPhoneView'");
        target.patientPhoneView = finder.castView(view, R.id.card_phone, "field 'patientPhoneView'");

        view = finder.findRequiredView(source, R.id.evolution_history, "field 'patientEvolutionHistory'");
        target.patientEvolutionHistory = finder.castView(view, R.id.evolution_history, "field 'patientEvolutionHistory'");

        // sessionPrice and patientVisitButton are MaterialButton fields and
        // patientEvolutionHistory is an ImageButton; the other six are text views, so the matching
        // layout views must have these types.
        view = finder.findRequiredView(source, R.id.session_price_button, "field 'sessionPrice'");
        target.sessionPrice = finder.castView(view, R.id.session_price_button, "field 'sessionPrice'");

        view = finder.findRequiredView(source, R.id.card_visit_count, "field 'patientVisitCount'");
        target.patientVisitCount = finder.castView(view, R.id.card_visit_count, "field 'patientVisitCount'");

        view = finder.findRequiredView(source, R.id.patient_visit_button, "field 'patientVisitButton'");
        target.patientVisitButton = finder.castView(view, R.id.patient_visit_button, "field 'patientVisitButton'");

        view = finder.findRequiredView(source, R.id.text_patient_link_clinic_history, "field 'patientClinicHistory'");
        target.patientClinicHistory = finder.castView(view, R.id.text_patient_link_clinic_history, "field 'patientClinicHistory'");

        // The visit status label is bound last though declared third.
        view = finder.findRequiredView(source, R.id.text_visit_status, "field 'visitStatus'");
        target.visitStatus = finder.castView(view, R.id.text_visit_status, "field 'visitStatus'");
    }

    @Override
    public void unbind(T target) {
        // Clearing every field releases the holder's references to the row's views once it is
        // unbound.
        target.patientNameView = null;
        target.patientAddress = null;
        target.patientPhoneView = null;
        target.patientEvolutionHistory = null;
        target.sessionPrice = null;
        target.patientVisitCount = null;
        target.patientVisitButton = null;
        target.patientClinicHistory = null;
        target.visitStatus = null;
    }
}
