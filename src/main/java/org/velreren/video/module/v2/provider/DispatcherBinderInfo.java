/*
 * Parcelable wrapper for one IBinder, so a binder can be stored in a Bundle. writeToParcel and the
 * Parcel constructor must stay symmetric, since CREATOR rebuilds the object from the same stream.
 */
package org.velreren.video.module.v2.provider;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public class DispatcherBinderInfo implements Parcelable {

    private IBinder binder;

    public DispatcherBinderInfo(IBinder binder) {
        this.binder = binder;
    }

    public IBinder getBinder() {
        return this.binder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The binder is written as a strong reference; a null binder writes null, and the Parcel
        // constructor then reads back null.
        dest.writeStrongBinder(this.binder);
    }

    protected DispatcherBinderInfo(Parcel in) {
        this.binder = in.readStrongBinder();
    }

    /**
     * The Bundle uses this creator, found through the class loader set in
     * BinderCursor.extractBinder, to rebuild the object from the parcel.
     */
    public static final Parcelable.Creator<DispatcherBinderInfo> CREATOR = new Parcelable.Creator<DispatcherBinderInfo>() {
        @Override
        public DispatcherBinderInfo createFromParcel(Parcel source) {
            return new DispatcherBinderInfo(source);
        }

        @Override
        public DispatcherBinderInfo[] newArray(int size) {
            return new DispatcherBinderInfo[size];
        }
    };
}
