/*
 * Hands an IBinder to a caller inside a Cursor: createCursor builds a cursor with no rows whose
 * extras bundle holds the binder wrapped in a DispatcherBinderInfo, and extractBinder reads it
 * back out of any cursor's extras.
 */
package org.velreren.video.module.v2.provider;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.os.IBinder;

public class BinderCursor extends MatrixCursor {
    protected static final String[] COLUMNS = {"binderInfo"};

    private Bundle extras = new Bundle();

    public BinderCursor(String[] columnNames, IBinder binder) {
        super(columnNames);
        // The key must match the one read in extractBinder.
        extras.putParcelable("key_dispatcher_binder_info", new DispatcherBinderInfo(binder));
    }

    public static MatrixCursor createCursor(IBinder binder) {
        return new BinderCursor(COLUMNS, binder);
    }

    public static IBinder extractBinder(Cursor cursor) {
        if (cursor != null) {
            Bundle extras = cursor.getExtras();
            // Lets the bundle find DispatcherBinderInfo's CREATOR when it unparcels the entry.
            extras.setClassLoader(DispatcherBinderInfo.class.getClassLoader());
            DispatcherBinderInfo binderInfo = extras.getParcelable("key_dispatcher_binder_info");
            return binderInfo != null ? binderInfo.getBinder() : null;
        }
        return null;
    }

    /**
     * Returns the bundle filled in the constructor, which carries the cursor's only data.
     */
    @Override
    public Bundle getExtras() {
        return extras;
    }
}
