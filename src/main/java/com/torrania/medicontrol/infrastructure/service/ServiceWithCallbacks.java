package com.torrania.medicontrol.infrastructure.service;

import android.app.Service;
import android.os.IInterface;
import android.os.RemoteCallbackList;

/**
 * Service with callbacks.
 */
public abstract class ServiceWithCallbacks<T extends IInterface> extends Service {

    /**
     * Implementation of the callback broadcaster.
     */
    protected abstract class CallbackBroadcaster {
        /**
         * Implemented on all available callbacks.
         * @param callback a registered callback
         */
        public abstract void run(final T callback);
    }

    /**
     * List of callbacks.
     */
    private final RemoteCallbackList<T> callbacks = new RemoteCallbackList<T>();

    /**
     * Adds a callback to the list.
     * @param callback The callback to register
     */
    protected void addCallback(final T callback) {
        // RemoteCallbackList drops callbacks whose process dies and ignores a second registration
        // of the same binder.
        this.callbacks.register(callback);
    }

    /**
     * Removes a callback from the list.
     * @param callback The callback to unregister
     */
    protected void removeCallback(final T callback) {
        this.callbacks.unregister(callback);
    }

    /**
     * Broadcast handler.
     * @param event broadcast event
     */
    protected void broadcastCallback(final CallbackBroadcaster event) {
        // beginBroadcast takes a snapshot of the callbacks. It must be matched by finishBroadcast
        // before any other broadcast begins.
        final int N = this.callbacks.beginBroadcast();
        for (int i = 0; i < N; i++) {
            event.run(this.callbacks.getBroadcastItem(i));
        }
        this.callbacks.finishBroadcast();
    }
}
