/*
 * Tests the login screen. A correct login stores the user and server clock offset and then opens
 * the patients screen. An empty field gives a toast and sends nothing, wrong credentials show the
 * server's message in a dialog, and a stopped server shows the connection message.
 */
package com.torrania.medicontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.torrania.medicontrol.domain.model.UserModel;
import com.torrania.medicontrol.domain.table.UserTable;
import com.torrania.medicontrol.ui.activity.LoginActivity;
import com.torrania.medicontrol.ui.activity.PatientsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Logging in, and the server's errors as the screens show them.
 */
public class LoginTest extends AppTestCase {

    @Test
    public void loginStoresTheUserAndTheClockDifferenceThenOpensPatients() {
        Intent opened = logIn("ana", "secreto123");
        assertEquals(PatientsActivity.class.getName(), opened.getComponent().getClassName());
        UserModel user = app.getPreferencesService().getUser();
        assertEquals(7, user.getId());
        // The stored token is checked only by length, and exactly one row must be in the users
        // table.
        assertEquals(32, user.getToken().length());
        assertEquals(1, new UserTable().getAll().length);
        // The difference between server and device clocks must be within 5 in either direction.
        assertTrue(Math.abs(app.getPreferencesService().getServerTimeDiff()) <= 5);
    }

    @Test
    public void emptyFieldSendsNothingAndWrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity empty = submitLogin("ana", "");
        assertEquals("Debe completar usuario y contraseña", ShadowToast.getTextOfLatestToast());
        // Waiting and idling gives any request that was wrongly sent time to answer. No started
        // screen and no fragment then shows nothing was sent.
        settle();
        assertNull(nextStarted(empty));
        assertEquals(0, empty.getSupportFragmentManager().getFragments().size());

        LoginActivity wrong = submitLogin("ana", "equivocada");
        assertEquals("Usuario o contraseña incorrectos", dialogMessage(wrong, "Update succes"));
        assertNull(app.getPreferencesService().getUser());
    }

    @Test
    public void unreachableServerShowsTheConnectionMessage() throws Exception {
        // With the server process stopped, the connection fails and the login shows the
        // communication error dialog.
        Backend.stop();
        assertEquals("Error en la comunicación con el servidor. Por favor verifique su conexión a internet.",
                dialogMessage(submitLogin("ana", "secreto123"), "Update succes"));
    }
}
