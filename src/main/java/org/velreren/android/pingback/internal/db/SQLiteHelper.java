/*
 * Owns the single SQLite database file, pingback.db, that holds the pingback_storage table. The
 * content provider gets it through getInstance and must call openDatabase before any CRUD call. A
 * failed open leaves the database null, and after that isOpen is false. Each CRUD method then
 * skips the database and returns a default: -1 for insert, 0 for update and delete, null for
 * query. Exceptions inside operations are logged and not rethrown, so callers see only those
 * defaults.
 */
package org.velreren.android.pingback.internal.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;

import org.velreren.android.pingback.internal.util.PingbackLog;

class SQLiteHelper extends SQLiteOpenHelper {

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order and types here must match what SQLitePingbackDataSource writes. Type is
        // the SendPolicy ordinal, target_timestamp is in milliseconds, and object holds the
        // serialized Pingback. As an INTEGER PRIMARY KEY, _id is assigned by SQLite when a row is
        // inserted without one.
        db.execSQL("CREATE TABLE " + TABLE_NAME
                + " (" + COL_ID + " INTEGER PRIMARY KEY,"
                + COL_TYPE + " INTEGER,"
                + COL_TARGET_TIME + " INTEGER,"
                + COL_CONTENT + " BLOB"
                + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void openDatabase(boolean isReadOnly) {
        try {
            // The opened database is kept in a field and reused by all operations until close.
            database = isReadOnly ? this.getReadableDatabase() : this.getWritableDatabase();
        } catch (Exception e) {
            PingbackLog.error(TAG, e);
            database = null;
        }
    }

    public boolean isOpen() {
        return database != null && database.isOpen();
    }

    public long insert(String table, ContentValues contentValues) {
        long result = -1;
        if (isOpen()) {
            try {
                // Replace-on-conflict means inserting a row whose _id already exists overwrites
                // that row instead of failing.
                result = database.insertWithOnConflict(table,
                        null,
                        contentValues,
                        SQLiteDatabase.CONFLICT_REPLACE);

            } catch (Exception e) {
                PingbackLog.error(TAG, e);
            }
        }
        return result;
    }

    public int update(String table, ContentValues cv, String whereClause, String[] whereArgs) {
        int affectedRows = 0;
        // With an empty or null ContentValues, no SQL update is issued and 0 is returned.
        if (isOpen() && table != null && cv != null && cv.size() > 0) {
            try {
                affectedRows = database.update(table, cv, whereClause, whereArgs);
            } catch (Exception e) {
                PingbackLog.error(TAG, e);
            }
        }
        return affectedRows;
    }

    public int delete(String table, String where, String[] whereArgs) {
        int result = 0;
        if (isOpen() && table != null) {
            try {
                result = database.delete(table, where, whereArgs);
            } catch (Exception e) {
                PingbackLog.error(TAG, e);
            }
        }
        return result;

    }

    @Nullable
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy, String limit) {
        Cursor result = null;
        if (isOpen()) {
            try {
                // The query is DISTINCT. The limit argument arrives as null from the provider, so
                // row limits travel inside orderBy, for example "target_timestamp DESC LIMIT 5".
                result = database.query(true,
                        table,
                        columns,
                        selection,
                        selectionArgs,
                        null, null,
                        orderBy,
                        limit);
            } catch (Exception e) {
                PingbackLog.error(TAG, e);
            }
        }
        return result;
    }

    @Override
    public void close() {
        if (isOpen()) {
            try {
                database.close();
            } catch (Exception e) {
                PingbackLog.error(TAG, e);
            }
        }
    }

    /**
     * Returns one helper per process. The first context passed is the one kept.
     */
    public static synchronized SQLiteHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (SQLiteHelper.class) {
                if (instance == null) {
                    instance = new SQLiteHelper(context);
                }
            }
        }
        return instance;
    }

    private SQLiteHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    private SQLiteDatabase database;

    private static final String TAG = "PingbackManager.SQLiteHelper";

    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "pingback.db";

    /**
     * Must equal the path and table name registered in PingbackContentProvider.init, or URIs will
     * not resolve to this table.
     */
    static final String TABLE_NAME = "pingback_storage";

    public static final String COL_ID = "_id";
    public static final String COL_TYPE = "type";
    public static final String COL_TARGET_TIME = "target_timestamp";
    public static final String COL_CONTENT = "object";

    private volatile static SQLiteHelper instance = null;
}
