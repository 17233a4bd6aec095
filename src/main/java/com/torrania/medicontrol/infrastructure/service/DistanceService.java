/*
 * Computes great-circle distances between coordinates with the haversine formula on a sphere of
 * radius 6,371,000 m, and formats meters as Spanish-labelled text.
 */
package com.torrania.medicontrol.infrastructure.service;

import java.text.DecimalFormat;

public class DistanceService {

  /**
   * Minimum distance in meters to trigger a new location
   */
  public static final int DISTANCE_TRIGGER = 100;

  /**
   * Minimum distance in meters to trigger a change in visit status (END)
   */
  public static final int DISTANCE_END_TRIGGER = 600;

  public double distance(double latitude1, double longitude1, double latitude2, double longitude2) {
    double R = 6371000;
    double dLatitude = Math.toRadians(latitude2 - latitude1);
    double dLongitude = Math.toRadians(longitude2 - longitude1);

    double a = Math.sin(dLatitude / 2) * Math.sin(dLatitude / 2) +
        Math.cos(Math.toRadians(latitude1)) * Math.cos(Math.toRadians(latitude2)) * Math.sin(dLongitude / 2) *
            Math.sin(dLongitude / 2);
    // c is the central angle in radians, so R * c is in meters.
    double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    return R * c;
  }

  /**
   * Above 1000 m the result has one decimal in km (1500 gives "1.5 km"); otherwise whole meters
   * (250.4 gives "250 metros", 1000 gives "1000 metros").
   */
  public String metersToString(double meters) {
    DecimalFormat decimalFormat = new DecimalFormat(meters > 1000 ? "#.0" : "#");
    String minString;
    if (meters > 1000) {
      minString = decimalFormat.format(meters / 1000.0) + " km";
    } else {
      minString = decimalFormat.format(meters) + " metros";
    }

    return minString;
  }
}
