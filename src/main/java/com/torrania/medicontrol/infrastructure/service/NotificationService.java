/*
 * Keeps the active-visit card shown as a foreground notification and, every ALARM_REFRESH_SECS,
 * queues the last known GPS fix while a visit is running. Clients bind through mBinder, whose
 * calls wrap their arguments in an Intent and pass it straight to onHandleIntent on the calling
 * thread. Starting a visit posts the card and arms a one-shot alarm whose broadcast reaches
 * broadcastReceiver; each tick re-arms the alarm until the first visit's end, or cancels it when
 * there is no user, no visit or no GPS. onCreate registers the receiver and re-posts cards for
 * stored unexpired visits, and onDestroy unregisters it.
 */
package com.torrania.medicontrol.infrastructure.service;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.service.notification.StatusBarNotification;
import android.util.Log;
import android.widget.Toast;

import com.app.ensoft.medicontrol.infrastructure.service.INotificationService;
import com.app.ensoft.medicontrol.infrastructure.service.INotificationServiceCallback;
import com.torrania.medicontrol.App;
import com.torrania.medicontrol.domain.model.PatientModel;
import com.torrania.medicontrol.domain.model.UserModel;
import com.torrania.medicontrol.domain.model.VisitModel;
import com.torrania.medicontrol.domain.table.PatientTable;
import com.torrania.medicontrol.domain.table.VisitTable;
import com.torrania.medicontrol.infrastructure.request.LocationUpdateRequest;

import java.util.Calendar;

/**
 * Notification Service
 */

public class NotificationService extends ServiceWithCallbacks<INotificationServiceCallback> {

    private static final String TAG = NotificationService.class.getCanonicalName();
    /**
     * Action names are prefixed with the canonical class name so they cannot clash with other
     * apps' actions; the refresh action is a real broadcast, the other three only tag intents
     * handled inside this class.
     */
    private static final String ACTION_VISIT_START_NOTIFICATION = NotificationService.class.getCanonicalName() + ".action.createVisit";
    private static final String ACTION_VISIT_ENDED_NOTIFICATION = NotificationService.class.getCanonicalName() + ".action.visitEnded";
    private static final String ACTION_VISIT_CANCEL_NOTIFICATION = NotificationService.class.getCanonicalName() + ".action.visitCancel";
    private static final String ACTION_VISIT_REFRESH = NotificationService.class.getCanonicalName() + ".action.refreshVisit";
    /**
     * Used both as the alarm delay in seconds and as the amount added to the current timestamp
     * when deciding whether to re-arm.
     */
    private static final int ALARM_REFRESH_SECS = 600; //10 min

