/*
 * Background Android service that tracks the device location and fans it out. On creation it feeds
 * the last passive fix through its listener and subscribes to GPS updates. Each fix accurate to
 * 100 m or better is stored in preferences, saved for the logged-in user, queued as a location
 * update request and broadcast to clients registered through the binder. Clients can also force a
 * resend of the last known fix, and updates are removed on destroy.
 */
package com.torrania.medicontrol.infrastructure.service;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.app.ensoft.medicontrol.infrastructure.service.IGPSService;
import com.app.ensoft.medicontrol.infrastructure.service.IGPSServiceCallback;
import com.torrania.medicontrol.App;
import com.torrania.medicontrol.domain.model.UserModel;
import com.torrania.medicontrol.domain.table.LocationTable;
import com.torrania.medicontrol.infrastructure.request.LocationUpdateRequest;

public class GPSService extends ServiceWithCallbacks<IGPSServiceCallback> {
  public static final String TAG = GPSService.class.getCanonicalName();

  /**
   * Fixes with no accuracy or an error radius above this are dropped: 80 m and exactly 100 m pass,
   * 150 m is discarded.
   */
  public static final float GPS_MIN_ACCURACY_METERS = 100.0f;
  /**
   * Throttles for GPS updates: at least 2000 ms between updates and 100 m of movement.
   */
  private static final long sMinDistanceMeters = 100;
  private static final long sMinTimeMillis = 2000;

  private LocationManager mLocationManager;
  private LocationListener mLocationListener;

  /**
   * Binder handed to bound clients; it manages callback registration and lets clients replay the
   * last known fix through the same listener path as live fixes.
   */
  private final IGPSService.Stub mBinder = new IGPSService.Stub() {
    @Override
    public void registerCallback(IGPSServiceCallback callback) throws RemoteException {
      addCallback(callback);
    }

    @Override
    public void unregisterCallback(IGPSServiceCallback callback) throws RemoteException {
      removeCallback(callback);
    }

    @Override
    public void updateLocation() {
      try {
        Log.d(TAG, "IGPSService.updateLocation called");
        Location location = getLastKnownLocation(GPSService.this);
        if (location != null) {
          // Relies on startLoggerService having set mLocationListener during onCreate.
          mLocationListener.onLocationChanged(location);
        }
      } catch (SecurityException e) {
        // Location permission not granted
      }
    }
  };

  /**
   * Reads from the passive provider, which returns fixes already obtained without powering GPS;
   * any failure, including missing permission, yields null.
   */
  public static Location getLastKnownLocation(Context context) {
    try {
      LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
      return locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
    } catch (SecurityException e) {
      // Location permission not granted
    } catch (Exception e) {
      // No location available
    }

    return null;
  }

  private void startLoggerService() {
    Log.w(TAG, "Starting GPSService");

    mLocationManager = (LocationManager) GPSService.this.getSystemService(LOCATION_SERVICE);

    mLocationListener = createLocationListener();

    try {
      // Feeding the last known fix first gives clients and storage a position before the first GPS
      // update arrives.
      Location location = getLastKnownLocation(GPSService.this);
      if (location != null) {
        mLocationListener.onLocationChanged(location);
      }

      // Without location permission this throws SecurityException, which is swallowed, so the
      // service runs without live updates.
      mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, sMinTimeMillis, sMinDistanceMeters, mLocationListener);
    } catch (SecurityException e) {
      // Location permission not granted
    }

    Log.w(TAG, "GPSService Started");
  }

  /**
   * Protected factory so a subclass can substitute its own listener.
   */
  protected GPSLocationListener createLocationListener() {
    return new GPSLocationListener();
  }

  private void shutdownLoggerService() {
    Log.w(TAG, "GPSService Ended");

    mLocationManager.removeUpdates(mLocationListener);
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    super.onStartCommand(intent, flags, startId);

    // START_STICKY asks the system to recreate the service after it is killed, which reruns
    // onCreate and resubscribes.
    return START_STICKY;
  }

  @Override
  public void onCreate() {
    super.onCreate();

    startLoggerService();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    shutdownLoggerService();
  }

  /**
   * Each registered callback receives latitude and longitude; a RemoteException from a callback is
   * swallowed.
   */
  protected void sendPositionToClient(final Location location) {
    broadcastCallback(new CallbackBroadcaster() {

      @Override
      public void run(IGPSServiceCallback callback) {
        try {
          callback.onLocationChanged(location.getLatitude(), location.getLongitude());
        } catch (RemoteException e) {
          // Ignore clients that are no longer reachable
        }
      }
    });
  }

  @Override
  public IBinder onBind(Intent intent) {
    return mBinder;
  }

  public class GPSLocationListener implements LocationListener {

    @Override
    public void onLocationChanged(Location location) {
      if (!location.hasAccuracy() || location.getAccuracy() > GPS_MIN_ACCURACY_METERS) {
        return;
      }
      Log.w(TAG, "Location changed!\n" +
          "Accuracy: " + location.getAccuracy() + " and minimum accuracy is set as " + GPS_MIN_ACCURACY_METERS);
      Log.w(TAG, "Ignoring minimun accuracy.");

      // The position is stored in preferences even when no user is logged in; only the database
      // save needs a user.
      App.getInstance().getPreferencesService().setLocation(location);

      UserModel user = App.getInstance().getPreferencesService().getUser();
      if(user != null) {
        Log.w(TAG, "Saving location in database for user id: " + user.getId());
        new LocationTable().save(user.getId(), location);
      } else {
        Log.e(TAG, "UserModel not available.");
      }

      // Each accepted fix queues a server update.
      LocationUpdateRequest.addRequest(location.getLatitude(), location.getLongitude());

      sendPositionToClient(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
  }
}
