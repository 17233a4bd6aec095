package com.app.ensoft.medicontrol.infrastructure.service;

import com.app.ensoft.medicontrol.infrastructure.service.IGPSServiceCallback;

interface IGPSService {
    void registerCallback(IGPSServiceCallback callback);
    void unregisterCallback(IGPSServiceCallback callback);
    void updateLocation();
}
