// Stand-in for the maker's request library (com.torrania.restafari), written from the app's calls.
package com.torrania.restafari.network.service;

import com.torrania.restafari.ui.view.RequestResponseAppCompatActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The request ids that one screen waits for. Replies arrive on the main thread, and each screen
 * hears only of its own ids, then of their end through onRequestFinished.
 */
public class RequestReceiverService {

    private static final List<RequestReceiverService> receivers = new ArrayList<>();

    private final RequestResponseAppCompatActivity activity;
    private final Set<Long> requestIds = new HashSet<>();

    public interface Callback {
        void run(RequestResponseAppCompatActivity activity);
    }

    public RequestReceiverService(RequestResponseAppCompatActivity activity) {
        this.activity = activity;
    }

    public void addRequest(long requestId) {
        requestIds.add(requestId);
        if (!receivers.contains(this)) {
            receivers.add(this);
        }
    }

    public void unregister() {
        receivers.remove(this);
    }

    static void deliver(long requestId, Callback callback) {
        for (RequestReceiverService receiver : new ArrayList<>(receivers)) {
            if (receiver.requestIds.remove(requestId)) {
                callback.run(receiver.activity);
                receiver.activity.onRequestFinished(requestId);
            }
        }
    }
}
