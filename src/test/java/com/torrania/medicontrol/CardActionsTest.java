/*
 * Tests the actions on a patient card in the patients list: evolutions grouped by specialty and
 * then per professional, clinic history, session price, dialing, and map navigation. Cards are
 * found by title in the laid-out list, and dialog fragments are awaited by tag while the HTTP
 * replies arrive. Two tests build an adapter directly and bind a second item into a holder already
 * bound to the first. This checks that binding replaces every shown value rather than keeping the
 * previous row's.
 */
package com.torrania.medicontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.torrania.medicontrol.domain.model.EvolutionHistoryPerPatient;
import com.torrania.medicontrol.domain.model.PatientModel;
import com.torrania.medicontrol.infrastructure.service.GMapsChecker;
import com.torrania.medicontrol.ui.activity.PatientsActivity;
import com.torrania.medicontrol.ui.adapter.ListEvolutionsAdapter;
import com.torrania.medicontrol.ui.adapter.PatientsAdapter;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * What a patient's card opens: evolutions, clinic history, session price, the dialer and maps.
 */
public class CardActionsTest extends AppTestCase {

    /**
     * Scans the cards as laid out now; a title that no card carries fails the test instead of
     * returning null.
     */
    private static View card(PatientsActivity activity, String name) {
        for (View card : cards(activity)) {
            if (text(card, R.id.card_title).equals(name)) {
                return card;
            }
        }
        throw new AssertionError("no card for " + name);
    }

