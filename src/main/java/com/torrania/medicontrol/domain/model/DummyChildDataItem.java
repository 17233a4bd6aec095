package com.torrania.medicontrol.domain.model;

import java.util.ArrayList;

/**
 * A professional of the evolutions list, with the evolutions that they wrote.
 */
public class DummyChildDataItem {

    private final String childName;
    private final ArrayList<EvolutionHistoryPerPatient> evolutions = new ArrayList<>();

    public DummyChildDataItem(String childName) {
        this.childName = childName;
    }

    public String getChildName() {
        return childName;
    }

    public ArrayList<EvolutionHistoryPerPatient> getEvolutions() {
        return evolutions;
    }
}
