/*
 * Tests app start the way the launcher does it. The MAIN/LAUNCHER intent is resolved through the
 * package manager, and that activity is built with the same intent. With nobody logged in, the
 * login form shows. With a stored user, the launched screen finishes and starts the patients
 * screen.
 */
package com.torrania.medicontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.torrania.medicontrol.ui.activity.LoginActivity;
import com.torrania.medicontrol.ui.activity.PatientsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start as Android does it: the manifest's Application and launcher activity.
 */
public class AppStartTest extends AppTestCase {

    @SuppressWarnings("unchecked")
    private Activity launchLauncher() throws Exception {
        // Restricting the intent to the app's own package keeps resolution to the app's manifest.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        assertNotNull("no launcher in the manifest", launcher);
        // The cast is unchecked because the class name only comes from the manifest entry.
        Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
        return Robolectric.buildActivity(activityClass, main).setup().get();
    }

    @Test
    public void launcherShowsLoginFormInTheManifestsApplication() throws Exception {
        Activity launched = launchLauncher();
        assertTrue(app instanceof App);
        assertTrue(launched instanceof LoginActivity);
        assertNotNull(launched.findViewById(R.id.login_button));
        System.out.println("Started " + app.getClass().getName() + " and " + launched.getClass().getName());
    }

    @Test
    public void storedUserGoesStraightToPatients() throws Exception {
        Intent opened = logIn("ana", "secreto123");
        assertEquals(PatientsActivity.class.getName(), opened.getComponent().getClassName());
        // The user stored by the login above makes the launcher activity finish at once and
        // forward to the patients screen.
        Activity launched = launchLauncher();
        assertTrue(launched.isFinishing());
        assertEquals(PatientsActivity.class.getName(), nextStarted(launched).getComponent().getClassName());
    }
}
