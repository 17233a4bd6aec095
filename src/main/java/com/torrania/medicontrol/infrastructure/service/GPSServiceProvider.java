/*
 * Client-side handle for GPSService. Construction starts and binds the service, and the connection
 * registers a callback once connected. Each location the service pushes is reposted as a GPSEvent
 * on the default EventBus. destroy unregisters the callback and unbinds.
 */
package com.torrania.medicontrol.infrastructure.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.app.ensoft.medicontrol.infrastructure.service.IGPSService;
import com.app.ensoft.medicontrol.infrastructure.service.IGPSServiceCallback;
import com.torrania.medicontrol.infrastructure.event.GPSEvent;

import org.greenrobot.eventbus.EventBus;

public class GPSServiceProvider {

protected Context context;
  /**
   * Set only once the asynchronous bind completes and cleared on disconnect, so it is null right
   * after construction.
   */
  protected IGPSService service;

  private ServiceConnection connection = new ServiceConnection() {
    public void onServiceConnected(ComponentName className, IBinder iservice) {
      // Connection established: wrap the binder and register for location updates.
      service = IGPSService.Stub.asInterface(iservice);

      try {
        service.registerCallback(serviceCallback);
      } catch (RemoteException e) {
// In this case the service has crashed before we could even do anything with it
      }
    }

    public void onServiceDisconnected(ComponentName className) {
      // Connection to the service was lost
      service = null;
    }
  };

  private final IGPSServiceCallback serviceCallback = new IGPSServiceCallback.Stub() {
    @Override
    public void onLocationChanged(final double latitude, final double longitude) throws RemoteException {
      EventBus.getDefault().post(new GPSEvent.onLocationChangeEvent(latitude, longitude));
    }
  };

  public GPSServiceProvider(Context context) {
    this.context = context;
    checkService();
  }

  private void checkService() {
    if (service == null) {
      Intent intent = new Intent(context, GPSService.class);
      context.startService(intent);
      // Binding with flags 0 does not create the service, which is why it is started first;
      // startService keeps it running beyond this binding.
      context.bindService(intent, connection, 0);
    }
  }

  /**
   * A call made before the bind completes finds service null and does nothing.
   */
  public void updateLocation() {
    checkService();
    try {
      if (service != null) {
        service.updateLocation();
      }
    } catch (RemoteException e) {}
  }

  public void destroy() {
    try {
      if (service != null) {
        service.unregisterCallback(serviceCallback);
      }
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    context.unbindService(connection);
  }
}
