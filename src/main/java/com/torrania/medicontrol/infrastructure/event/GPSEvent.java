/*
 * Event carrying a new position as public latitude and longitude fields.
 */
package com.torrania.medicontrol.infrastructure.event;

public class GPSEvent {

        /**
         * Plain mutable holder; the constructor sets both coordinates.
         */
        public static class onLocationChangeEvent {
            public double latitude;
            public double longitude;

            public onLocationChangeEvent(double latitude, double longitude) {
                this.latitude = latitude;
                this.longitude = longitude;
            }
        }
}