    /**
     * Receives the refresh alarm broadcast. Each tick does its work and then either re-arms the
     * one-shot alarm or cancels it, which is what keeps the chain going.
     */
    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.w(TAG, "Received broadcast.");
            Toast.makeText(context,"ReiniciandoBroadcast",Toast.LENGTH_SHORT).show();
            if (intent.getAction().equals(ACTION_VISIT_REFRESH)) {
                Log.w(TAG, "Received broadcast to refresh visit.");
                try {
                    // Exceptions anywhere in the tick are caught below and only logged, so one
                    // failing tick ends without re-arming the alarm.
                    UserModel user = App.getInstance().getPreferencesService().getUser();
                    if (user != null) {
                        VisitModel[] visits = new VisitTable().getVisits(user.getId());
                        // Only the first visit in the array decides whether the alarm is re-armed.
                        if (visits != null && visits.length > 0) { //If there's an active visit
                            LocationService locationService = new LocationService(NotificationService.this);
                            //We can send location only if GPS is active
                            if (locationService.isGpsEnable()) {
                                Location location = GPSService.getLastKnownLocation(NotificationService.this);
                                if (location != null) {
                                    float accuracy = location.getAccuracy();
                                    //We drop points with accuracy > 100 m
                                    if (accuracy <= GPSService.GPS_MIN_ACCURACY_METERS) {
                                        LocationUpdateRequest.addRequest(location.getLatitude(), location.getLongitude());
                                    }
                                }
                                long now = new DateService().getCurrentTimestamp();
                                long futureAlive = now + ALARM_REFRESH_SECS;
                                //We'll re-set the alarm to refresh visits status while the current visit ain't finished
                                if (futureAlive <= visits[0].getEndTimestampFixed()) {
                                    Log.d(TAG, "Alarm refresh re-set.");
                                    setAlarm(ALARM_REFRESH_SECS, getAliveIntent());
                                }
                            } else { //If GPS is not active and there's an active visit we just cancel the scheduler
                                Log.d(TAG, "Cancelled alive alarm");
                                // With GPS off, the pending alarm is cancelled, so ticks stop
                                // until a new visit start arms it again.
                                cancelAliveAlarm();
                            }
                        } else {
                            Log.d(TAG, "Cancelled alive alarm");
                            cancelAliveAlarm();
                        }
                    } else { //If there's no user logged in we must cancel schedule
                        Log.d(TAG, "Cancelled alive alarm");
                        cancelAliveAlarm();
                    }
                } catch (Exception e) {
                    Log.w(TAG, e.toString());
                }
            } else if (intent.getAction().equals("restartservice")) {
                Log.d(TAG, "ReiniciandoService");
                Toast.makeText(context,"Reiniciando",Toast.LENGTH_SHORT).show();
                // From Android 8, an app in the background must use startForegroundService to
                // start a service.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(new Intent(context, NotificationService.class));
                } else {
                    context.startService(new Intent(context, NotificationService.class));
                }
            }
        }
    };

    /**
     * The actual interface that will be exposed to whoever binds to this service.
     */
    private final INotificationService.Stub mBinder = new INotificationService.Stub() {

        // Each binder method forwards unchanged to the public service method of the same name.
        @Override
        public void createVisit(String patient, long milliSecondsStart, long length) throws RemoteException {
            NotificationService.this.createVisit(patient, milliSecondsStart, length);
        }

        @Override
        public void visitEnded(String title, String content) throws RemoteException {
            NotificationService.this.visitEnded(title, content);
        }

        @Override
        public void visitCancel() throws RemoteException {
            NotificationService.this.visitCancel();
        }

        @Override
        public void registerCallback(INotificationServiceCallback cb) throws RemoteException {
            // Callbacks go into the RemoteCallbackList held by ServiceWithCallbacks.
            NotificationService.this.addCallback(cb);
        }

        @Override
        public void unregisterCallback(INotificationServiceCallback cb) throws RemoteException {
            NotificationService.this.removeCallback(cb);
        }
    };

    /**
     * Start logger service, init logging.
     */
    private void startLoggerService() {

        Log.w(TAG, "NotificationService Starting");
        // Registered before visits are recovered below, because recovering a visit arms the
        // refresh alarm whose broadcast this receiver handles. It must be matched by the
        // unregisterReceiver in shutdownLoggerService.
        registerReceiver(broadcastReceiver, new IntentFilter(ACTION_VISIT_REFRESH));

        UserModel user = App.getInstance().getPreferencesService().getUser();
        if (user != null) {
            VisitModel[] visits = new VisitTable().getVisits(user.getId());
            if (visits != null && visits.length > 0) { //If there's an active visit we must recover notification status
                for (VisitModel visit : visits) {
                    // Every unexpired visit calls createVisit, but they all share VISIT_CARD_ID,
                    // so the card shown at the end is for the last of them that has time left.
                    if (!visit.expired()) {
                        PatientModel patient = new PatientTable().getModelFromId(visit.getPatientId());
                        if (patient != null) {
                            Log.w(TAG, "Recovering visit notification.");
                            // The stored start is multiplied by 1000 because createVisit expects
                            // milliseconds, while the length is passed through in seconds.
                            createVisit(patient.getName(), visit.getStartTimestampFixed() * 1000L, visit.getLength());
                        }
                    }
                }
            }
        }

        Log.w(TAG, "NotificationService Started");
    }

    /**
     * Stop logger service
     */
    private void shutdownLoggerService() {
        unregisterReceiver(broadcastReceiver);
        Log.w(TAG, "NotificationService Ended");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // If we get killed, after returning from here, restart
        return START_STICKY;
    }

    /**
     * Called by the system when the service is first created.  Do not call this method directly.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Runs once per service instance, so the receiver is registered once and unregistered in
        // onDestroy.
        startLoggerService();
    }

    /**
     * Called by the system to notify a Service that it is no longer used and is being removed.
     * Unregisters the receiver.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        shutdownLoggerService();
    }

    /**
     * Return the communication channel to the service.
     *
     * @param intent The Intent that was used to bind to this service.
     * @return the binder through which clients can call on to the service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same stub, so all clients share this service's state.
        return mBinder;
    }

    public void createVisit(String patient, long milliSecondsStart, long length) {
        // The Intent is never sent to the system; it only carries the extras to onHandleIntent,
        // which runs at once on this thread.
        final Intent intent = new Intent(this, NotificationService.class);
        intent.setAction(ACTION_VISIT_START_NOTIFICATION);

        intent.putExtra("name", patient);
        intent.putExtra("when", milliSecondsStart);
        intent.putExtra("length", length);

        this.onHandleIntent(intent);
    }

    public void visitEnded(String title, String content) {
        final Intent intent = new Intent(this, NotificationService.class);
        intent.setAction(ACTION_VISIT_ENDED_NOTIFICATION);

        intent.putExtra("title", title);
        // The content goes under the "name" key, which the ended branch of onHandleIntent reads as
        // the notice text.
        intent.putExtra("name", content);

        this.onHandleIntent(intent);

    }

    public void visitCancel() {
        final Intent intent = new Intent(this, NotificationService.class);
        intent.setAction(ACTION_VISIT_CANCEL_NOTIFICATION);

        this.onHandleIntent(intent);

    }

    /**
     * Arms a one-shot wall-clock (RTC_WAKEUP) alarm for now plus the given seconds. Android 6 and
     * later uses setExactAndAllowWhileIdle so it fires even in Doze; Android 5 uses setExact;
     * older versions use set, which the system may delay.
     */
    private void setAlarm(int seconds, PendingIntent alarm) {
        AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.SECOND, seconds);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), alarm);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alarmMgr.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), alarm);
        } else {
            alarmMgr.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), alarm);
        }
        DateService dateService = new DateService();
        // The trigger time is divided by 1000 because getTimeString is given seconds here.
        Log.d(TAG, "Added alarm to trigger at " + dateService.getTimeString(cal.getTimeInMillis()/1000));
    }

    protected PendingIntent getAliveIntent() {
        // The fixed request code 1 and the same action give the same PendingIntent on every call,
        // so setAlarm replaces any pending alarm instead of adding one, and cancelAliveAlarm
        // cancels that same alarm.
        return PendingIntent.getBroadcast(this, 1, new Intent(ACTION_VISIT_REFRESH), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void cancelAliveAlarm() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(getAliveIntent());
    }

    /**
     * Handle the intent
     */
    protected void onHandleIntent(Intent intent) {

        if (intent != null) {

            final String action = intent.getAction();

            if (ACTION_VISIT_START_NOTIFICATION.equals(action)) {
                Log.d(TAG, "Creating Visit Start Notification");

                long milliSecondsStart = intent.getLongExtra("when", 0L);
                long secondsLength = intent.getLongExtra("length", 0L);
                // Seconds left = length minus the whole seconds since the start. For example, a
                // 3600 s visit that started 1,000,000 ms ago gives 3600 - 1000 = 2600; the long
                // result is then truncated to int.
                int timeToTrigger = (int) (secondsLength - ((System.currentTimeMillis() - milliSecondsStart)/1000));
                Log.d(TAG, "Alarm set to trigger in " + timeToTrigger + " secs. ( when: " + milliSecondsStart + " length: " + secondsLength + ")");

                // A visit whose time has already run out gets neither a card nor an alarm.
                if (timeToTrigger > 0) {
                    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                    //Check notification status
                    StatusBarNotification[] activeNotifications = notificationManager.getActiveNotifications();
                    // The card and alarm are set once, unless the card of this same visit (same
                    // start) is already shown. The card of an earlier visit is replaced.
                    boolean cardShown = false;
                    for(StatusBarNotification notification : activeNotifications) {
                        // The card is shown already only if one with VISIT_CARD_ID has the same
                        // when value, meaning the same start; a card for another start is replaced
                        // below.
                        if(notification.getId() == NotificationBuilderService.VISIT_CARD_ID && notification.getNotification().when == milliSecondsStart) {
                            cardShown = true;
                        }
                    }
                    if (!cardShown) {
                        // startForeground posts the card under VISIT_CARD_ID and makes this a
                        // foreground service; the check above relies on that id.
                        this.startForeground(NotificationBuilderService.VISIT_CARD_ID, new NotificationBuilderService().createVisitNotification(NotificationService.this, intent.getStringExtra("name"), milliSecondsStart));
                        setAlarm(ALARM_REFRESH_SECS, getAliveIntent()); //10 min
                    }
                }
            } else if (ACTION_VISIT_ENDED_NOTIFICATION.equals(action)) {
                Log.d(TAG, "Creating Visit Ended Notification");
                NotificationBuilderService notificationBuilderService = new NotificationBuilderService();
                notificationBuilderService.sendVisitEnded(this, NotificationBuilderService.VISIT_ENDED_ID, intent.getStringExtra("title"), intent.getStringExtra("name"));
                // stopForeground(true) takes the card down, while the ended notice stays because
                // it uses the separate VISIT_ENDED_ID.
                this.stopForeground(true);
            } else if (ACTION_VISIT_CANCEL_NOTIFICATION.equals(action)) {
                Log.d(TAG, "Canceling Visit Notification");
                //Cancel visit card
                NotificationBuilderService notificationBuilderService = new NotificationBuilderService();
                // The card is cancelled explicitly before leaving the foreground state, which also
                // removes the notification.
                notificationBuilderService.cancel(NotificationService.this, NotificationBuilderService.VISIT_CARD_ID);

                this.stopForeground(true);
            }
        }
    }
}
