/*
 * Other processes call obtainData, which sends a call() to this provider through the
 * ContentResolver. call() fills a Bundle only for the obtain method with the "backpop_info" key,
 * and obtainData takes the Serializable back out under the same key. The query, insert, update and
 * delete entry points do nothing.
 */
package org.velreren.context.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import org.velreren.context.back.BackPopLayerManager;

/**
 * Serves the main process's shared state to the app's other processes by key, through call();
 * "backpop_info" is the back popup's data. Its URIs also carry change notices for a key.
 */
public class QyContextProvider extends ContentProvider {

    private static final String METHOD_OBTAIN = "obtainData";

    public static Uri buildUri(Context context, String key) {
        return Uri.parse("content://" + context.getPackageName() + ".qycontext/" + key);
    }

    /** The main process's value for the key, or null. */
    public static Object obtainData(Context context, String key) {
        try {
            // The key goes both into the URI and into the call's argument, and call() looks only
            // at the argument.
            Bundle result = context.getContentResolver().call(buildUri(context, key), METHOD_OBTAIN, key, null);
            return result == null ? null : result.getSerializable(key);
        } catch (RuntimeException e) {
            // Any runtime failure of the call, such as no provider for the authority, gives null,
            // the same as a missing value.
            return null;
        }
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        if (METHOD_OBTAIN.equals(method) && "backpop_info".equals(arg)) {
            result.putSerializable(arg, BackPopLayerManager.getInstance().getPopupInfo());
        }
        // Any other method or key gets an empty Bundle, which obtainData reads as null.
        return result;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
