package com.app.ensoft.medicontrol.infrastructure.service;

interface INotificationServiceCallback {
    void onVisitNotificationEnded();
}
