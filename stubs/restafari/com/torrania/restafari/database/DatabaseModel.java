// Stand-in for the maker's request library (com.torrania.restafari), written from the app's calls.
package com.torrania.restafari.database;

import android.database.Cursor;

import java.lang.reflect.Field;

/**
 * A row of the table named after the model's class. Its columns are the model's fields of plain
 * types, named as in its JSON; the column "id" is the primary key.
 */
public abstract class DatabaseModel {

    public abstract long getId();

    /** Derives the fields that the server does not send; nothing by default. */
    public void generateFields() {
    }

    public DatabaseModel fromCursor(Cursor cursor) {
        try {
            for (Field field : DatabaseTableModel.columnFields(getClass())) {
                int index = cursor.getColumnIndex(DatabaseTableModel.columnName(field));
                if (index >= 0 && !cursor.isNull(index)) {
                    field.set(this, read(cursor, index, field.getType()));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(index);
        } else if (type == double.class) {
            return cursor.getDouble(index);
        } else if (type == int.class) {
            return cursor.getInt(index);
        }
        return cursor.getLong(index);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void delete() {
        new DatabaseTableModel(getClass()).delete(getId());
    }
}
