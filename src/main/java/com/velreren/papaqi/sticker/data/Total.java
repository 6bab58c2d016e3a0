/*
 * Pairs one Sticker with one Subtitle so both travel together as a Parcelable or a serialized
 * object. Each part is written with writeParcelable and read back with its own class loader in
 * sticker-then-subtitle order, and either part may be null.
 */
package com.velreren.papaqi.sticker.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Total implements Parcelable,Serializable {

    private static final long serialVersionUID = 100000000001L;

    public Sticker totalSticker;
    public Subtitle totalSubtitle;

    public static final Creator<Total> CREATOR = new Creator<Total>() {
        @Override
        public Total createFromParcel(Parcel in) {
            return new Total(in);
        }

        @Override
        public Total[] newArray(int size) {
            return new Total[size];
        }
    };

    public Total() {

    }

    protected Total(Parcel in) {
        totalSticker = in.readParcelable(Sticker.class.getClassLoader());
        totalSubtitle = in.readParcelable(Subtitle.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(totalSticker,flags);
        dest.writeParcelable(totalSubtitle,flags);

    }
}
