/*
 * A named group that holds the child items added to its list; the list starts empty and callers
 * fill it through getChildDataItems.
 */
package com.torrania.medicontrol.domain.model;

import java.util.ArrayList;

/**
 * A group of the evolutions list, with its professionals.
 */
public class DummyParentDataItem {

    private final String parentName;
    private final ArrayList<DummyChildDataItem> childDataItems = new ArrayList<>();

    public DummyParentDataItem(String parentName) {
        this.parentName = parentName;
    }

    public String getParentName() {
        return parentName;
    }

    public ArrayList<DummyChildDataItem> getChildDataItems() {
        // Returns the live list, not a copy, so whatever callers add lands in this group.
        return childDataItems;
    }
}
