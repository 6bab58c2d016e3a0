/*
 * Stores and loads Pingback objects through the content resolver. It addresses the provider's
 * table with a URI built from the authority that the constructor sets up by calling
 * PingbackContentProvider.init. Each pingback is written as a row holding its send-policy ordinal,
 * target time and serialized bytes. Reads deserialize the bytes, validate them with
 * PingbackValidator, copy the row id onto the object, and delete rows that fail. Errors are logged
 * and reported through ErrorReporter and become 0, -1 or empty results instead of exceptions.
 */
package org.velreren.android.pingback.internal.db;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.SendPolicy;
import org.velreren.android.pingback.internal.PingbackValidator;
import org.velreren.android.pingback.internal.util.ErrorReporter;
import org.velreren.android.pingback.internal.util.PingbackLog;
import org.velreren.basecore.utils.SerializeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

class SQLitePingbackDataSource implements PingbackDataSource {
    private Context context;
    private Uri contentUri;

    SQLitePingbackDataSource(Context ctx) {
        PingbackContentProvider.init(ctx);
        context = ctx;
        // init must run first, because the authority is null before it does.
        contentUri = Uri.parse("content://" + PingbackContentProvider.authority + "/pingback_storage");
    }

    @Override
    public long insert2(Pingback pingback) {
        // A null pingback returns 0, not -1, so callers cannot tell it apart from the no-op
        // source's result.
        long insertId = 0;
        if (pingback == null) {
            return insertId;
        }

        ContentValues values = toContentValues(pingback);
        insertId = -1;
        try {
            Uri insertUri = context.getContentResolver().insert(contentUri, values);
            // The id is the last path segment of the returned URI. The provider appends -1 when
            // SQLite insertion fails.
            insertId = insertUri != null ? ContentUris.parseId(insertUri) : -1;

            PingbackLog.debug(TAG_DB, "Pingback inserted with id: ", insertId);
        } catch (Exception e) {
            PingbackLog.error(TAG_DB, e);
            ErrorReporter.reportError("PM_db_insert_failure", String.valueOf(pingback), e, true, 100);
        }
        return insertId;
    }

    @Override
    public int insertBatch(List<Pingback> pingbacks) {
        if (pingbacks == null || pingbacks.isEmpty()) {
            return 0;
        }

        ArrayList<ContentProviderOperation> operations = new ArrayList<>(pingbacks.size());
        int successCount = 0;
        try {
            for (Pingback pingback : pingbacks) {
                operations.add(ContentProviderOperation.newInsert(contentUri).withValues(toContentValues(pingback)).build());
            }
            ContentProviderResult[] results = context.getContentResolver().applyBatch(PingbackContentProvider.authority, operations);
            for (ContentProviderResult pr : results) {
                // Each result URI ends in the helper's insert id, and -1 marks a failed row. With
                // three rows and ids 4, -1 and 6, the count is 2. An exception while building or
                // applying the batch leaves the count at 0.
                successCount += ContentUris.parseId(pr.uri) >= 0 ? 1 : 0;
            }
        } catch (Exception e) {
            PingbackLog.error(TAG_DB, e);
            ErrorReporter.reportError("PM_db_insert_multiple_failure", "", e, true, 100);
        }
        return successCount;
    }

    public int deleteByIds(List<Long> ids) {
        if (ids == null || ids.isEmpty()) {
            return 0;
        }

        String[] idArray = new String[ids.size()];
        int index = 0;
        for (Long id : ids) {
            if (id != -1) {
                // Ids are quoted into the IN list. For ids [3, 7] the selection becomes "_id IN
                // ('3','7')".
                idArray[index++] = "'" + id + "'";
            }
        }

        StringBuilder selectionBuilder = new StringBuilder();
        selectionBuilder.append(SQLiteHelper.COL_ID)
                .append(" IN (")
                .append(TextUtils.join(",", idArray))
                .append(")");

        int affectedRows = 0;
        try {
            affectedRows = context.getContentResolver().delete(contentUri, selectionBuilder.toString(), null);
        } catch (Exception e) {
            PingbackLog.error(TAG_DB, e);
            ErrorReporter.reportError("PM_db_deleteById_failure", "", e, true, 100);
        }

        if (PingbackLog.isDebug()) {
            PingbackLog.debug(TAG_DB, "deletePingbacks, affected: ", affectedRows, " Ids: ", Arrays.toString(idArray));
        }
        return affectedRows;
    }

