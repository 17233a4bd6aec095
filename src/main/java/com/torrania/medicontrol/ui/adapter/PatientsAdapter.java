/*
 * Shows patients from an array in a RecyclerView. Each row has a name, address, phone, monthly
 * visit count, a visit status label and buttons, and button presses are passed to a
 * PatientListener. setItem works out from the patient's active visit, its distance to the user and
 * the stored GPS position whether the visit controls appear. It also sets up dialogs that open
 * navigation in the maps app or dial the patient's phone. updatePatientModel replaces any entry
 * with the same id and redraws the list.
 */
package com.torrania.medicontrol.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torrania.medicontrol.App;
import com.torrania.medicontrol.R;
import com.torrania.medicontrol.domain.model.PatientModel;
import com.torrania.medicontrol.infrastructure.helper.IntentHelper;
import com.torrania.medicontrol.infrastructure.listener.PatientListener;
import com.torrania.medicontrol.infrastructure.service.DistanceService;
import com.torrania.medicontrol.infrastructure.service.GMapsChecker;
import com.google.android.material.button.MaterialButton;

import java.util.Arrays;

public class PatientsAdapter extends RecyclerView.Adapter<PatientsAdapter.ItemViewHolder> {

    /**
     * The array is kept as passed in, and updatePatientModel writes into it directly.
     */
    protected PatientModel[] items;
    protected Context context;

    protected PatientListener patientListener;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public PatientsAdapter(PatientModel[] items, PatientListener patientListener, Context context) {
        this.items = items;
        this.context = context;
        this.patientListener = patientListener;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_patient, parent, false);

