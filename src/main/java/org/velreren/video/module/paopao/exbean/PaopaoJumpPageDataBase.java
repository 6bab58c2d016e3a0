/*
 * Describes a page to open as one Bundle of extras, parcelled whole. There is no setter, so
 * callers fill the Bundle that getExtras returns; the parcel holds that Bundle and nothing else.
 */
package org.velreren.video.module.paopao.exbean;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The page a PaoPaoExBean asks the paopao module to open, described by its extras; it travels as
 * the bean's attachment.
 */
public class PaopaoJumpPageDataBase implements Parcelable {

    /**
     * Starts as an empty Bundle, so an object built with the public constructor never returns null
     * from getExtras.
     */
    private Bundle extras = new Bundle();

    public PaopaoJumpPageDataBase() {
    }

    protected PaopaoJumpPageDataBase(Parcel in) {
        // Reading with this class's loader lets Parcelable values inside the Bundle be rebuilt.
        extras = in.readBundle(getClass().getClassLoader());
    }

    public Bundle getExtras() {
        return extras;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(extras);
    }

    public static final Creator<PaopaoJumpPageDataBase> CREATOR = new Creator<PaopaoJumpPageDataBase>() {
        @Override
        public PaopaoJumpPageDataBase createFromParcel(Parcel in) {
            return new PaopaoJumpPageDataBase(in);
        }

        @Override
        public PaopaoJumpPageDataBase[] newArray(int size) {
            return new PaopaoJumpPageDataBase[size];
        }
    };
}
