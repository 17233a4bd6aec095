/*
 * Builds, posts and cancels the app's visit notifications, all on the channel whose id is
 * NOTIFICATION_CHANNEL_ID and all opening LoginActivity when tapped. getBasicBuilder supplies the
 * shared icon, title, text, sound and tap action, and the other methods add their own settings on
 * top. createVisitNotification returns an ongoing card with a running timer and leaves posting it
 * to the caller, while sendVisitEnded posts a dismissible notice itself. Only
 * createVisitNotification registers the channel, so on Android 8 and later it has to run before
 * anything is posted on that channel.
 */
package com.torrania.medicontrol.infrastructure.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import com.torrania.medicontrol.R;
import com.torrania.medicontrol.ui.activity.LoginActivity;

public class NotificationBuilderService {

    /**
     * Fixed notification ids: notify with an id already shown replaces that notification, so there
     * is at most one visit card and one visit-ended notice at a time.
     */
    public static final int VISIT_CARD_ID = 1;
    public static final int VISIT_ENDED_ID = 2;
    public static final String CHANNEL_NAME = "visitstart";
    /**
     * Channel id used by every builder here; it must match the id passed to
     * createVisitNotification's channel registration.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "150";

    public NotificationCompat.Builder getBasicBuilder(Context context, Intent intent, String title, String content) {
        // FLAG_ONE_SHOT lets the pending intent be sent only once, so the tap action fires a
        // single time.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        // Each caller can chain more setters on the returned builder; a later setSound replaces
        // the default notification sound set here.
        return new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_stat_name)
                .setContentTitle(title)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setContentText(content)
                .setContentIntent(pendingIntent);
    }

    public void sendNotification(Context context, Notification notificationBuilder, int id) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with an id that is already shown updates that notification in place instead of
        // adding a second one.
        notificationManager.notify(id, notificationBuilder);
    }

    public void sendNotification(Context context, NotificationCompat.Builder builder, int id) {
        // Builds the notification and hands it to the Notification overload, which does the actual
        // posting.
        sendNotification(context, builder.build(), id);
    }

    public void sendVisitEnded(Context context, int notificationId, String title, String content) {
        Intent intent = new Intent(context, LoginActivity.class);
        // CLEAR_TOP closes any activities stacked above an existing LoginActivity instead of
        // opening a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // setAutoCancel removes the notice once tapped, unlike the visit card, which stays
        // ongoing.
        NotificationCompat.Builder builder = getBasicBuilder(context, intent, title, content)
                .setAutoCancel(true)
                .setSound(soundUri);

        sendNotification(context, builder, notificationId);
    }

    public Notification createVisitNotification(Context ctx, String patient, long milliSecondsStart) {
        Intent intent = new Intent(ctx, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Notification channels exist only from Android 8 (API 26). Registering an id that already
        // exists just keeps it, so running this again for each card is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            //Config notification
            NotificationManager notificationManager = ctx.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // With setUsesChronometer, setWhen is the chronometer's base. The card counts up from
        // milliSecondsStart, which must be the visit start in epoch millis, not a duration.
        Notification notification =
                getBasicBuilder(ctx, intent, "Visita Activa", patient)
                        .setShowWhen(true)
                        .setSound(soundUri)
                        .setUsesChronometer(true)
                        .setWhen(milliSecondsStart)
                        .setOngoing(true)
                        .build();

        // OR keeps every flag that build() set and adds the ongoing-event bit, so the user cannot
        // swipe the card away.
        notification.flags = notification.flags | Notification.FLAG_ONGOING_EVENT;
        return notification;
    }

    /**
     * Removes a posted notification by id; an id that is not shown is ignored.
     */
    public void cancel(Context ctx, int id) {
        NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(id);
    }
}
