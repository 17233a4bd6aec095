/*
 * Tests the settings screen, which is reached from the patients screen's menu. They cover changing
 * the password, logging out, and switching between stored accounts. Each test starts logged in
 * with a location stored, opens settings through the started intent, and drives it by clicking
 * views. Toast counts, started intents and the stored user are checked after each step.
 */
package com.torrania.medicontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.torrania.medicontrol.ui.activity.ConfigActivity;
import com.torrania.medicontrol.ui.activity.LoginActivity;
import com.torrania.medicontrol.ui.activity.PatientsActivity;
import com.torrania.medicontrol.ui.activity.UsersActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings screen: password, log out, and changing between stored accounts.
 */
public class AccountTest extends AppTestCase {

    /**
     * The settings screen is opened from the patients menu item with id new_game. It is built from
     * the exact intent that item started, so whatever extras it carries reach ConfigActivity.
     */
    private ConfigActivity openSettings() {
        PatientsActivity patients = openPatients();
        shadowOf(patients).clickMenuItem(R.id.new_game);
        Intent settings = nextStarted(patients);
        assertEquals(ConfigActivity.class.getName(), settings.getComponent().getClassName());
        return Robolectric.buildActivity(ConfigActivity.class, settings).setup().get();
    }

    /**
     * Fills both password fields and clicks the change button. The click helper idles the main
     * looper so the next click is not swallowed.
     */
    private static void changePassword(ConfigActivity settings, String old, String changed) {
        ((EditText) settings.findViewById(R.id.old_pass_edit)).setText(old);
        ((EditText) settings.findViewById(R.id.new_pass_edit)).setText(changed);
        click(settings.findViewById(R.id.change_pass_button));
    }

    @Test
    public void passwordChangeRefusesEmptyOrShortFieldsAndServerErrors() {
        ConfigActivity settings = openSettings();
        changePassword(settings, "", "");
        // The shown-toast count adds up over the whole test. Asserting the running total pins how
        // many toasts each attempt adds: both empty fields bring it to 3, and the short password
        // adds exactly one.
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("Su contraseña nueva debe tener al menos 8 caracteres", ShadowToast.getTextOfLatestToast());
        changePassword(settings, "secreto123", "corta");
        assertEquals(4, ShadowToast.shownToastCount());

        // A wrong current password is reported by the server, so the message arrives as a dialog
        // under the tag, not as a toast.
        changePassword(settings, "otra12345", "nueva12345");
        assertEquals("La contraseña actual es incorrecta", dialogMessage(settings, "Update succes"));
        changePassword(settings, "secreto123", "nueva12345");
        idleUntil(() -> "Contraseña actualizada exitosamente.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((EditText) settings.findViewById(R.id.new_pass_edit)).getText().toString());
        // Clearing preferences and logging in again with the new password shows the server
        // accepted the change.
        app.getPreferencesService().clearAll();
        assertNotNull(logIn("ana", "nueva12345"));
    }

    @Test
    public void logoutClearsTheUserAndOpensLogin() {
        ConfigActivity settings = openSettings();
        click(settings.findViewById(R.id.logout_button));
        assertNull(app.getPreferencesService().getUser());
        assertEquals(LoginActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
    }

    @Test
    public void storedAccountsAreListedAndTappingOneMakesItCurrent() {
        ConfigActivity settings = openSettings();
        click(settings.findViewById(R.id.change_acc_button));
        Intent accounts = nextStarted(settings);
        // Logging in as a second user with preferences cleared leaves two stored accounts for the
        // list built next.
        app.getPreferencesService().clearAll();
        logIn("bruno", "clave4567");

        UsersActivity users = Robolectric.buildActivity(UsersActivity.class, accounts).setup().get();
        List<View> rows = rows(users.findViewById(R.id.lista_usuarios));
        assertEquals(2, rows.size());
        assertEquals("Ana Gómez (ana)", text(rows.get(0), R.id.user_name));
        // Tapping the first row makes user 7 current and restarts the patients screen in a new
        // task.
        rows.get(0).performClick();
        assertEquals(7, app.getPreferencesService().getUser().getId());
        Intent patients = nextStarted(users);
        assertEquals(PatientsActivity.class.getName(), patients.getComponent().getClassName());
        int newTask = Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK;
        // The intent's flags are masked so only these two are compared; other flags may also be
        // set.
        assertEquals(newTask, patients.getFlags() & newTask);

        // The same menu id that opens settings on the patients screen logs out on the accounts
        // screen.
        shadowOf(users).clickMenuItem(R.id.new_game);
        assertNull(app.getPreferencesService().getUser());
        assertEquals(LoginActivity.class.getName(), nextStarted(users).getComponent().getClassName());
    }
}
