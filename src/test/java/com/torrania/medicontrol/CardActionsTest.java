package com.torrania.medicontrol;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.torrania.medicontrol.infrastructure.service.GMapsChecker;
import com.torrania.medicontrol.ui.activity.PatientsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * What a patient's card opens: evolutions, clinic history, session price, the dialer and maps.
 */
public class CardActionsTest extends AppTestCase {

    private static View card(PatientsActivity activity, String name) {
        for (View card : cards(activity)) {
            if (text(card, R.id.card_title).equals(name)) {
                return card;
            }
        }
        throw new AssertionError("no card for " + name);
    }

    private static RecyclerView listIn(DialogFragment fragment) {
        RecyclerView list = find(fragment.getDialog().getWindow().getDecorView(), RecyclerView.class);
        rows(list);
        return list;
    }

    private static MaterialDialog confirm(String content) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(content, dialog.getContentView().getText().toString());
        return dialog;
    }

    @Test
    public void evolutionsAreGroupedBySpecialtyAndOpenPerProfessional() {
        PatientsActivity activity = openPatients();
        card(activity, "Carlos Pérez").findViewById(R.id.evolution_history).performClick();
        RecyclerView groups = listIn(shown(activity, "evolutionHistory"));
        assertEquals(2, groups.getAdapter().getItemCount());
        View nursing = groups.getChildAt(0);
        assertEquals("Enfermería", text(nursing, R.id.tv_parentName));
        ViewGroup professionals = nursing.findViewById(R.id.ll_child_items);
        nursing.findViewById(R.id.tv_parentName).performClick();
        assertEquals(View.VISIBLE, professionals.getVisibility());
        assertEquals("Lic. Sosa", ((TextView) professionals.getChildAt(0)).getText().toString());

        professionals.getChildAt(0).performClick();
        RecyclerView evolutions = listIn(shown(activity, "List evolution"));
        assertEquals(2, evolutions.getAdapter().getItemCount());
        assertEquals("02-11-26 10:15:00", text(evolutions.getChildAt(0), R.id.evolution_history_date));
        assertEquals("Presión 13/8, estable.", text(evolutions.getChildAt(0), R.id.evolution_history_text));
    }

    @Test
    public void patientWithoutEvolutionsGetsAMessage() {
        PatientsActivity activity = openPatients();
        card(activity, "Jorge Ruiz").findViewById(R.id.evolution_history).performClick();
        assertEquals("Paciente sin evoluciones", dialogMessage(activity, "Update succes"));
    }

    @Test
    public void clinicHistoryAndSessionPriceShowTheirValues() {
        PatientsActivity activity = openPatients();
        card(activity, "Marta López").findViewById(R.id.text_patient_link_clinic_history).performClick();
        assertEquals("Rehabilitación de cadera.", dialogMessage(activity, "clinicHistory"));
        card(activity, "Marta López").findViewById(R.id.session_price_button).performClick();
        assertEquals("Honorarios: 1800\nTipo de sesión: 2", dialogMessage(activity, "sessionPrice"));
    }

    @Test
    public void phoneDialsAfterConfirmingAndChoosingAmongSeveral() {
        PatientsActivity activity = openPatients();
        card(activity, "Carlos Pérez").findViewById(R.id.card_phone).performClick();
        confirm("¿Desea llamar al paciente?").getActionButton(DialogAction.POSITIVE).performClick();
        Intent dial = nextStarted(activity);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:1145678901", dial.getDataString());

        card(activity, "Marta López").findViewById(R.id.card_phone).performClick();
        confirm("¿Desea llamar al paciente?").getActionButton(DialogAction.POSITIVE).performClick();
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
        assertEquals("market://details?id=" + GMapsChecker.MAPS_PACKAGE, nextStarted(activity).getDataString());

        PackageInfo maps = new PackageInfo();
        maps.packageName = GMapsChecker.MAPS_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(maps);
        address.performClick();
        confirm("¿Desea ir al domicilio?").getActionButton(DialogAction.POSITIVE).performClick();
        Intent navigation = nextStarted(activity);
        assertEquals("google.navigation:q=-34.6037,-58.3816", navigation.getDataString());
        assertEquals(GMapsChecker.MAPS_PACKAGE, navigation.getPackage());
    }
}