    /** The row built for the adapter's first item, then reused for its second. */
    private static View rowReusedForSecond(RecyclerView.Adapter adapter, ViewGroup parent) {
        // Builds a view holder for the first position and then rebinds the same holder to position
        // 1. The row therefore shows only what the second bind set or left over.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, 0);
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);
        return holder.itemView;
    }

    private static MaterialDialog confirm(String content) {
        // The latest dialog must be a MaterialDialog with exactly this content; otherwise the cast
        // or the assert fails.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(content, dialog.getContentView().getText().toString());
        return dialog;
    }

    @Test
    public void evolutionsAreGroupedBySpecialtyAndOpenPerProfessional() {
        PatientsActivity activity = openPatients();
        card(activity, "Carlos Pérez").findViewById(R.id.evolution_history).performClick();
        // The evolutions reply opens a dialog fragment tagged evolutionHistory. Its list holds one
        // row per specialty, here 2.
        RecyclerView groups = listIn(shown(activity, "evolutionHistory"));
        assertEquals(2, groups.getAdapter().getItemCount());
        View nursing = groups.getChildAt(0);
        assertEquals("Enfermería", text(nursing, R.id.tv_parentName));
        ViewGroup professionals = nursing.findViewById(R.id.ll_child_items);
        // Clicking the group header is what makes the professionals under it visible.
        nursing.findViewById(R.id.tv_parentName).performClick();
        assertEquals(View.VISIBLE, professionals.getVisibility());
        assertEquals("Lic. Sosa", ((TextView) professionals.getChildAt(0)).getText().toString());

        // Clicking a professional opens a second dialog, tagged "List evolution", with that
        // professional's entries.
        professionals.getChildAt(0).performClick();
        RecyclerView evolutions = listIn(shown(activity, "List evolution"));
        assertEquals(2, evolutions.getAdapter().getItemCount());
        // The stored date is shown reformatted, so the parsed value reaches the row in
        // day-month-year form.
        assertEquals("02-11-26 10:15:00", text(evolutions.getChildAt(0), R.id.evolution_history_date));
        assertEquals("Presión 13/8, estable.", text(evolutions.getChildAt(0), R.id.evolution_history_text));

        // A row reused for an entry whose date does not parse shows that entry's date as it came.
        RecyclerView.Adapter reused = new ListEvolutionsAdapter(Arrays.asList(
                new EvolutionHistoryPerPatient("2026-11-02 10:15:00", "Presión 13/8, estable.", 101),
                new EvolutionHistoryPerPatient("02/11/2026", "Presión 12/8.", 101)), activity);
        // The second entry's date does not parse, so the reused row must show that raw string
        // rather than keep the first row's formatted date.
        assertEquals("02/11/2026", text(rowReusedForSecond(reused, evolutions), R.id.evolution_history_date));
    }

    @Test
    public void evolutionsAndClinicHistoryRepliesReachingAPausedScreenEachOpenTheirOwn() {
        // Both requests are sent before the screen pauses. The wait is on the log tags the two
        // responses write, so both replies have arrived while the screen is paused.
        ActivityController<PatientsActivity> screen = Robolectric.buildActivity(PatientsActivity.class, logIn("ana", "secreto123")).setup();
        idleUntil(() -> cards(screen.get()).size() == 3);
        View carlos = card(screen.get(), "Carlos Pérez");
        carlos.findViewById(R.id.evolution_history).performClick();
        carlos.findViewById(R.id.text_patient_link_clinic_history).performClick();
        screen.pause();
        idleUntil(() -> !ShadowLog.getLogsForTag("EvolutionHistoryResp").isEmpty()
                && !ShadowLog.getLogsForTag("ClinicHistoryResponse").isEmpty());

        // Only after resuming must both dialogs be present. Each reply must have kept its own
        // result rather than one replacing the other.
        screen.resume();
        assertEquals("Hipertensión arterial. Control de presión semanal.", dialogMessage(screen.get(), "clinicHistory"));
        assertEquals(2, listIn(shown(screen.get(), "evolutionHistory")).getAdapter().getItemCount());
    }

    @Test
    public void patientWithoutEvolutionsGetsAMessage() {
        PatientsActivity activity = openPatients();
        card(activity, "Jorge Ruiz").findViewById(R.id.evolution_history).performClick();
        // A patient with no evolutions gets a message dialog under the shared tag instead of the
        // evolutions list.
        assertEquals("Paciente sin evoluciones", dialogMessage(activity, "Update succes"));
    }

    @Test
    public void clinicHistoryAndSessionPriceShowTheirValues() {
        PatientsActivity activity = openPatients();
        card(activity, "Marta López").findViewById(R.id.text_patient_link_clinic_history).performClick();
        assertEquals("Rehabilitación de cadera.", dialogMessage(activity, "clinicHistory"));
        card(activity, "Marta López").findViewById(R.id.session_price_button).performClick();
        // Fee and session type are shown on two lines in one message.
        assertEquals("Honorarios: 1800\nTipo de sesión: 2", dialogMessage(activity, "sessionPrice"));
    }

    @Test
    public void phoneDialsAfterConfirmingAndChoosingAmongSeveral() {
        PatientsActivity activity = openPatients();
        card(activity, "Carlos Pérez").findViewById(R.id.card_phone).performClick();
        // Confirming the call starts an ACTION_DIAL intent with the single phone as a tel: URI.
        confirm("¿Desea llamar al paciente?").getActionButton(DialogAction.POSITIVE).performClick();
        Intent dial = nextStarted(activity);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:1145678901", dial.getDataString());

        card(activity, "Marta López").findViewById(R.id.card_phone).performClick();
        confirm("¿Desea llamar al paciente?").getActionButton(DialogAction.POSITIVE).performClick();
        // A patient with several phones gets a chooser after the confirmation. Index 1 picks the
        // second number, which the dial intent then carries.
        MaterialDialog choose = (MaterialDialog) ShadowDialog.getLatestDialog();
        choose.setSelectedIndex(1);
        choose.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("tel:1166667777", nextStarted(activity).getDataString());
    }

    @Test
    public void addressNavigatesWithMapsOrOffersToInstallIt() {
        PatientsActivity activity = openPatients();
        View address = card(activity, "Carlos Pérez").findViewById(R.id.card_address);
        address.performClick();
        confirm("¿Desea ir al domicilio?").getActionButton(DialogAction.POSITIVE).performClick();
        // With no Maps package installed, confirming opens the store page for that package instead
        // of navigating.
        assertEquals("market://details?id=" + GMapsChecker.MAPS_PACKAGE, nextStarted(activity).getDataString());

        PackageInfo maps = new PackageInfo();
        maps.packageName = GMapsChecker.MAPS_PACKAGE;
        // Registering a package with that name makes the app see Maps as installed, so the same
        // tap now navigates.
        shadowOf(app.getPackageManager()).installPackage(maps);
        address.performClick();
        confirm("¿Desea ir al domicilio?").getActionButton(DialogAction.POSITIVE).performClick();
        Intent navigation = nextStarted(activity);
        // The navigation URI carries the patient's latitude and longitude, and the intent is bound
        // to the Maps package.
        assertEquals("google.navigation:q=-34.6037,-58.3816", navigation.getDataString());
        assertEquals(GMapsChecker.MAPS_PACKAGE, navigation.getPackage());

        // A card reused for a patient without coordinates offers no navigation.
        Gson gson = new Gson();
        RecyclerView.Adapter reused = new PatientsAdapter(new PatientModel[] {
                gson.fromJson("{\"id\":101,\"direccion\":\"Av. Corrientes 1234\",\"latitud\":-34.6037,\"longitud\":-58.3816}", PatientModel.class),
                gson.fromJson("{\"id\":104,\"direccion\":\"Sin número\"}", PatientModel.class)}, activity, activity);
        // performClick returns false when no click listener is set. The card rebound for a patient
        // without coordinates must therefore have dropped the listener from the first bind.
        assertFalse(rowReusedForSecond(reused, activity.findViewById(R.id.lista_pacientes)).findViewById(R.id.card_address).performClick());
    }
}
