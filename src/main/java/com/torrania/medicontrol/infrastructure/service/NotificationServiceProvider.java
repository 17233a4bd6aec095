package com.torrania.medicontrol.infrastructure.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.app.ensoft.medicontrol.infrastructure.service.INotificationService;
import com.app.ensoft.medicontrol.infrastructure.service.INotificationServiceCallback;
import com.torrania.medicontrol.infrastructure.event.NotificationEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Provides a way to connect the {@link NotificationService} with the context that will use it
 * and add this service to the current context.
 */

public class NotificationServiceProvider {

    /**
     * Reference to the current context.
     */
    protected Context context;

    /**
     * Local reference to the service that will be bound to.
     */
    protected INotificationService service;

    /**
     * ServiceConnection.
     */
    private ServiceConnection connection = new ServiceConnection() {

        /**
         * Sets the service member as soon as the connection with the service is established.
         * @param name component name of the connected service
         * @param binder binder of the connected service
         */
        @Override
        public void onServiceConnected(final ComponentName name, final IBinder binder) {
            // asInterface returns the local stub when the service is in the same process and a
            // proxy otherwise.
            service = INotificationService.Stub.asInterface(binder);
            try {
                // If registration fails, the service is still usable, but no visit-ended events
                // reach this provider.
                service.registerCallback(serviceCallback);
            } catch (RemoteException e) {

            }
        }

        /**
         * Removes the local reference to the service.
         * @param name component name of the disconnected service
         */
        @Override
        public void onServiceDisconnected(final ComponentName name) {
            // Called only when the connection is lost unexpectedly. While service is null, every
            // call below is silently skipped.
            service = null;
        }
    };

    /**
     * Implementation of the service callback.
     */
    private final INotificationServiceCallback serviceCallback = new INotificationServiceCallback.Stub() {

        /**
         * Broadcast upon service to publish event on the eventbus.
         */
        @Override
        public void onVisitNotificationEnded() throws RemoteException {
            // This runs on a binder thread, and EventBus delivers on the posting thread unless a
            // subscriber picks another thread mode.
            EventBus.getDefault().post(new NotificationEvent.onVisitEnded());
        }
    };


    /**
     * Starts the service and binds to it if it isn't bound yet.
     */
    private void checkService() {
        // The service is started as well as bound so it keeps running after unbind. With flag 0
        // the binding does not create the service; startService does.
        if (service == null) {
            Intent intent = new Intent(this.context, NotificationService.class);
            this.context.startService(intent);
            this.context.bindService(intent, connection, 0);
        }
    }

    /**
     * Creates an instance from a provided context.
     * @param context the context that is going to use the service.
     */
    public NotificationServiceProvider(final Context context) {
        super();
        this.context = context;
        // Binding is asynchronous. service stays null until onServiceConnected, so calls made
        // right after construction are dropped.
        this.checkService();
    }

    /**
     * Creates this visit.
     * @param patient patient
     * @param milliSecondsStart milliSecondsStart
     * @param length length
     */
    public void createVisit(final String patient, final long milliSecondsStart, final long length) {
        final String TAG = "NotificationSrvProv";
        try {
            // A call made before the connection exists is dropped, not queued.
            if (this.service != null) {
                this.service.createVisit(patient, milliSecondsStart, length);
            }
        } catch (final RemoteException re) {
            re.printStackTrace();
            Log.e(TAG, re.toString());
        }
    }

    /**
     * Visit ended.
     * @param title title
     * @param content content
     */
    public void visitEnded(final String title, final String content) {
        final String TAG = "NotificationSrvProv";
        try {
            if (this.service != null) {
                this.service.visitEnded(title, content);
            }
        } catch (final RemoteException re) {
            re.printStackTrace();
            Log.e(TAG, re.toString());
        }
    }

    /**
     * Visit cancel.
     */
    public void visitCancel() {
        final String TAG = "NotificationSrvProv";
        try {
            if (this.service != null) {
                this.service.visitCancel();
            }
        } catch (final RemoteException re) {
            re.printStackTrace();
            Log.e(TAG, re.toString());
        }
    }

    /**
     * Clean up the service reference and unbind from the server service.
     */
    public void destroy() {
        final String TAG = "NotificationSrvProv";
        try {
            if (this.service != null) {
                this.service.unregisterCallback(serviceCallback);
            }
        } catch (final RemoteException re) {
            re.printStackTrace();
            Log.e(TAG, re.toString());
        }
        // Unbinds even if unregistering the callback failed. The started service keeps running.
        context.unbindService(connection);
    }

}
