/*
 * Carries an authorization request between components as a Parcelable of three fields.
 * writeToParcel writes action, data and message, and the Parcel constructor reads them back in
 * that order.
 */
package com.iqiyi.passportsdk.login;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A request for the user's authorization: action 0 a QR code login, 1 a phone web page, 2 a new
 * device, 3 another app (data = its package); message is shown with it.
 */
public class AuthorizationCall implements Parcelable {
    public int action;
    public String data;
    public String message;

    public AuthorizationCall(int action, String data, String message) {
        this.action = action;
        this.data = data;
        this.message = message;
    }

    protected AuthorizationCall(Parcel in) {
        // Java evaluates the arguments left to right, so the reads follow the write order action,
        // data, message. Reordering either side would move the values into the wrong fields.
        this(in.readInt(), in.readString(), in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(action);
        dest.writeString(data);
        dest.writeString(message);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AuthorizationCall> CREATOR = new Creator<AuthorizationCall>() {
        @Override
        public AuthorizationCall createFromParcel(Parcel in) {
            return new AuthorizationCall(in);
        }

        @Override
        public AuthorizationCall[] newArray(int size) {
            return new AuthorizationCall[size];
        }
    };
}
