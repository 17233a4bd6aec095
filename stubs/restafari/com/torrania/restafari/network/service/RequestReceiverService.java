// Stand-in for the maker's request library (com.torrania.restafari), written from the app's calls.
package com.torrania.restafari.network.service;

import com.torrania.restafari.ui.view.RequestResponseAppCompatActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The request ids that one screen waits for. Replies arrive on the main thread, and each screen
 * hears only of its own ids, then of their end through onRequestFinished. While the screen is not
 * resumed its replies wait, and reach it in order once it is.
 */
public class RequestReceiverService {

    private static final List<RequestReceiverService> receivers = new ArrayList<>();

    private final RequestResponseAppCompatActivity activity;
    private final Set<Long> requestIds = new HashSet<>();
    private final List<Runnable> heldReplies = new ArrayList<>();
    private boolean resumed;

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

    public void setResumed(boolean resumed) {
        this.resumed = resumed;
        handOver();
    }

    private void handOver() {
        while (resumed && !heldReplies.isEmpty()) {
            heldReplies.remove(0).run();
        }
    }

    static void deliver(long requestId, Callback callback) {
        for (RequestReceiverService receiver : new ArrayList<>(receivers)) {
            if (receiver.requestIds.remove(requestId)) {
                receiver.heldReplies.add(() -> {
                    callback.run(receiver.activity);
                    receiver.activity.onRequestFinished(requestId);
                });
                receiver.handOver();
            }
        }
    }
}
