/*
 * Callback that receives a new latitude and longitude pair.
 */
package com.torrania.medicontrol.infrastructure.listener;

public interface LocationUpdateListener {
    void onLocationUpdateListener(double latitude, double longitude);
}