    @Override
    public int deletePingbacks(List<Pingback> pingbacks) {
        if (pingbacks == null || pingbacks.isEmpty()) {
            return 0;
        }

        List<Long> ids = new ArrayList<>();
        for (Iterator<Pingback> it = pingbacks.iterator(); it.hasNext(); ) {
            Pingback p = it.next();
            // Pingbacks without a stored id are removed from the caller's list, so the list passed
            // in must support Iterator.remove and is changed by this call.
            if (p.getId() == -1) {
                it.remove();
                continue;
            }
            ids.add(p.getId());
        }
        return ids.isEmpty() ? 0 : deleteByIds(ids);
    }

    @Override
    public List<Pingback> getDelayedPingbacks(long deliverTime) {
        // Fetches every DELAY-policy row whose target time is at or before deliverTime, newest
        // target time first. Integer.MAX_VALUE becomes the LIMIT.
        return getPingbacksBefore(SendPolicy.DELAY.ordinal(), Integer.MAX_VALUE, deliverTime);
    }

    @Override
    public List<Pingback> getPingbacks(int policyType, int limit) {
        return queryPingbacks(policyType, limit, null, 0);
    }

    public List<Pingback> getPingbacksBefore(int policyType, int limit, long deliverTime) {
        return queryPingbacks(policyType, limit, null, deliverTime);
    }

    /**
     * Builds the selection from the optional filters. For policyType 2, limit 5 and deliverTime
     * 1000, the selection is "type=? AND target_timestamp<=?" with args ["2","1000"], and the
     * order is "target_timestamp DESC LIMIT 5". With no filters the selection is empty and rows
     * come newest _id first.
     */
    public List<Pingback> queryPingbacks(int policyType, int limit, List<String> excludeIds, long deliverTime) {
        List<Pingback> pingbacks = new ArrayList<>();
        StringBuilder selectionBuilder = new StringBuilder();
        List<String> queryArgs = new ArrayList<>();
        Cursor cursor = null;

        List<Long> badPingbacks = null;
        try {
            // A negative policyType means rows of every type.
            if (policyType >= 0) {
                selectionBuilder.append(SQLiteHelper.COL_TYPE)
                        .append("=?");
                queryArgs.add(String.valueOf(policyType));
            }

            if (excludeIds != null && !excludeIds.isEmpty()) {
                if (selectionBuilder.length() > 0) {
                    selectionBuilder.append(" AND ");
                }
                selectionBuilder.append(SQLiteHelper.COL_ID)
                        .append(" NOT IN (")
                        .append(TextUtils.join(",", excludeIds))
                        .append(")");
            }

            String orderByClause = SQLiteHelper.COL_ID + " DESC";
            // A deliverTime of 0 or less adds no time filter and keeps ordering by _id.
            if (deliverTime > 0) {
                if (selectionBuilder.length() > 0) {
                    selectionBuilder.append(" AND ");
                }
                selectionBuilder.append(SQLiteHelper.COL_TARGET_TIME)
                        .append("<=?");
                queryArgs.add(String.valueOf(deliverTime));

                orderByClause = SQLiteHelper.COL_TARGET_TIME + " DESC";
            }

            if (limit > 0) {
                // The provider's query has no limit parameter, so the limit is appended to the
                // ORDER BY text. A limit of 0 or less returns all matching rows.
                orderByClause += " LIMIT " + limit;
            }

            cursor = context.getContentResolver().query(contentUri, projection, selectionBuilder.toString(), queryArgs.toArray(new String[0]), orderByClause);
            if (cursor != null) {
                badPingbacks = new ArrayList<>();
                while (cursor.moveToNext()) {
                    Pingback p = readPingback(cursor, badPingbacks);
                    if (p != null) {
                        pingbacks.add(p);
                    }
                }
            }
        } catch (Exception e) {
            PingbackLog.error(TAG_DB, e);
            ErrorReporter.reportError("PM_db_getPingbacks",
                    String.format(Locale.SIMPLIFIED_CHINESE, "type: %d, limit: %d, excludedIds: %s, targetTime: %d",
                            policyType, limit, excludeIds == null ? "EMPTY" : TextUtils.join(",", excludeIds), deliverTime),
                    e, true, 100);
        } finally {
            closeCursor(cursor);
        }

        PingbackLog.verbose(TAG_DB, "getPingbacks: ", pingbacks);
        // Rows that failed to deserialize are deleted only after the cursor is closed, so the next
        // query does not return them again.
        if (badPingbacks != null && !badPingbacks.isEmpty()) {
            int deleteCnt = deleteByIds(badPingbacks);
            PingbackLog.verbose(TAG_DB, "Failed to convert persistent Pingback: ", String.valueOf(badPingbacks.size()), "; Deleted ", String.valueOf(deleteCnt));
        }
        return pingbacks;
    }