        // Every holder receives the adapter's listener and context, so all rows report to the same
        // listener.
        return new ItemViewHolder(view, this.patientListener, this.context);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.setItem(items[position]);
    }

    /**
     * Every entry whose id matches is replaced and notifyDataSetChanged runs once for each match;
     * with no match, or with a null or empty array, the list is left unchanged.
     */
    public void updatePatientModel(PatientModel patient){
        if (this.items != null && this.items.length > 0) {
            for (int i = 0; i < items.length; i++) {
                if (this.items[i].getId() == patient.getId()) {
                    this.items[i] = patient;
                    this.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Reads items.length, so the array has to be set before the list asks for a count.
        return this.items.length;
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.card_title)
        protected TextView patientNameView;

        @Bind(R.id.card_address)
        protected TextView patientAddress;

        @Bind(R.id.text_visit_status)
        protected TextView visitStatus;

        @Bind(R.id.card_phone)
        protected TextView patientPhoneView;

        @Bind(R.id.evolution_history)
        protected ImageButton patientEvolutionHistory;

        @Bind(R.id.session_price_button)
        protected MaterialButton sessionPrice;

        @Bind(R.id.card_visit_count)
        protected TextView patientVisitCount;

        @Bind(R.id.patient_visit_button)
        protected MaterialButton patientVisitButton;

        @Bind(R.id.text_patient_link_clinic_history)
        protected TextView patientClinicHistory;

        private Context context;
        private PatientListener patientListener;

        ItemViewHolder(View itemView, PatientListener patientListener, Context context) {
            super(itemView);
            this.context = context;
            this.patientListener = patientListener;
            ButterKnife.bind(this, itemView);
        }

        public void setItem(final PatientModel model) {
            double distanceToUser = model.getDistanceToUser();

            patientNameView.setText(model.getName());
            String address = model.getAddress();
            String sdistance = "";
            // These three are reset to VISIBLE first because holders are recycled and the checks
            // below only ever hide them; without the reset, a row could stay hidden from a
            // previous patient.
            patientVisitButton.setVisibility(View.VISIBLE);
            patientPhoneView.setVisibility(View.VISIBLE);
            visitStatus.setVisibility(View.VISIBLE);

            // During an active visit the controls hide only beyond DISTANCE_END_TRIGGER. Otherwise
            // the checks run in order and the first match wins: beyond DISTANCE_TRIGGER, no stored
            // user position (latitude and longitude both 0), a patient without coordinates, or
            // state 2. Only the first two add text after the address.
            if(model.visitIsActive()){
                if(distanceToUser > DistanceService.DISTANCE_END_TRIGGER ){
                    patientVisitButton.setVisibility(View.INVISIBLE);
                    visitStatus.setVisibility(View.INVISIBLE);
                    sdistance = " ( " + new DistanceService().metersToString(distanceToUser) + " )";
                }
            } else {
                if(distanceToUser > DistanceService.DISTANCE_TRIGGER ){
                    patientVisitButton.setVisibility(View.INVISIBLE);
                    visitStatus.setVisibility(View.INVISIBLE);
                    sdistance = " ( " + new DistanceService().metersToString(distanceToUser) + " )";
                } else if(
                        (0 == App.getInstance().getPreferencesService().getLatitude()) &&
                                (0 == App.getInstance().getPreferencesService().getLongitude())
                ){
                    patientVisitButton.setVisibility(View.INVISIBLE);
                    visitStatus.setVisibility(View.INVISIBLE);
                    sdistance = " ( sin información de gps )";
                } else if ((model.getLatitude() == 0d) && (model.getLongitude() == 0d)){
                    patientVisitButton.setVisibility(View.INVISIBLE);
                    visitStatus.setVisibility(View.INVISIBLE);
                } else if (model.getState() == 2L) {
                    visitStatus.setVisibility(View.INVISIBLE);
                    patientVisitButton.setVisibility(View.INVISIBLE);
                }
            }

            // Example: an inactive patient beyond the trigger shows the address followed by the
            // metersToString distance in parentheses; within range sdistance stays empty and only
            // the address shows.
            String nAddress = address + sdistance;
            patientAddress.setText(nAddress);

            String phone = model.getPhone();
            patientPhoneView.setText(phone);

            // Each lambda captures this row's model, and binding sets new listeners, so a recycled
            // holder reports the patient it currently shows.
            patientEvolutionHistory.setOnClickListener(view -> {
                this.patientListener.onEvolutionHistoryPressed(model);
            });

            patientClinicHistory.setOnClickListener(view -> {
                this.patientListener.onClinicHistoryPressed(model);
            });

            // Shows the current month's sessions against visits per month, for example 3 and 8
            // give "3 de 8".
            String visitCountByMonth = model.getCurrentMonthSessions() + " de " + model.getVisitsByMonth();
            patientVisitCount.setText(visitCountByMonth);

            // Navigation is offered only with a non-empty address and both coordinates non-zero;
            // otherwise the listener is removed so a recycled row does not keep a previous
            // patient's dialog.
            if (!TextUtils.isEmpty(model.getAddress()) && model.getLatitude() != 0d && model.getLongitude() != 0d) {
                patientAddress.setOnClickListener(
                        view -> new MaterialDialog.Builder(this.context)
                                .title(R.string.app_name)
                                .content("¿Desea ir al domicilio?")
                                .positiveText("IR")
                                .negativeText("Cancelar")
                                .onPositive((dialog, which) -> {
                                    GMapsChecker gMapsChecker = new GMapsChecker(this.context);
                                    // When the maps app is installed, a navigation URI built from
                                    // the patient's coordinates is opened in that package;
                                    // otherwise the work goes to GMapsChecker.setUpMap.
                                    if (gMapsChecker.isGoogleMapsInstalled()) {
                                        Uri gmmIntentUri = Uri.parse("google.navigation:q=" + model.getLatitude() + "," + model.getLongitude());
                                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                                        mapIntent.setPackage(GMapsChecker.MAPS_PACKAGE);
                                        this.context.startActivity(mapIntent);
                                    } else {
                                        gMapsChecker.setUpMap();
                                    }
                                }).build().show()
                );
            } else {
                patientAddress.setOnClickListener(null);
            }

            // A null or empty phone hides the view; the VISIBLE reset at the top shows it again
            // for the next patient.
            if (model.getPhone() == null || model.getPhone().isEmpty()) {
                patientPhoneView.setVisibility(View.GONE);
            } else {
                // Comma-separated numbers are shown one per line by turning commas into HTML line
                // breaks, so "A,B" becomes a label line followed by A and B on separate lines.
                if (model.getPhone().contains(",")) {
                    String multiPhone = "Teléfonos: <br/>" + model.getPhone().replace(",", "<br/>");
                    patientPhoneView.setText(Html.fromHtml(multiPhone));
                }
                patientPhoneView.setOnClickListener(
                        view -> new MaterialDialog.Builder(this.context)
                                .title(R.string.app_name)
                                .content("¿Desea llamar al paciente?")
                                .positiveText("Llamar")
                                .negativeText("Cancelar")
                                .onPositive((dialog, which) -> {

                                    // A single number is dialed at once; several numbers open a
                                    // single-choice list with the first one preselected.
                                    if (!model.getPhone().contains(",")) {
                                        IntentHelper.dialPhoneNumber(this.context, model.getPhone());
                                    } else {

                                        String[] phones = model.getPhone().split(",");

                                        // The choice callback always returns true, so every pick
                                        // is accepted and getSelectedIndex reports it when the
                                        // positive button is pressed.
                                        new MaterialDialog.Builder(this.context)
                                                .title("Seleccionar número telefónico")
                                                .items(Arrays.asList(phones))
                                                .alwaysCallSingleChoiceCallback()
                                                .itemsCallbackSingleChoice(0, (dialog1, view1, which1, text) -> true)
                                                .onPositive((dialog1, which1) -> {
                                                    // An index outside the array falls back to dialing
                                                    // the full unsplit phone string.
                                                    int selected = dialog1.getSelectedIndex();
                                                    IntentHelper.dialPhoneNumber(this.context,
                                                            selected >= 0 && selected < phones.length ? phones[selected] : model.getPhone());
                                                })
                                                .positiveText("LLAMAR")
                                                .show();
                                    }
                                }).build().show()
                );
            }

            // The label's color, text and background all depend on visitIsActive: green while a
            // visit is in progress, blue when one can be started.
            visitStatus.setTextColor(context.getResources().getColor(model.visitIsActive() ? R.color.green_300 : R.color.blue_300));
            visitStatus.setText(model.visitIsActive() ? "VISITA EN CURSO" : "VISITA HABILITADA");
            visitStatus.setBackgroundResource(model.visitIsActive() ? R.drawable.rounded_button_green : R.drawable.rounded_button_blue);

            patientVisitButton.setText(model.visitIsActive() ? "FINALIZAR" : "VISITAR");
            patientVisitButton.setStrokeColor(ColorStateList.valueOf(Color.RED));

            // SRC_ATOP tints the button background with the same green or blue used for the status
            // label.
            patientVisitButton.getBackground().setColorFilter(
                context.getResources().getColor(model.visitIsActive() ? R.color.green_300 : R.color.blue_300),
                PorterDuff.Mode.SRC_ATOP
            );

            // The choice between onSaveVisit and onEndVisit is made at click time from the model
            // this row was bound with.
            patientVisitButton.setOnClickListener( view -> {
                if (!model.visitIsActive()) {
                    this.patientListener.onSaveVisit(model);
                } else {
                    this.patientListener.onEndVisit(model);
                }
            });

            sessionPrice.setOnClickListener(v -> {
                // Passes the patient's fees and session type to the listener; the row itself shows
                // no price.
                patientListener.onPriceSessionListener(model.getProfessionalFees(), model.getSessionType());
            });
        }
    }
}
