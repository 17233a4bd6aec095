/*
 * Tests the patients screen. The list shows only the logged-in user's patients, sorted by distance
 * from the stored location. The tests also cover search by name, pull to refresh, and ties in
 * distance. Replies that arrive while the screen is stopped must wait until it is back in front,
 * and a refused token logs the user out. Most tests open the screen through openPatients, which
 * waits until three cards are laid out.
 */
package com.torrania.medicontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.torrania.medicontrol.domain.model.PatientModel;
import com.torrania.medicontrol.domain.model.UserModel;
import com.torrania.medicontrol.infrastructure.event.GPSEvent;
import com.torrania.medicontrol.infrastructure.response.PatientsGetResponse;
import com.torrania.medicontrol.ui.activity.LoginActivity;
import com.torrania.medicontrol.ui.activity.PatientsActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The patients screen: the list, its search and refresh, and the token check.
 */
public class PatientsTest extends AppTestCase {

    @Test
    public void listsOwnPatientsSortedByDistanceWithTheirCards() {
        PatientsActivity activity = openPatients();
        View carlos = cards(activity).get(0);
        assertEquals("Carlos Pérez", text(carlos, R.id.card_title));
        assertEquals("Av. Corrientes 1234", text(carlos, R.id.card_address));
        assertEquals("1145678901", text(carlos, R.id.card_phone));
        // Visits are shown as done out of allowed, here none of four.
        assertEquals("0 de 4", text(carlos, R.id.card_visit_count));
        assertEquals("VISITA HABILITADA", text(carlos, R.id.text_visit_status));
        assertEquals("VISITAR", text(carlos, R.id.patient_visit_button));
        assertEquals(View.VISIBLE, carlos.findViewById(R.id.patient_visit_button).getVisibility());

        View marta = cards(activity).get(1);
        assertEquals("Marta López", text(marta, R.id.card_title));
        // The distance in metres is matched by pattern, so any whole number is accepted.
        assertTrue(text(marta, R.id.card_address).matches("Av. Callao 500 \\( \\d+ metros \\)"));
        assertTrue(text(marta, R.id.card_phone).startsWith("Teléfonos:"));
        // INVISIBLE, not GONE, so the card keeps its layout while the visit button is hidden.
        assertEquals(View.INVISIBLE, marta.findViewById(R.id.patient_visit_button).getVisibility());
        assertEquals("Jorge Ruiz", text(cards(activity).get(2), R.id.card_title));
    }

    @Test
    public void searchNarrowsTheListByName() {
        PatientsActivity activity = openPatients();
        // The options menu is inflated into a fresh MenuBuilder to reach the SearchView.
        Menu menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        SearchView search = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // A mixed-case query with an accent must still match, so the filter ignores case.
        search.setQuery("LóP", false);
        // The looper clock is advanced 600 ms so work the query posted with a delay runs before
        // the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        idleUntil(() -> cards(activity).size() == 1);
        assertEquals("Marta López", text(cards(activity).get(0), R.id.card_title));

        search.setQuery("Zulema", false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        idleUntil(() -> cards(activity).isEmpty());
    }

    @Test
    public void patientsAtTheSameDistanceSortNearestFirst() {
        PatientsActivity activity = openPatients();
        // In name order, 1 far and 0 near: ties that a comparator never answering 0 cannot sort.
        String far = "11011010111000111001010111101001";
        // One patient is made per character, all at the same latitude. Each gets one of two
        // longitudes, so only two distinct distances occur.
        PatientModel[] patients = new PatientModel[far.length()];
        for (int i = 0; i < patients.length; i++) {
            double longitude = far.charAt(i) == '1' ? -58.3917 : NEAR_CARLOS_LONGITUDE;
            patients[i] = new Gson().fromJson(String.format(Locale.ROOT, "{\"id\":%d,\"paciente\":\"Paciente %02d\",\"direccion\":\"Calle %d\","
                    + "\"latitud\":%f,\"longitud\":%f,\"estado\":1}", 300 + i, i, i, NEAR_CARLOS_LATITUDE, longitude), PatientModel.class);
        }
        // The reply is handed straight to the response handler, bypassing the server, with a null
        // second argument.
        new PatientsGetResponse().handleResponse(app, null, patients);
        idleUntil(() -> cards(activity).size() == patients.length);
        StringBuilder order = new StringBuilder();
        for (View card : cards(activity)) {
            // Far cards show a distance in metres in the address and near ones do not, so each
            // card maps back to its character.
            order.append(text(card, R.id.card_address).contains("metros") ? '1' : '0');
        }
        // Expected order: all near entries first, then all far ones, each group keeping index
        // order. For "110", the expected string is "0" followed by "11", giving "011".
        assertEquals(far.replace("1", "") + far.replace("0", ""), order.toString());
    }

    @Test
    public void pullToRefreshLoadsThePatientsAgain() throws Exception {
        PatientsActivity activity = openPatients();
        RecyclerView list = activity.findViewById(R.id.lista_pacientes);
        RecyclerView.Adapter<?> before = list.getAdapter();
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swip);
        // The refresh listener is read from the layout's private field and called directly, as a
        // swipe would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Waits for a new adapter, not just three cards, because the old adapter already had
        // three.
        idleUntil(() -> list.getAdapter() != before && cards(activity).size() == 3);
        assertNotSame(before, list.getAdapter());
    }

    @Test
    public void repliesToAStoppedScreenWaitUntilItIsBackInFront() throws Exception {
        Intent patients = logIn("ana", "secreto123");
        ActivityController<PatientsActivity> screen = Robolectric.buildActivity(PatientsActivity.class, patients).setup();
        idleUntil(() -> cards(screen.get()).size() == 3);
        // A GPS fix asks for the last visit a second later; Settings opens meanwhile, and the server is gone.
        EventBus.getDefault().post(new GPSEvent.onLocationChangeEvent(NEAR_CARLOS_LATITUDE, NEAR_CARLOS_LONGITUDE));
        // Saving state before stop means any fragment transaction from now on would happen after
        // state was saved.
        screen.pause().saveInstanceState(new Bundle()).stop();
        Backend.stop();
        // Advancing the looper one second fires the delayed request against the stopped server,
        // and settle lets its failure come back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        // No dialog may be added while the screen is stopped.
        assertTrue(screen.get().getSupportFragmentManager().getFragments().isEmpty());

        screen.restart().resume();
        // After restart and resume, the held failure shows as the communication error dialog.
        assertTrue(dialogMessage(screen.get(), "Update succes").startsWith("Error en la comunicación con el servidor."));
    }

    @Test
    public void refusedTokenClearsTheUserAndReturnsToLogin() {
        // A user whose token the server refuses is stored directly, without logging in.
        app.getPreferencesService().setUser(new Gson().fromJson("{\"id\":7,\"token\":\"vencido\"}", UserModel.class));
        // The screen is built without an intent, so the token check works only from the stored
        // user.
        PatientsActivity activity = Robolectric.buildActivity(PatientsActivity.class).setup().get();
        assertEquals("Sesión vencida, ingrese nuevamente", dialogMessage(activity, "Update succes"));
        assertNull(app.getPreferencesService().getUser());
        assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }
}
