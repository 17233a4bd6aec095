// Stand-in for the maker's request library (com.torrania.restafari), written from the app's calls.
package com.torrania.restafari.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;

import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The table of one model class, reached through DatabaseProvider's ContentProvider.
 */
public class DatabaseTableModel<T extends DatabaseModel> {

    private static final Map<Class<?>, List<Field>> COLUMN_FIELDS = new ConcurrentHashMap<>();

    protected final Class<T> modelClass;
    public final TableColumns tableColumns;

    public static class TableColumns {
        private final String[] names;

        TableColumns(String[] names) {
            this.names = names;
        }

        public String[] getAll() {
            return names.clone();
        }
    }

    public DatabaseTableModel(Class<T> modelClass) {
        this.modelClass = modelClass;
        List<String> names = new ArrayList<>();
        StringBuilder schema = new StringBuilder();
        for (Field field : columnFields(modelClass)) {
            String name = columnName(field);
            names.add(name);
            Class<?> type = field.getType();
            String sqlType = type == String.class ? "TEXT" : type == double.class ? "REAL" : "INTEGER";
            schema.append(schema.length() == 0 ? "" : ", ").append(name).append(' ').append(sqlType)
                    .append("id".equals(name) ? " PRIMARY KEY" : "");
        }
        this.tableColumns = new TableColumns(names.toArray(new String[0]));
        DatabaseProvider.TABLES.put(modelClass.getSimpleName(), schema.toString());
    }

    /** The column fields of a model class, found once per class. */
    static List<Field> columnFields(Class<?> modelClass) {
        return COLUMN_FIELDS.computeIfAbsent(modelClass, DatabaseTableModel::findColumnFields);
    }

    private static List<Field> findColumnFields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != DatabaseModel.class && c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Class<?> type = field.getType();
                boolean plain = type.isPrimitive() || type == String.class;
                if (plain && !Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    static String columnName(Field field) {
        SerializedName name = field.getAnnotation(SerializedName.class);
        return name != null ? name.value() : field.getName();
    }

    public Context getContext() {
        return DatabaseProvider.context;
    }

    public Uri getContentUri() {
        return Uri.parse("content://" + DatabaseProvider.authority + "/" + modelClass.getSimpleName());
    }

    public ContentResolver getDatabaseResolver() {
        return getContext().getContentResolver();
    }

    private ContentValues values(T model) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columnFields(modelClass)) {
                Object value = field.get(model);
                if (value instanceof String) {
                    values.put(columnName(field), (String) value);
                } else if (value instanceof Double) {
                    values.put(columnName(field), (Double) value);
                } else if (value instanceof Number) {
                    values.put(columnName(field), ((Number) value).longValue());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /** Inserts the row, or replaces the one with the same id. */
    public void save(T model) {
        getDatabaseResolver().insert(getContentUri(), values(model));
    }

    public void save(T[] models) {
        ContentValues[] rows = new ContentValues[models.length];
        for (int i = 0; i < models.length; i++) {
            rows[i] = values(models[i]);
        }
        getDatabaseResolver().bulkInsert(getContentUri(), rows);
    }

    public void insertOrUpdate(T model) {
        save(model);
    }

    public void truncate() {
        getDatabaseResolver().delete(getContentUri(), null, null);
    }

    void delete(long id) {
        getDatabaseResolver().delete(getContentUri(), "id = ?", new String[] {String.valueOf(id)});
    }

    public Cursor getFromId(long id) {
        return getDatabaseResolver().query(getContentUri(), tableColumns.getAll(), "id = ?", new String[] {String.valueOf(id)}, null);
    }

    @SuppressWarnings("unchecked")
    public T getModelFromId(long id) {
        T model = null;
        Cursor cursor = getFromId(id);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    model = (T) modelClass.getConstructor().newInstance().fromCursor(cursor);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            } finally {
                cursor.close();
            }
        }
        return model;
    }

    public CursorLoader getLoaderFromId(long id) {
        return getAllLoader("id = ?", new String[] {String.valueOf(id)}, null);
    }

    public CursorLoader getAllLoader(String where, String[] whereArgs, String order) {
        return new CursorLoader(getContext(), getContentUri(), tableColumns.getAll(), where, whereArgs, order);
    }
}