    // Rows that cannot be restored as a valid Pingback are collected in badList and yield null
    private Pingback readPingback(@NonNull Cursor cursor, List<Long> badList) {
        byte[] content = cursor.getBlob(cursor.getColumnIndexOrThrow(SQLiteHelper.COL_CONTENT));
        Pingback p = null;
        long id = -1;
        try {
            // If deserialization throws, p stays null and the id is never read. The row is then
            // skipped but not added to badList, so it is not deleted.
            p = content == null ? null : (Pingback) SerializeUtils.deserialize(content);

            id = cursor.getLong(cursor.getColumnIndexOrThrow(SQLiteHelper.COL_ID));
            // Only a row that loads but is null or fails validation is recorded for deletion.
            if (p == null || !PingbackValidator.isValid(p)) {
                if (badList != null) {
                    badList.add(id);
                }
                p = null;
            } else {
                p.setId(id);
            }
        } catch (Exception e) {
            PingbackLog.error(TAG_DB, e);
        }
        return p;
    }

    @Override
    public int countByType(int type) {
        String[] selectionArgs = null;
        StringBuilder selectionBuilder = null;
        // A negative type counts all rows.
        if (type >= 0) {
            selectionBuilder = new StringBuilder()
                    .append(SQLiteHelper.COL_TYPE)
                    .append("=?");
            selectionArgs = new String[]{String.valueOf(type)};
        }

        int count = 0;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(contentUri,
                    projection,
                    selectionBuilder == null ? null : selectionBuilder.toString(),
                    selectionArgs,
                    null);
            // The count comes from the cursor's row count, so every matching row is read with all
            // four projected columns.
            count = cursor == null ? 0 : cursor.getCount();
        } catch (Exception e) {
            PingbackLog.error(TAG_DB, e);
        } finally {
            closeCursor(cursor);
        }
        return count;
    }

    private static ContentValues toContentValues(@NonNull Pingback pingback) {
        ContentValues values = new ContentValues();
        // A pingback without a valid id is inserted without _id, so SQLite assigns one. With an
        // id, the insert replaces the stored row.
        if (pingback.hasValidId()) {
            values.put(SQLiteHelper.COL_ID, pingback.getId());
        }
        // Rows store the enum ordinal, so reordering SendPolicy changes how already stored rows
        // are read.
        values.put(SQLiteHelper.COL_TYPE, pingback.getSendPolicy().ordinal());
        values.put(SQLiteHelper.COL_TARGET_TIME, pingback.getSendTargetTimeMillis());
        values.put(SQLiteHelper.COL_CONTENT, SerializeUtils.serialize(pingback));
        return values;
    }

    private static void closeCursor(Cursor cursors) {
        try {
            if (cursors != null) {
                cursors.close();
            }
        } catch (Exception e) {
            // closing failures are ignored
        }
    }

    private static final String TAG_DB = "PingbackManager.PingbackSQLiteDataSource";

    /**
     * Read order matters only by name: readPingback looks up columns with getColumnIndexOrThrow.
     */
    private static final String[] projection = new String[]{SQLiteHelper.COL_ID, SQLiteHelper.COL_TYPE, SQLiteHelper.COL_TARGET_TIME, SQLiteHelper.COL_CONTENT};
}
