/*
 * Passes the partner app's answer as a Parcelable holding one string. writeToParcel and CREATOR
 * write and read that single string, so a null token also arrives as null.
 */
package com.iqiyi.passportsdk.interflow.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the partner app sends back to a sign-in request: the token (encrypted with the request's
 * key), or "TOKEN_FAILED".
 */
public class InterflowObj implements Parcelable {
    public String token;

    public InterflowObj(String token) {
        this.token = token;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(token);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<InterflowObj> CREATOR = new Creator<InterflowObj>() {
        @Override
        public InterflowObj createFromParcel(Parcel in) {
            // Reads back the single string writeToParcel wrote; any added field has to be written
            // and read in the same order.
            return new InterflowObj(in.readString());
        }

        @Override
        public InterflowObj[] newArray(int size) {
            return new InterflowObj[size];
        }
    };
}
