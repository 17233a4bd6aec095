/*
 * A plain holder of a user id and a latitude and longitude; the no-argument constructor leaves all
 * three at zero.
 */
package com.torrania.medicontrol.domain.model;

/**
 * The last location of a user, one row per user id.
 */
public class LocationModel extends BaseModel {

    private long id;
    private double latitude;
    private double longitude;

    public LocationModel() {
    }

    public LocationModel(long id, double latitude, double longitude) {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Returns the user id given to the constructor, which serves as this model's id.
     */
    @Override
    public long getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
