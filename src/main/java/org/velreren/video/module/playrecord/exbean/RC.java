/*
 * A Parcelable with no state: it writes nothing and reads nothing.
 */
package org.velreren.video.module.playrecord.exbean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A play record as the play-record module hands it on in a PlayRecordExBean. Its callers read no
 * field of it yet.
 */
public class RC implements Parcelable {

    public RC() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes no bytes, which matches createFromParcel reading none. An RC therefore takes no room
     * in a parcel and always comes back as a fresh empty instance.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<RC> CREATOR = new Creator<RC>() {
        @Override
        public RC createFromParcel(Parcel in) {
            return new RC();
        }

        @Override
        public RC[] newArray(int size) {
            return new RC[size];
        }
    };
}
