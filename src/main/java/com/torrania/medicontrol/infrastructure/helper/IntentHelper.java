package com.torrania.medicontrol.infrastructure.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IntentHelper {

    /**
     * Opens the dialer with the number filled in; the user places the call.
     */
    public static void dialPhoneNumber(Context context, String phoneNumber) {
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(phoneNumber.trim()))));
    }
}
