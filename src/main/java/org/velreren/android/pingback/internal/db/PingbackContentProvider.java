/*
 * Exposes one SQLite table, pingback_storage, as a content provider. The authority and URI
 * matching are built in static state by init, and SQLitePingbackDataSource calls init in its
 * constructor. Each CRUD call maps the URI to a table name and forwards the work to the shared
 * SQLiteHelper, which onCreate opens for writing. A URI that does not match gives null from query
 * and insert and 0 from delete and update, so nothing runs until init has registered the table.
 */
package org.velreren.android.pingback.internal.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.SparseArrayCompat;

public class PingbackContentProvider extends ContentProvider {
    /**
     * Package name plus ".pingback.provider". It is null until init runs, and
     * SQLitePingbackDataSource reads it to build its content URI and to apply batches.
     */
    static String authority;

    private static boolean initialized = false;

    private SQLiteHelper sqliteHelper;

    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private static final SparseArrayCompat<String> tableNames = new SparseArrayCompat<>(1);

    private String getTableName(Uri uri) {
        return tableNames.get(uriMatcher.match(uri));
    }

    /**
     * Runs only once per process because of the initialized flag. Later calls with another context
     * keep the first authority. Match code 1 is the key into tableNames, so the URI path and the
     * table name stay paired.
     */
    public static void init(Context context) {
        if (!initialized) {
            setAuthority(context.getPackageName() + ".pingback.provider");

            uriMatcher.addURI(authority, "pingback_storage", 1);

            tableNames.put(1, "pingback_storage");

            initialized = true;
        }
    }

    /**
     * 动态设置授权代码。
     * */
    private static void setAuthority(String authority) {
        PingbackContentProvider.authority = authority;
    }

    @Override
    public boolean onCreate() {
        // Without a context there is no helper, and any later CRUD call whose URI matches would
        // use a null sqliteHelper.
        if (getContext() != null) {
            sqliteHelper = SQLiteHelper.getInstance(getContext());
            sqliteHelper.openDatabase(false);
            return true;
        }
        return false;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        String tableName = getTableName(uri);
        return tableName != null
                ? sqliteHelper.query(tableName, projection, selection, selectionArgs, sortOrder, null)
                : null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        String tableName = getTableName(uri);
        // SQLiteHelper.insert returns -1 when it fails, so a failure still produces a URI, ending
        // in "/-1". Callers check for a negative parsed id rather than for null.
        return tableName != null
                ? ContentUris.withAppendedId(uri, sqliteHelper.insert(tableName, values))
                : null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        String tableName = getTableName(uri);
        return tableName != null
                ? sqliteHelper.delete(tableName, selection, selectionArgs)
                : 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        String tableName = getTableName(uri);
        return tableName != null
                ? sqliteHelper.update(tableName, values, selection, selectionArgs)
                : 0;
    }
}
