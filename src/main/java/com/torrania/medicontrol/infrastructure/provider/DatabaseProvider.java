/*
 * Content provider that subclasses the library provider and adds a static initialized flag, a
 * broadcast-style action name and a warning log line when it initializes.
 */
package com.torrania.medicontrol.infrastructure.provider;

import android.util.Log;

public class DatabaseProvider extends com.torrania.restafari.database.DatabaseProvider {

    /**
     * Canonical class name, used as the log tag.
     */
    public static final String TAG = DatabaseProvider.class.getCanonicalName();

    public static final String DATABASE_PROVIDER_INITIALIZED = "com.torrania.restafari.database.DatabaseProvider.INITIALIZED";

    /**
     * Static, so the flag is shared by every instance in the process.
     */
    protected static boolean initialized = false;

    public static boolean isInitialized() {
        return initialized;
    }

    public DatabaseProvider(String authority) {
        super(authority);
    }

    /**
     * Uses this class's canonical name as the authority.
     */
    public DatabaseProvider() {
        this(DatabaseProvider.class.getCanonicalName());
    }

    /**
     * Logs at warning level before the library initialization runs.
     */
    @Override
    protected void init() {
        Log.w(TAG, "Initializing DatabaseProvider");
        super.init();
    }

}
