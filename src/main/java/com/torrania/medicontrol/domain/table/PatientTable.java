/*
 * Reads patient rows from the database, either as a sorted CursorLoader with an optional name
 * filter or as a single model looked up by id.
 */
package com.torrania.medicontrol.domain.table;

import android.content.CursorLoader;
import android.database.Cursor;

import com.torrania.medicontrol.domain.model.PatientModel;
import com.torrania.restafari.database.DatabaseTableModel;

public class PatientTable extends DatabaseTableModel<PatientModel> {

    public PatientTable() {
        super(PatientModel.class);
    }

    public CursorLoader getAll() {
        return getAll(null);
    }

    /**
     * A null filter returns every patient. Otherwise both the column and the filter are
     * upper-cased, so the match is a case-insensitive substring match: "ana" becomes "%ANA%" and
     * matches "Mariana". Rows are ordered by paciente in ascending order.
     */
    public CursorLoader getAll(String nameFilter) {
        if (nameFilter != null) {
            String whereClause = "UPPER(paciente) LIKE ?";
            String nameFilterQuery = "%" + nameFilter.toUpperCase() + "%";
            // The pattern goes in as a bound argument, not inside the SQL text.
            return getAllLoader(whereClause, new String[] {nameFilterQuery}, "paciente ASC");
        } else {
            return getAllLoader(null, null, "paciente ASC");
        }
    }

    @Override
    public PatientModel getModelFromId(long patientId) {
        PatientModel model = null;
        Cursor cursor = getFromId(patientId);
        if (cursor != null && cursor.moveToFirst()) {
            model = (PatientModel) new PatientModel().fromCursor(cursor);
        }
        // Closes the cursor whether or not a row was found.
        if (cursor != null) {
            cursor.close();
        }
        return model;
    }
}
