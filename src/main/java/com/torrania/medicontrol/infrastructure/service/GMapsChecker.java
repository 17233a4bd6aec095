package com.torrania.medicontrol.infrastructure.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Whether Google Maps is installed, and the way to install it when it is not.
 */
public class GMapsChecker {

    public static final String MAPS_PACKAGE = "com.google.android.apps.maps";

    private final Context context;

    public GMapsChecker(Context context) {
        this.context = context;
    }

    public boolean isGoogleMapsInstalled() {
        try {
            context.getPackageManager().getApplicationInfo(MAPS_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens Google Maps' page in the store.
     */
    public void setUpMap() {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + MAPS_PACKAGE)));
    }
}
