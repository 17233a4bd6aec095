// Stand-in for the maker's request library (com.torrania.restafari), written from the app's calls.
package com.torrania.restafari.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A ContentProvider over one SQLite database, a table per model class (the URI's last segment),
 * made on first use. Every change notifies the observers of that table's URI, so loaders reload.
 */
public class DatabaseProvider extends ContentProvider {

    /** Table name to column definitions, filled by each DatabaseTableModel. */
    static final Map<String, String> TABLES = new ConcurrentHashMap<>();
    static String authority;
    static Context context;

    private final String providerAuthority;
    private final Set<String> createdTables = new HashSet<>();
    private SQLiteDatabase database;

    public DatabaseProvider(String authority) {
        this.providerAuthority = authority;
    }

    @Override
    public boolean onCreate() {
        authority = providerAuthority;
        context = getContext();
        init();
        return true;
    }

    protected void init() {
        database = new SQLiteOpenHelper(getContext(), "restafari.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    private synchronized String table(Uri uri) {
        String name = uri.getLastPathSegment();
        if (createdTables.add(name)) {
            database.execSQL("CREATE TABLE IF NOT EXISTS " + name + " (" + TABLES.get(name) + ")");
        }
        return name;
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = database.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = database.insertWithOnConflict(table(uri), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] rows) {
        String table = table(uri);
        database.beginTransaction();
        try {
            for (ContentValues row : rows) {
                database.insertWithOnConflict(table, null, row, SQLiteDatabase.CONFLICT_REPLACE);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        notifyChange(uri);
        return rows.length;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = database.delete(table(uri), selection, selectionArgs);
        notifyChange(uri);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = database.update(table(uri), values, selection, selectionArgs);
        notifyChange(uri);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
