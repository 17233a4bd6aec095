/*
 * Binds the two views that PatientsActivity marks with @Bind: the patient RecyclerView and the
 * SwipeRefreshLayout. A required view that is missing from the layout makes the lookup report the
 * named field.
 */
package com.torrania.medicontrol.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.torrania.medicontrol.R;

public class PatientsActivity$$ViewBinder<T extends PatientsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lista_pacientes, "field 'patientList'");
    target.patientList = finder.castView(view, R.id.lista_pacientes, "field 'patientList'");
    view = finder.findRequiredView(source, R.id.swip, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swip, "field 'swipeRefreshLayout'");
  }

  /**
   * Clears both view references so the activity no longer holds the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.patientList = null;
    target.swipeRefreshLayout = null;
  }
}
