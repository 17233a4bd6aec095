/*
 * Reads the stored users through the content resolver and turns each cursor row into a UserModel.
 */
package com.torrania.medicontrol.domain.table;

import android.database.Cursor;

import com.torrania.medicontrol.domain.model.UserModel;
import com.torrania.restafari.database.DatabaseTableModel;

public class UserTable extends DatabaseTableModel<UserModel> {

    public UserTable() {
        super(UserModel.class);
    }

    /**
     * Every stored user; an empty array when there is none.
     */
    public UserModel[] getAll() {
        // No selection, arguments or sort order is given, so all rows come back in the provider's
        // default order.
        Cursor cursor = getDatabaseResolver().query(getContentUri(), tableColumns.getAll(), null, null, null);
        if (cursor == null) {
            return new UserModel[0];
        }
        // The array is sized from the row count up front, and the loop fills one slot per row as
        // moveToNext advances.
        UserModel[] users = new UserModel[cursor.getCount()];
        for (int i = 0; cursor.moveToNext(); i++) {
            users[i] = (UserModel) new UserModel().fromCursor(cursor);
        }
        cursor.close();
        return users;
    }
}
