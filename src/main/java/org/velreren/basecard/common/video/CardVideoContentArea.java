/*
 * Holds one area code, read from JSON or from a Parcel, and maps "cn" and "tw" to localized names.
 * It looks up string resources by name through ResourceUtils and reads them from the CardRuntime
 * context. CardVideoBuyInfo joins these names and compares the raw code with the runtime region.
 */
package org.velreren.basecard.common.video;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONObject;
import org.velreren.basecard.common.statics.CardRuntime;
import org.velreren.basecore.utils.ResourceUtils;

public class CardVideoContentArea implements Parcelable,Serializable {
    public String area;

    @Override
    public String toString() {
        return "ContentArea{" +
                "area='" + area + '\'' +
                '}';
    }

    /**
     * A missing "area" key gives "", which matches no region later; the JSON object must not be
     * null.
     */
    public static CardVideoContentArea parse(JSONObject jsonObject) {
        CardVideoContentArea area = new CardVideoContentArea();
        area.area = jsonObject.optString("area","");
        return area;
    }

    /**
     * Compares the code ignoring case; any code other than cn or tw returns "".
     */
    public String getAreaStr() {
        String areaStr = "";
        if ("cn".equalsIgnoreCase(area)) {
            areaStr = CardRuntime.getContext().getString(ResourceUtils.getStringId("cn"));
        } else if ("tw".equalsIgnoreCase(area)) {
            areaStr = CardRuntime.getContext().getString(ResourceUtils.getStringId("tw"));
        }

        return areaStr;
    }

    /**
     * Same as getAreaStr except that "tw" uses the "tw_region" resource instead of "tw".
     */
    public String getRegionStr() {
        String regionStr = "";
        if ("cn".equalsIgnoreCase(area)) {
            regionStr = CardRuntime.getContext().getString(ResourceUtils.getStringId("cn"));
        } else if ("tw".equalsIgnoreCase(area)) {
            regionStr = CardRuntime.getContext().getString(ResourceUtils.getStringId("tw_region"));
        }

        return regionStr;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The only field; the Parcel constructor reads it back in the same single step.
        dest.writeString(this.area);
    }

    public CardVideoContentArea() {
    }

    protected CardVideoContentArea(Parcel in) {
        this.area = in.readString();
    }

    public static final Parcelable.Creator<CardVideoContentArea> CREATOR = new Parcelable.Creator<CardVideoContentArea>() {
        @Override
        public CardVideoContentArea createFromParcel(Parcel source) {
            return new CardVideoContentArea(source);
        }

        @Override
        public CardVideoContentArea[] newArray(int size) {
            return new CardVideoContentArea[size];
        }
    };
}
