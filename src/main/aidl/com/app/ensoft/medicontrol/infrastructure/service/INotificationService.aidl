package com.app.ensoft.medicontrol.infrastructure.service;

import com.app.ensoft.medicontrol.infrastructure.service.INotificationServiceCallback;

interface INotificationService {
    void createVisit(String patient, long milliSecondsStart, long length);
    void visitEnded(String title, String content);
    void visitCancel();
    void registerCallback(INotificationServiceCallback callback);
    void unregisterCallback(INotificationServiceCallback callback);
}
