/*
 * Abstract database model that adds an untyped object callers can attach and read back, and makes
 * every subclass report a numeric id.
 */
package com.torrania.medicontrol.domain.model;

import com.torrania.restafari.database.DatabaseModel;

public abstract class BaseModel extends DatabaseModel {

    /**
     * Untyped slot, reached only through the two accessors below, so callers must cast what they
     * read.
     */
    protected Object dataContainer;

    public BaseModel() {
    }

    public Object getDataContainer() {
        return dataContainer;
    }

    public void setDataContainer(Object dataWrapper) {
        this.dataContainer = dataWrapper;
    }

    public abstract long getId();
}
