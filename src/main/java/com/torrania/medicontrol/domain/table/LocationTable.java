/*
 * Saves GPS positions for a user as LocationModel rows through the inherited table save.
 */
package com.torrania.medicontrol.domain.table;

import android.location.Location;

import com.torrania.medicontrol.domain.model.LocationModel;
import com.torrania.restafari.database.DatabaseTableModel;

public class LocationTable extends DatabaseTableModel<LocationModel> {

    public LocationTable() {
        super(LocationModel.class);
    }

    /**
     * Wraps the three values in a new LocationModel and saves it as one row.
     */
    public void save(long userId, double latitude, double longitude) {
        save(new LocationModel(userId, latitude, longitude));
    }

    /**
     * Reads only latitude and longitude from the Location, and location must not be null.
     */
    public void save(long userId, Location location) {
        save(userId, location.getLatitude(), location.getLongitude());
    }
}
