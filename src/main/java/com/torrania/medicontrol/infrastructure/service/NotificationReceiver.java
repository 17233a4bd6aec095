package com.torrania.medicontrol.infrastructure.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver
 */

public class NotificationReceiver extends BroadcastReceiver {

    /**
     * Receive; does nothing.
     *
     * @param context context parameter
     * @param intent  intent parameter
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {}
}
