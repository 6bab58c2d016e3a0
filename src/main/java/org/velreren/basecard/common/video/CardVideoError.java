/*
 * Carries a failure: an int error code, a server code string, an int response code and a
 * description. It moves between components as a Parcelable and through Java serialization.
 * writeToParcel and the Parcel constructor handle the four fields in the same order, and CREATOR
 * rebuilds instances from that Parcel.
 */
package org.velreren.basecard.common.video;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CardVideoError implements Parcelable,Serializable  {
    public int errorCode;
    public String serverCode;
    public int responseCode;
    public String desc;

    @Override
    public String toString() {
        return "CardVideoError{" +
                "errorCode=" + errorCode +
                ", serverCode='" + serverCode + '\'' +
                ", responseCode=" + responseCode +
                ", desc='" + desc + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these four values back in exactly this order.
        dest.writeInt(this.errorCode);
        dest.writeString(this.serverCode);
        dest.writeInt(this.responseCode);
        dest.writeString(this.desc);
    }

    public CardVideoError() {
    }

    /**
     * Reads in the order writeToParcel wrote; changing either side alone misaligns every field.
     */
    protected CardVideoError(Parcel in) {
        this.errorCode = in.readInt();
        this.serverCode = in.readString();
        this.responseCode = in.readInt();
        this.desc = in.readString();
    }

    public static final Creator<CardVideoError> CREATOR = new Creator<CardVideoError>() {
        @Override
        public CardVideoError createFromParcel(Parcel source) {
            return new CardVideoError(source);
        }

        @Override
        public CardVideoError[] newArray(int size) {
            return new CardVideoError[size];
        }
    };
}
