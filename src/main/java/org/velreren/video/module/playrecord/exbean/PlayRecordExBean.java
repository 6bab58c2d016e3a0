/*
 * Carries play-record data between modules as a Parcel: one record, a list of records, an
 * auto-play flag, a title, a count and a Bundle of extras. writeToParcel and the Parcel
 * constructor must handle the fields in exactly the same order, after the ModuleBean part.
 */
package org.velreren.video.module.playrecord.exbean;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.Pools;

import java.util.List;

import org.velreren.video.module.icommunication.ModuleBean;

public class PlayRecordExBean extends ModuleBean implements Parcelable {
    private static final Pools.SynchronizedPool<PlayRecordExBean> POOL = new Pools.SynchronizedPool<>(5);

    public static final Creator<PlayRecordExBean> CREATOR = new Creator<PlayRecordExBean>() {
        @Override
        public PlayRecordExBean createFromParcel(Parcel in) {
            return new PlayRecordExBean(in);
        }

        @Override
        public PlayRecordExBean[] newArray(int size) {
            return new PlayRecordExBean[size];
        }
    };

    public int count;
    public RC playRecord;
    public List<RC> records;
    public boolean autoPlay;
    public String title;
    public Bundle extras;
    
    private PlayRecordExBean(){}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The ModuleBean fields go first because the Parcel constructor reads them first through
        // super(in); every field below must keep this order.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.playRecord, flags);
        dest.writeString(this.title);
        dest.writeTypedList(records);
        // Parcel here has no boolean writer, so the flag is sent as one byte: 1 for true, 0 for
        // false. The reader treats any non-zero byte as true.
        dest.writeByte(autoPlay?(byte) 1: (byte) 0);
        dest.writeInt(count);
        dest.writeBundle(this.extras);
    }

    protected PlayRecordExBean(Parcel in) {
        super(in);
        this.playRecord = in.readParcelable(RC.class.getClassLoader());
        this.title = in.readString();
        // When a null list was written, createTypedArrayList gives back null rather than an empty
        // list.
        this.records = in.createTypedArrayList(RC.CREATOR);
        this.autoPlay = in.readByte() != 0;
        this.count = in.readInt();
        this.extras = in.readBundle(getClass().getClassLoader());
    }
}
