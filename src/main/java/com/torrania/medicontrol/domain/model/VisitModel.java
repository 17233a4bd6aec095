package com.torrania.medicontrol.domain.model;

import com.google.gson.annotations.SerializedName;
import com.torrania.medicontrol.App;
import com.torrania.medicontrol.infrastructure.service.DateService;

/**
 * A home visit. The server sends its start as GMT-3 text and its length as "HH:mm:ss";
 * generateFields turns both into seconds.
 */
public class VisitModel extends BaseModel {

    @SerializedName("id")
    private long id;
    @SerializedName("idProfesional")
    private long professionalId;
    @SerializedName("idPaciente")
    private long patientId;
    @SerializedName("inicio")
    private String start;
    @SerializedName("duracion")
    private String duration;

    private long startTimestamp;
    private long length;

    @Override
    public long getId() {
        return id;
    }

    public long getPatientId() {
        return patientId;
    }

    /**
     * Seconds.
     */
    public long getLength() {
        return length;
    }

    @Override
    public void generateFields() {
        DateService dateService = new DateService();
        startTimestamp = dateService.fromStringToTimestamp(start);
        length = dateService.timeToSeconds(duration);
    }

    /**
     * The start on the device's clock: the server's start plus the stored difference between the
     * two clocks.
     */
    public long getStartTimestampFixed() {
        return startTimestamp + App.getInstance().getPreferencesService().getServerTimeDiff();
    }

    public long getEndTimestampFixed() {
        return getStartTimestampFixed() + length;
    }

    public boolean expired() {
        return new DateService().getCurrentTimestamp() > getEndTimestampFixed();
    }
}
