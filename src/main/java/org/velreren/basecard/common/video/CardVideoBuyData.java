/*
 * Holds one purchasable option for a video: codes, int price fields, a billing period, a pay URL
 * and a name. It travels between Android components as a Parcelable and can also go through Java
 * serialization. CardVideoBuyInfo keeps a list of these options and picks one by its type field.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order, because
 * a Parcel stores values by position only.
 */
package org.velreren.basecard.common.video;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CardVideoBuyData implements Parcelable,Serializable {
    /**
     * Java serialization checks this value when reading, so changing it makes previously
     * serialized objects unreadable.
     */
    private static final long serialVersionUID= -5159933223993406868L;
    public String code;
    public int price;
    public int originPrice;
    public int halfPrice;
    /**
     * CardVideoBuyInfo.getBuyDataByType matches options on this value.
     */
    public int type;
    public String payUrl;
    public String name;
    public String period;
    public String periodUnit;
    public String pid;
    public String serviceCode;
    public int discountPrice;//折扣价
    public String fr;

    @Override
    public String toString() {
        return "CardVideoBuyData{" +
                "code='" + code + '\'' +
                ", price=" + price +
                ", originPrice=" + originPrice +
                ", halfPrice=" + halfPrice +
                ", type=" + type +
                ", payUrl='" + payUrl + '\'' +
                ", name='" + name + '\'' +
                ", period='" + period + '\'' +
                ", periodUnit='" + periodUnit + '\'' +
                ", pid='" + pid + '\'' +
                ", serviceCode='" + serviceCode + '\'' +
                ", discountPrice=" + discountPrice +
                ", fr='" + fr + '\'' +
                '}';
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads fields in exactly this order; a new field must be added at
        // the same position in both places, or later reads get the wrong values.
        dest.writeString(this.code);
        dest.writeInt(this.price);
        dest.writeInt(this.originPrice);
        dest.writeInt(this.halfPrice);
        dest.writeInt(this.type);
        dest.writeString(this.payUrl);
        dest.writeString(this.name);
        dest.writeString(this.period);
        dest.writeString(this.periodUnit);
        dest.writeString(this.pid);
        dest.writeString(this.serviceCode);
        dest.writeInt(this.discountPrice);
        dest.writeString(this.fr);
    }

    public CardVideoBuyData() {
    }

    /**
     * Mirrors writeToParcel step for step. For example, reading an int where a string was written
     * shifts every following field.
     */
    protected CardVideoBuyData(Parcel in) {
        this.code = in.readString();
        this.price = in.readInt();
        this.originPrice = in.readInt();
        this.halfPrice = in.readInt();
        this.type = in.readInt();
        this.payUrl = in.readString();
        this.name = in.readString();
        this.period = in.readString();
        this.periodUnit = in.readString();
        this.pid = in.readString();
        this.serviceCode = in.readString();
        this.discountPrice = in.readInt();
        this.fr = in.readString();
    }

    /**
     * Android requires this CREATOR to rebuild instances from a Parcel; CardVideoBuyInfo also
     * passes it to createTypedArrayList when it reads its option list.
     */
    public static final Creator<CardVideoBuyData> CREATOR = new Creator<CardVideoBuyData>() {
        @Override
        public CardVideoBuyData createFromParcel(Parcel source) {
            return new CardVideoBuyData(source);
        }

        @Override
        public CardVideoBuyData[] newArray(int size) {
            return new CardVideoBuyData[size];
        }
    };
}
