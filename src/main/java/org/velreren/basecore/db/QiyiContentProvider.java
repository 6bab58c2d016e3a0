/*
 * Serves a SQLite database through a ContentProvider in which the URI's last path segment names
 * the table. Table definitions sit in a static map shared by every provider instance.
 * DatabaseHelper.open looks a table up, creates it if sqlite_master lacks it, and remembers that
 * check so it runs once per helper. A version bump runs every registered table's onUpgrade.
 * Inserts into replacing tables first look for a matching row and update it in place, and
 * otherwise insert a new row.
 */
package org.velreren.basecore.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's database, served as content://AUTHORITY/&lt;table&gt;. Each table registers itself
 * (registerTable(Context, String, Table)) with its create and upgrade SQL and its rule for matching an existing
 * row; a table is created the first time the database is opened after it registers.
 */
public class QiyiContentProvider extends ContentProvider {

    public static final String AUTHORITY = "com.velreren.papaqi.qiyicontent";
    private static final String DB_NAME = "qiyi_video.db";
    /** Above every version the registered tables upgrade from. */
    private static final int DB_VERSION = 87;

    /**
     * Static, so definitions registered before the provider exists are still found.
     */
    private static final Map<String, Table> tables = new ConcurrentHashMap<>();
    private DatabaseHelper helper;

    /** A table of the database: its SQL and how an inserted row finds the row it replaces. */
    public interface Table {
        /** Where-clause matching the stored row that the given values replace. */
        String getMatchSelection(ContentValues values);

        /** Arguments of that where-clause. */
        String[] getMatchSelectionArgs(ContentValues values);

        /** Upgrades the table from an older database version. */
        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion, DatabaseHelper.SqlExecutor executor);

        /** Creates the table. */
        void onCreate(SQLiteDatabase db, DatabaseHelper.SqlExecutor executor);

        /** Whether an insert replaces the row matched by getMatchSelection()/getMatchSelectionArgs() rather than adding one. */
        boolean replacesOnInsert();
    }

    public static class DatabaseHelper extends SQLiteOpenHelper {

        /** Runs a table's SQL statement. */
        public static class SqlExecutor {
            public void execSQL(SQLiteDatabase db, String sql) {
                db.execSQL(sql);
            }
        }

        private final SqlExecutor executor = new SqlExecutor();
        /**
         * Table names this helper has already checked; only true is stored, so a missing key means
         * the name is not yet checked.
         */
        private final Map<String, Boolean> ensured = new ConcurrentHashMap<>();

        DatabaseHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only tables registered before the database is first opened at the new version get
            // the upgrade call; a table registered later is still created by open() if it is
            // absent.
            for (Table table : tables.values()) {
                table.onUpgrade(db, oldVersion, newVersion, executor);
            }
        }

        SQLiteDatabase open(String table) {
            // getWritableDatabase runs onUpgrade first when the stored version is below
            // DB_VERSION, so upgrades finish before the existence check below.
            SQLiteDatabase db = getWritableDatabase();
            Table t = tables.get(table);
            // An unregistered name fails here, so every operation on an unknown table's URI throws
            // IllegalArgumentException.
            if (t == null) {
                throw new IllegalArgumentException("table not registered: " + table);
            }
            // First use in this helper: onCreate runs only when sqlite_master has no table of that
            // name, so an existing table and its rows are kept.
            if (ensured.get(table) == null) {
                Cursor c = db.rawQuery("select 1 from sqlite_master where type='table' and name=?", new String[]{table});
                try {
                    if (!c.moveToFirst()) {
                        t.onCreate(db, executor);
                    }
                } finally {
                    c.close();
                }
                ensured.put(table, Boolean.TRUE);
            }
            return db;
        }
    }

    /**
     * context is unused; registering a name again replaces its definition.
     */
    public static void registerTable(Context context, String table, Table definition) {
        tables.put(table, definition);
    }

    public static Uri getTableUri(String table) {
        return Uri.parse("content://" + AUTHORITY + "/" + table);
    }

    private SQLiteDatabase db(Uri uri) {
        return helper.open(uri.getLastPathSegment());
    }

    @Override
    public boolean onCreate() {
        helper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db(uri).query(uri.getLastPathSegment(), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = uri.getLastPathSegment();
        SQLiteDatabase db = db(uri);
        Table t = tables.get(table);
        // An existing match is updated in place and keeps its rowid, which the returned URI
        // carries.
        if (t.replacesOnInsert()) {
            Cursor c = db.query(table, new String[]{"rowid"}, t.getMatchSelection(values), t.getMatchSelectionArgs(values), null, null, null);
            try {
                if (c.moveToFirst()) {
                    long rowId = c.getLong(0);
                    db.update(table, values, "rowid = ?", new String[]{String.valueOf(rowId)});
                    return ContentUris.withAppendedId(uri, rowId);
                }
            } finally {
                c.close();
            }
        }
        // Reached when nothing matched or the table does not replace; CONFLICT_REPLACE still lets
        // a unique-constraint clash replace the old row.
        long rowId = db.insertWithOnConflict(table, null, values,
                t.replacesOnInsert() ? SQLiteDatabase.CONFLICT_REPLACE : SQLiteDatabase.CONFLICT_NONE);
        return rowId < 0 ? null : ContentUris.withAppendedId(uri, rowId);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db(uri).update(uri.getLastPathSegment(), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db(uri).delete(uri.getLastPathSegment(), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // One dir type per table, e.g. vnd.android.cursor.dir/AUTHORITY.history, for any URI of
        // that table.
        return "vnd.android.cursor.dir/" + AUTHORITY + "." + uri.getLastPathSegment();
    }
}
