/*
 * Keeps session data in the default shared preferences inherited from NetworkPreferencesService:
 * the signed-in user as Gson JSON, the token under FCM_TOKEN, a server time offset in
 * milliseconds, and the last latitude and longitude. Each setter writes one key and commits it
 * with apply(). Each getter reads the same key and returns a default when the key was never
 * written. clearAll removes every key in that preferences file, not only the ones declared here.
 */
package com.torrania.medicontrol.infrastructure.service.preference;

import android.content.Context;
import android.location.Location;

import com.torrania.medicontrol.domain.model.UserModel;
import com.torrania.restafari.network.service.NetworkPreferencesService;
import com.google.gson.Gson;

public class PreferencesService extends NetworkPreferencesService {

    public static final String USER_MODEL = "userModel";
    public static final String FCM_TOKEN = "fcmToken";
    public static final String SERVER_TIME_DIFF = "serverTimeDiff";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";

    public PreferencesService(Context context) {
        super(context);
    }

    public void clearAll() {
        getDefaultSharedPreferences()
                .edit()
                .clear()
                .apply();
    }

    /**
     * Returns null when nothing is stored, when setUser stored "" (for null input or a failed
     * serialization), or when the JSON cannot be parsed into UserModel.
     */
    public UserModel getUser() {
        UserModel user = null;
        String json = getDefaultSharedPreferences()
                .getString(USER_MODEL, "");
        if (!"".equals(json)) {
            try {
                user = new Gson().fromJson(json, UserModel.class);
            } catch (Exception ex) {
            }
        }
        return user;
    }

    public void setUser(UserModel data) {
        String json = null;
        try {
            // If serialization fails, json stays null and "" is stored, which getUser reads back
            // as null.
            json = (data != null ? new Gson().toJson(data) : null);
        } catch (Exception ex) {
        }
        getDefaultSharedPreferences()
                .edit()
                .putString(USER_MODEL, (json != null ? json : ""))
                .apply();
    }

    public void setFcmToken(String fcmToken){
        getDefaultSharedPreferences()
                .edit()
                .putString(FCM_TOKEN, fcmToken)
                .apply();
    }
    public String getFcmToken(){
        return getDefaultSharedPreferences()
                .getString(FCM_TOKEN, "");
    }

    public void setServerTimeDiff(long timeDifMs){
        getDefaultSharedPreferences()
                .edit()
                .putLong(SERVER_TIME_DIFF, timeDifMs)
                .apply();
    }

    /**
     * Yields 0 when no offset has been stored.
     */
    public long getServerTimeDiff(){
        return getDefaultSharedPreferences()
                .getLong(SERVER_TIME_DIFF, 0);
    }
    /**
     * Coordinates are kept as strings because SharedPreferences has no double type, and
     * String.valueOf round-trips a double exactly through Double.valueOf.
     */
    public void setLatitude(double latitude) {
        getDefaultSharedPreferences()
                .edit()
                .putString(LATITUDE, String.valueOf(latitude))
                .apply();
    }

    public void setLongitude(double longitude) {
        getDefaultSharedPreferences()
                .edit()
                .putString(LONGITUDE, String.valueOf(longitude))
                .apply();
    }

    /**
     * Returns 0.0 when unset. A stored string that is not numeric would throw
     * NumberFormatException here.
     */
    public double getLatitude() {
        return Double.valueOf( getDefaultSharedPreferences()
                .getString(LATITUDE, "0"));
    }

    public double getLongitude() {
        return Double.valueOf(getDefaultSharedPreferences()
                .getString(LONGITUDE, "0"));
    }
    public void setLocation(double lat, double lon){
        setLatitude(lat);
        setLongitude(lon);
    }
    public void setLocation(Location location){
        setLocation(location.getLatitude(), location.getLongitude());
    }

}
