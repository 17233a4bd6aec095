package com.app.ensoft.medicontrol.infrastructure.service;

interface IGPSServiceCallback {
    void onLocationChanged(double latitude, double longitude);
}
