package com.torrania.medicontrol;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.torrania.medicontrol.infrastructure.provider.DatabaseProvider;
import com.torrania.medicontrol.infrastructure.service.NotificationService;
import com.torrania.medicontrol.ui.activity.LoginActivity;
import com.torrania.medicontrol.ui.activity.PatientsActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app as Robolectric hosts it, against a fresh backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static final double NEAR_CARLOS_LATITUDE = -34.6038;
    protected static final double NEAR_CARLOS_LONGITUDE = -58.3817;

    protected App app;

    @Before
    public void startBackend() throws Exception {
        Backend.restart();
        app = (App) RuntimeEnvironment.getApplication();
        // Android makes the manifest's providers as the process starts; Robolectric when first asked.
        app.getContentResolver().acquireContentProviderClient(DatabaseProvider.class.getCanonicalName()).close();
        // The app started and bound the notification service; Android runs it and connects the binding.
        NotificationService notifications = serviceRunning(NotificationService.class);
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
            connection.onServiceConnected(new ComponentName(app, NotificationService.class), notifications.onBind(null));
        }
    }

    /** A service as Android runs it once started: created, its binder handed to whoever binds it. */
    protected <S extends Service> S serviceRunning(Class<S> serviceClass) {
        Intent intent = new Intent(app, serviceClass);
        S service = Robolectric.buildService(serviceClass, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.onBind(intent));
        return service;
    }

    /** Runs the main looper until the condition holds, for replies coming over HTTP. */
    protected static void idleUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Gives a request that should not have been sent the time to come back, then runs the main looper. */
    protected static void settle() throws InterruptedException {
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T launch(Class<T> activityClass) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Clicks and lets the main looper run, as ButterKnife's debounced clicks need before the next one. */
    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity that the given one started last, or null. */
    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Logs in as ana, stores a location near her patient Carlos Pérez and opens the patients. */
    protected PatientsActivity openPatients() {
        return openPatients(NEAR_CARLOS_LATITUDE, NEAR_CARLOS_LONGITUDE);
    }

    protected PatientsActivity openPatients(double latitude, double longitude) {
        Intent patients = logIn("ana", "secreto123");
        app.getPreferencesService().setLocation(latitude, longitude);
        PatientsActivity activity = Robolectric.buildActivity(PatientsActivity.class, patients).setup().get();
        idleUntil(() -> cards(activity).size() == 3);
        return activity;
    }

    /** The patient cards as laid out now. */
    protected static List<View> cards(Activity activity) {
        return rows(activity.findViewById(R.id.lista_pacientes));
    }

    /** The rows of a list as laid out now. */
    protected static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> cards = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            cards.add(list.getChildAt(i));
        }
        return cards;
    }

    /** The first view of the type under the root, depth first. */
    protected static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The dialog fragment shown under the tag, once it is shown. */
    protected static DialogFragment shown(FragmentActivity activity, String tag) {
        DialogFragment[] shown = new DialogFragment[1];
        idleUntil(() -> (shown[0] = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)) != null);
        return shown[0];
    }

    /** The list in a dialog fragment, laid out. */
    protected static RecyclerView listIn(DialogFragment fragment) {
        RecyclerView list = find(fragment.getDialog().getWindow().getDecorView(), RecyclerView.class);
        rows(list);
        return list;
    }

    /** The message of the dialog fragment shown under the tag, once it is shown. */
    protected static String dialogMessage(FragmentActivity activity, String tag) {
        return text(shown(activity, tag).getDialog().getWindow().getDecorView(), android.R.id.message);
    }

    /** Fills the login form and presses its button. */
    protected static LoginActivity submitLogin(String user, String password) {
        LoginActivity login = launch(LoginActivity.class);
        ((EditText) login.findViewById(R.id.user_edit)).setText(user);
        ((EditText) login.findViewById(R.id.password_edit)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    /** Logs in through the login screen and answers the screen it opened. */
    protected Intent logIn(String user, String password) {
        LoginActivity login = submitLogin(user, password);
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = nextStarted(login)) != null || login.getSupportFragmentManager().getFragments().size() > 0);
        return started[0];
    }
}
