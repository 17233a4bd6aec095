/*
 * Gives access to visit rows filtered by professional, either as a CursorLoader for the UI or as
 * an array read at once through the ContentResolver. Both paths use the inherited content URI and
 * the full column list.
 */
package com.torrania.medicontrol.domain.table;

import android.content.ContentResolver;
import android.content.CursorLoader;
import android.database.Cursor;

import com.torrania.medicontrol.domain.model.VisitModel;
import com.torrania.restafari.database.DatabaseTableModel;

public class VisitTable extends DatabaseTableModel<VisitModel> {

    public VisitTable() {
        super(VisitModel.class);
    }

    /**
     * Builds the loader directly, with the professional id bound as the only selection argument
     * and rows sorted by idProfesional.
     */
    public CursorLoader getLoaderFromProfessional(long professionalId) {
        String whereClause = "idProfesional = ?";
        return new CursorLoader(getContext(), getContentUri(), tableColumns.getAll(), whereClause, new String[] {String.valueOf(professionalId)}, "idProfesional ASC");
    }

    /**
     * Queries at once on the calling thread and sorts by idPaciente. It returns null when the
     * resolver gives no cursor or when no visit matches, so callers must handle null rather than
     * an empty array.
     */
    public VisitModel[] getVisits(long professionalId){
        String whereClause = "idProfesional = ?";

        ContentResolver contentResolver = getDatabaseResolver();
        Cursor cursor = contentResolver.query(getContentUri(),
                tableColumns.getAll(),
                whereClause,
                new String[] {String.valueOf(professionalId)},
                "idPaciente ASC");


        if(cursor != null){
            // The array is sized from the row count, and the loop visits each row once, so every
            // slot is filled. For example, 3 rows give indices 0 to 2.
            VisitModel[] visits = new VisitModel[cursor.getCount()];
            int i = 0;

            if(cursor.moveToFirst()){
                do{
                    visits[i] = new VisitModel();
                    visits[i].fromCursor(cursor);
                    i++;
                } while (cursor.moveToNext());

                cursor.close();

                return visits;
            }
            // Closes the cursor on the empty-result path as well before returning null.
            cursor.close();
            return null;
        }
        return null;
    }
}
