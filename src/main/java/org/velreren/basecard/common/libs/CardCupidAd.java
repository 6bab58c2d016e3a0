/*
 * Carries one ad's click-through and display data between Android components, either as a Parcel
 * or through Java serialization, and the Parcel constructor reads fields in exactly the order
 * writeToParcel writes them, so the two must change together.
 */
package org.velreren.basecard.common.libs;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CardCupidAd implements Parcelable, Serializable {
    public String timeSlice;
    public String clickThroughUrl;
    public int clickThroughType;
    /**
     * Defaults to showing the badge; over a Parcel it travels as a byte, 1 for true and 0 for
     * false, and any nonzero byte reads back as true.
     */
    public boolean needAdBadge = true;
    public String source = "";
    public String adId;
    public String url;
    public String rateChagingTip="";
    public String rateChangedTip="";

    public CardCupidAd() {
    }

    protected CardCupidAd(Parcel in) {
        timeSlice = in.readString();
        clickThroughUrl = in.readString();
        clickThroughType = in.readInt();
        needAdBadge = in.readByte() != 0;
        source = in.readString();
        adId = in.readString();
        url = in.readString();
        rateChagingTip = in.readString();
        rateChangedTip = in.readString();

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(timeSlice);
        dest.writeString(clickThroughUrl);
        dest.writeInt(clickThroughType);
        dest.writeByte((byte) (needAdBadge ? 1 : 0));
        dest.writeString(source);
        dest.writeString(adId);
        dest.writeString(url);
        dest.writeString(rateChagingTip);
        dest.writeString(rateChangedTip);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild instances from a Parcel by calling the protected constructor, and build
     * typed arrays of them.
     */
    public static final Creator<CardCupidAd> CREATOR = new Creator<CardCupidAd>() {
        @Override
        public CardCupidAd createFromParcel(Parcel in) {
            return new CardCupidAd(in);
        }

        @Override
        public CardCupidAd[] newArray(int size) {
            return new CardCupidAd[size];
        }
    };
}
