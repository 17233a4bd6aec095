/*
 * Holds one application-wide instance of each shared service and hands it out through a static
 * accessor that onCreate sets. The preferences, response manager, request service and notification
 * provider are built eagerly when the process starts. The GPS provider is built on its first
 * request. getInstance returns null until onCreate has run.
 */
package com.torrania.medicontrol;

import android.app.Application;

import com.torrania.medicontrol.infrastructure.response.ResponseManager;
import com.torrania.medicontrol.infrastructure.service.GPSServiceProvider;
import com.torrania.medicontrol.infrastructure.service.NotificationServiceProvider;
import com.torrania.medicontrol.infrastructure.service.preference.PreferencesService;
import com.torrania.restafari.network.service.RequestService;

/**
 * The application: one instance of each shared service. The notification service is started with
 * the app, so that it recovers the card of a running visit; the GPS one once location is allowed.
 */
public class App extends Application {

    /**
     * Set in onCreate before any of the service fields below are filled.
     */
    private static App instance;

    private PreferencesService preferencesService;
    private ResponseManager responseManager;
    private RequestService requestService;
    private NotificationServiceProvider notificationServiceProvider;
    private GPSServiceProvider gpsServiceProvider;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the services are built, so a service constructor that calls
        // App.getInstance() already gets this instance.
        instance = this;
        preferencesService = new PreferencesService(this);
        responseManager = new ResponseManager();
        requestService = new RequestService(this);
        notificationServiceProvider = new NotificationServiceProvider(this);
    }

    public PreferencesService getPreferencesService() {
        return preferencesService;
    }

    public ResponseManager getResponseManager() {
        return responseManager;
    }

    public RequestService getRequestService() {
        return requestService;
    }

    public NotificationServiceProvider getNotificationServiceProvider() {
        return notificationServiceProvider;
    }

    public GPSServiceProvider getGPSServiceProvider() {
        // Built on the first call rather than in onCreate; later calls return the same provider.
        if (gpsServiceProvider == null) {
            gpsServiceProvider = new GPSServiceProvider(this);
        }
        return gpsServiceProvider;
    }
}
