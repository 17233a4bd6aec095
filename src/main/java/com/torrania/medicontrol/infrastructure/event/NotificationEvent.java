package com.torrania.medicontrol.infrastructure.event;

/**
 * A marker event with no payload, where the class type alone signals the event.
 */
public class NotificationEvent {

    /**
     * Nested classes for events
     */
    public static class onVisitEnded {}
}
