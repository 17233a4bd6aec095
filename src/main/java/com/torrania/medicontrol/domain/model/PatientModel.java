/*
 * Gson maps the server's patient JSON keys onto these fields through their serialized names, and
 * the current visit arrives as a nested VisitModel. Whether a visit is active depends only on that
 * nested object being non-null; setCurrentVisit lets callers attach or clear it. The distance to
 * the device is not cached but computed on each call from the location held in preferences.
 */
package com.torrania.medicontrol.domain.model;

import com.google.gson.annotations.SerializedName;
import com.torrania.medicontrol.App;
import com.torrania.medicontrol.infrastructure.service.DistanceService;
import com.torrania.medicontrol.infrastructure.service.preference.PreferencesService;

/**
 * A patient of the logged-in professional, with the visit that runs now, if any.
 */
public class PatientModel extends BaseModel {

    @SerializedName("id")
    private long id;
    @SerializedName("paciente")
    private String name;
    @SerializedName("direccion")
    private String address;
    @SerializedName("telefono")
    private String phone;
    @SerializedName("latitud")
    private double latitude;
    @SerializedName("longitud")
    private double longitude;
    @SerializedName("estado")
    private long state;
    @SerializedName("honorarios")
    private long professionalFees;
    @SerializedName("tipoSesion")
    private int sessionType;
    @SerializedName("sesionesMes")
    private int currentMonthSessions;
    @SerializedName("visitasPorMes")
    private int visitsByMonth;
    @SerializedName("visita")
    private VisitModel currentVisit;

    @Override
    public long getId() {
        return id;
    }

    /**
     * Returns the same value as getId; both give the patient id.
     */
    public long getPatientId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public long getState() {
        return state;
    }

    public long getProfessionalFees() {
        return professionalFees;
    }

    public int getSessionType() {
        return sessionType;
    }

    public int getCurrentMonthSessions() {
        return currentMonthSessions;
    }

    public int getVisitsByMonth() {
        return visitsByMonth;
    }

    public VisitModel getCurrentVisit() {
        return currentVisit;
    }

    public void setCurrentVisit(VisitModel currentVisit) {
        this.currentVisit = currentVisit;
    }

    /**
     * True whenever a visit object is attached, even one whose time has passed; VisitModel.expired
     * checks expiry separately.
     */
    public boolean visitIsActive() {
        return currentVisit != null;
    }

    /**
     * Metres from the stored location of the device to the patient.
     */
    public double getDistanceToUser() {
        // Reads the stored device latitude and longitude on every call, so the result follows the
        // most recently saved position.
        PreferencesService preferences = App.getInstance().getPreferencesService();
        return new DistanceService().distance(preferences.getLatitude(), preferences.getLongitude(), latitude, longitude);
    }
}
