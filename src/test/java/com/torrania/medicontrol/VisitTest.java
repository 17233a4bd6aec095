/*
 * Robolectric tests that drive PatientsActivity and the visit services through their visible
 * results: card status texts, posted notifications, dialogs and rows in the visit and location
 * tables. The private helpers read the first card's status, fetch posted notifications by id, and
 * build GPS fixes. The inherited helpers open the list, wait with idleUntil and drain pending work
 * with settle. Most tests end a visit by the button, by distance or through an alarm, then check
 * that the visit row for id 7 is gone and that the active-visit card notification is removed.
 */
package com.torrania.medicontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.torrania.medicontrol.domain.table.LocationTable;
import com.torrania.medicontrol.domain.table.PatientTable;
import com.torrania.medicontrol.domain.table.VisitTable;
import com.torrania.medicontrol.infrastructure.request.PatientsGetRequest;
import com.torrania.medicontrol.infrastructure.request.VisitEndRequest;
import com.torrania.medicontrol.infrastructure.request.VisitStartRequest;
import com.torrania.medicontrol.infrastructure.service.GPSService;
import com.torrania.medicontrol.infrastructure.service.NotificationBuilderService;
import com.torrania.medicontrol.infrastructure.service.NotificationService;
import com.torrania.medicontrol.ui.activity.PatientsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Home visits: start, end, the observation prompt, GPS fixes and the visit notifications.
 */
public class VisitTest extends AppTestCase {

    /**
     * Patient id of Carlos Pérez, which is passed to VisitStartRequest to start a visit with him.
     */
    private static final long CARLOS = 101;

    /**
     * Reads the status of whichever patient sorts first, so callers depend on the list order at
     * that moment.
     */
    private String status(PatientsActivity activity) {
        return text(cards(activity).get(0), R.id.text_visit_status);
    }

