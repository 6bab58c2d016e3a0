/*
 * A Parcelable with no fields: writeToParcel writes nothing and createFromParcel builds a new
 * instance, so passing one through a parcel gives back a new, equally empty object.
 */
package org.velreren.video.module.download.exbean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A video download as the player and the card pages hand it on. Its callers read no field of it
 * yet.
 */
public class DownloadObject implements Parcelable {

    /** How a card shows a downloaded video. */
    public interface DisplayType {
    }

    public DownloadObject() {
    }

    @Override
    public int describeContents() {
        // Zero, as the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<DownloadObject> CREATOR = new Creator<DownloadObject>() {
        @Override
        public DownloadObject createFromParcel(Parcel in) {
            return new DownloadObject();
        }

        @Override
        public DownloadObject[] newArray(int size) {
            return new DownloadObject[size];
        }
    };
}
