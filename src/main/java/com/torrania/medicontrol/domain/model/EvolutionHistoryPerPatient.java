/*
 * Holds one evolution entry for a patient as parsed from JSON by Gson, plus an optional list of
 * further entries of the same type. Each annotated field takes its value from the JSON key in its
 * annotation, not from its Java name. The string fields start as empty strings, so when Gson
 * builds an instance through the no-argument constructor and a key is missing, the getter returns
 * "" rather than null. EvolutionHistoryRequest names an array of this class as its response type,
 * so one JSON array element becomes one instance.
 */
package com.torrania.medicontrol.domain.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class EvolutionHistoryPerPatient extends EvolutionItem{

    @SerializedName(value = "id")
    private long id;
    /**
     * The JSON key differs from the field name: "fecha_mevoy" fills created_date, and
     * "evoluciones" below fills evolution.
     */
    @SerializedName(value = "fecha_mevoy")
    private String created_date = "";
    @SerializedName(value = "evoluciones")
    private String evolution = "";
    @SerializedName(value = "profesional")
    private String profesional = "";
    @SerializedName(value = "especialidad")
    private String especialidad = "";
    @SerializedName(value = "idPaciente")
    private long patientId;

    /**
     * Has no annotation, so Gson matches it by its field name; unlike the strings it has no
     * default and stays null until set.
     */
    private ArrayList<EvolutionHistoryPerPatient> evolutions;

    public EvolutionHistoryPerPatient(){

    }

    /**
     * Sets only the date, text and patient; id stays 0 and profesional and especialidad stay empty
     * strings.
     */
    public EvolutionHistoryPerPatient(String created_date, String evolution, long patientId) {
        this.created_date = created_date;
        this.evolution = evolution;
        this.patientId = patientId;
    }

    public ArrayList<EvolutionHistoryPerPatient> getEvolutions() {
        return evolutions;
    }

    public void setEvolutions(ArrayList<EvolutionHistoryPerPatient> evolutions) {
        this.evolutions = evolutions;
    }

    public String getProfesional() {
        return profesional;
    }

    public void setProfesional(String profesional) {
        this.profesional = profesional;
    }

    public String getEspecialidad() {
        return especialidad;
    }

    public void setEspecialidad(String especialidad) {
        this.especialidad = especialidad;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCreated_date() {
        return created_date;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public String getEvolution() {
        return evolution;
    }

    public void setEvolution(String evolution) {
        this.evolution = evolution;
    }

    public long getPatientId() {
        return patientId;
    }

    public void setPatientId(long patientId) {
        this.patientId = patientId;
    }
}