    /**
     * Robolectric's shadow returns null while no notification with that id is posted, which lets
     * idleUntil poll for a card to appear or disappear.
     */
    private Notification notification(int id) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(id);
    }

    private static String title(Notification notification) {
        return notification.extras.getString(Notification.EXTRA_TITLE);
    }

    /**
     * A GPS-provider fix stamped with the current time; the accuracy is in metres and decides
     * whether the fix is kept.
     */
    private static Location fix(double latitude, double longitude, float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /**
     * Assumes the first card belongs to a patient whose visit can start from the current position;
     * the method returns only once the status reads "VISITA EN CURSO".
     */
    private void startVisitOnFirstCard(PatientsActivity activity) {
        cards(activity).get(0).findViewById(R.id.patient_visit_button).performClick();
        idleUntil(() -> status(activity).equals("VISITA EN CURSO"));
    }

    /**
     * Covers the full cycle. Starting relabels the button "FINALIZAR" and posts the "Visita
     * Activa" card with the patient's name. A second click ends the visit, posts the manual-end
     * notification, deletes visit row 7 and raises the count to "1 de 4".
     */
    @Test
    public void visitStartsNearThePatientShowsItsCardAndEnds() throws Exception {
        PatientsActivity activity = openPatients();
        startVisitOnFirstCard(activity);
        assertEquals("FINALIZAR", text(cards(activity).get(0), R.id.patient_visit_button));
        idleUntil(() -> notification(NotificationBuilderService.VISIT_CARD_ID) != null);
        Notification card = notification(NotificationBuilderService.VISIT_CARD_ID);
        assertEquals("Visita Activa", title(card));
        assertEquals("Carlos Pérez", card.extras.getString(Notification.EXTRA_TEXT));

        cards(activity).get(0).findViewById(R.id.patient_visit_button).performClick();
        idleUntil(() -> status(activity).equals("VISITA HABILITADA"));
        idleUntil(() -> notification(NotificationBuilderService.VISIT_ENDED_ID) != null);
        assertEquals("Visita finalizada manualmente", title(notification(NotificationBuilderService.VISIT_ENDED_ID)));
        assertNull(new VisitTable().getVisits(7));
        assertEquals("1 de 4", text(cards(activity).get(0), R.id.card_visit_count));
        // Lets the queued work finish before checking that the active-visit card has been
        // cancelled.
        settle();
        assertNull(notification(NotificationBuilderService.VISIT_CARD_ID));
    }

    /**
     * With location turned off, the click opens the system location settings instead of starting a
     * visit. The status stays "VISITA HABILITADA" until the activity receives RESULT_OK for that
     * intent, and then the start goes ahead.
     */
    @Test
    public void withLocationOffTheStartWaitsForTheLocationSettings() throws Exception {
        PatientsActivity activity = openPatients();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        cards(activity).get(0).findViewById(R.id.patient_visit_button).performClick();
        Intent settings = nextStarted(activity);
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        settle();
        assertEquals("VISITA HABILITADA", status(activity));

        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        idleUntil(() -> status(activity).equals("VISITA EN CURSO"));
    }

    /**
     * Here the visit starts and ends through queued requests rather than the UI, and each step
     * waits on the visit row. As a result, the freshly built activity finds an ended visit with no
     * observation and shows the "sessionPrice" prompt for it.
     */
    @Test
    public void endedVisitWithoutObservationAsksForItAndSendsIt() {
        logIn("ana", "secreto123");
        VisitStartRequest.addRequest(CARLOS);
        idleUntil(() -> new VisitTable().getVisits(7) != null);
        VisitEndRequest.addRequest();
        idleUntil(() -> new VisitTable().getVisits(7) == null);

        PatientsActivity activity = Robolectric.buildActivity(PatientsActivity.class).setup().get();
        DialogFragment prompt = shown(activity, "sessionPrice");
        AlertDialog dialog = (AlertDialog) prompt.getDialog();
        assertEquals("Visita finalizada: Carlos Pérez", text(dialog.getWindow().getDecorView(), androidx.appcompat.R.id.alertTitle));
        EditText observation = find(dialog.getWindow().getDecorView(), EditText.class);
        observation.setText("Control sin novedades");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The follow-up dialog reuses the "sessionPrice" tag, so the wait compares fragment
        // identity rather than presence.
        idleUntil(() -> shown(activity, "sessionPrice") != prompt);
        ((AlertDialog) shown(activity, "sessionPrice").getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Observación actualizada con exito", dialogMessage(activity, "Update succes"));

        // Once three patient cards load, the evolution history of the first card shows a
        // "Enfermería" group whose second child is the author's name; clicking it lists the saved
        // observation.
        idleUntil(() -> cards(activity).size() == 3);
        cards(activity).get(0).findViewById(R.id.evolution_history).performClick();
        View nursing = listIn(shown(activity, "evolutionHistory")).getChildAt(0);
        assertEquals("Enfermería", text(nursing, R.id.tv_parentName));
        TextView written = (TextView) ((ViewGroup) nursing.findViewById(R.id.ll_child_items)).getChildAt(1);
        assertEquals("Ana Gómez", written.getText().toString());
        written.performClick();
        assertEquals("Control sin novedades", text(listIn(shown(activity, "List evolution")).getChildAt(0), R.id.evolution_history_text));
    }

    /**
     * Grants both location permissions and marks GPSService as running before the list opens, so
     * that the activity starts with location tracking already available.
     */
    private PatientsActivity openPatientsFollowingTheGps() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        serviceRunning(GPSService.class);
        return openPatients();
    }

    /**
     * A fix with 20 m accuracy is stored in the preferences and in location row 7, and it reorders
     * the list so that Marta López comes first. A later fix near Carlos with 150 m accuracy
     * changes neither, so the cut-off lies somewhere between those two accuracies.
     */
    @Test
    public void gpsFixesWithinAccuracyAreStoredSentAndResortTheList() throws Exception {
        PatientsActivity activity = openPatientsFollowingTheGps();
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Simulated locations reach only listeners that are already registered, so the test waits
        // for the GPS listener first.
        idleUntil(() -> !shadowOf(locationManager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());

        shadowOf(locationManager).simulateLocation(fix(-34.6046, -58.3921, 20));
        idleUntil(() -> text(cards(activity).get(0), R.id.card_title).equals("Marta López"));
        assertEquals(-34.6046, app.getPreferencesService().getLatitude(), 1e-9);
        assertEquals(-58.3921, new LocationTable().getModelFromId(7).getLongitude(), 1e-9);

        shadowOf(locationManager).simulateLocation(fix(NEAR_CARLOS_LATITUDE, NEAR_CARLOS_LONGITUDE, 150));
        // Drains pending work so that a wrongly accepted fix would have had its chance to change
        // the stored latitude and the order.
        settle();
        assertEquals(-34.6046, app.getPreferencesService().getLatitude(), 1e-9);
        assertEquals("Marta López", text(cards(activity).get(0), R.id.card_title));
    }

    /**
     * Starts a visit, then moves the device away from the patient. The visit ends with the
     * distance title and the visit row is deleted. The card notification goes only after the
     * active-visit loader runs again.
     */
    @Test
    public void walkingAwayFromThePatientEndsTheVisit() throws Exception {
        PatientsActivity activity = openPatientsFollowingTheGps();
        startVisitOnFirstCard(activity);
        idleUntil(() -> notification(NotificationBuilderService.VISIT_CARD_ID) != null);
        // The active-visit reload is held back until the patients reload has been delivered.
        activity.getLoaderManager().destroyLoader(PatientsActivity.ACTIVE_VISIT_LOADER);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // This fix, with 10 m accuracy, lies far enough from Carlos to end the visit.
        shadowOf(locationManager).simulateLocation(fix(-34.6265, -58.4400, 10));
        idleUntil(() -> notification(NotificationBuilderService.VISIT_ENDED_ID) != null);
        assertEquals("Visita finalizada por distancia", title(notification(NotificationBuilderService.VISIT_ENDED_ID)));
        assertNull(new VisitTable().getVisits(7));
        // The patients reload: Carlos Pérez, now the farthest, counts the ended visit.
        idleUntil(() -> text(cards(activity).get(2), R.id.card_visit_count).equals("1 de 4"));
        // Restarting the loader lets the held-back active-visit reload run, which clears the card
        // notification.
        activity.getLoaderManager().initLoader(PatientsActivity.ACTIVE_VISIT_LOADER, null, activity);
        settle();
        assertNull(notification(NotificationBuilderService.VISIT_CARD_ID));
    }

    /**
     * Loads the patients and starts a visit with Carlos without any activity. A newly created
     * NotificationService then finds the running visit and posts "Visita Activa" as its foreground
     * notification.
     */
    @Test
    public void notificationServiceRecoversTheCardAndItsAlarmResendsTheLocation() {
        logIn("ana", "secreto123");
        PatientsGetRequest.addRequest();
        VisitStartRequest.addRequest(CARLOS);
        idleUntil(() -> new VisitTable().getVisits(7) != null && new PatientTable().getModelFromId(CARLOS) != null);

        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        assertEquals("Visita Activa", title(shadowOf(service).getLastForegroundNotification()));
        // The card of a previous visit gives way to the next patient's.
        service.createVisit("Marta López", System.currentTimeMillis(), 2700);
        assertEquals("Marta López", notification(NotificationBuilderService.VISIT_CARD_ID).extras.getString(Notification.EXTRA_TEXT));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The next alarm is set more than 590,000 ms, just under ten minutes, after now.
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis() + 590_000);

        // The passive provider's last known location is set before the alarm fires, so the alarm's
        // work reads this distant fix. It then ends the visit by distance, deletes the visit row
        // and removes the card notification.
        Location farAway = fix(-34.6265, -58.4400, 10);
        farAway.setProvider(LocationManager.PASSIVE_PROVIDER);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, farAway);
        alarms.fireAlarm(alarm);
        idleUntil(() -> new VisitTable().getVisits(7) == null);
        idleUntil(() -> notification(NotificationBuilderService.VISIT_ENDED_ID) != null);
        assertEquals("Visita finalizada por distancia", title(notification(NotificationBuilderService.VISIT_ENDED_ID)));
        assertNull(notification(NotificationBuilderService.VISIT_CARD_ID));
    }
}
