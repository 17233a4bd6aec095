// Stand-in for the maker's request library (com.torrania.restafari), written from the app's calls.
package com.torrania.restafari.ui.view;

import androidx.appcompat.app.AppCompatActivity;

import com.torrania.restafari.network.service.RequestReceiverService;

/**
 * An activity told, on the main thread and while it is resumed, of the requests that it registered.
 */
public class RequestResponseAppCompatActivity extends AppCompatActivity {

    private final RequestReceiverService requestReceiverService = new RequestReceiverService(this);

    public RequestReceiverService getRequestReceiverService() {
        return requestReceiverService;
    }

    @Override
    protected void onResume() {
        super.onResume();
        requestReceiverService.setResumed(true);
    }

    @Override
    protected void onPause() {
        requestReceiverService.setResumed(false);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        requestReceiverService.unregister();
        super.onDestroy();
    }

    public void onRequestSuccess(long requestId) {
    }

    public void onRequestError(long requestId, int statusCode, String response) {
    }

    public void onRequestFinished(long requestId) {
    }
}
