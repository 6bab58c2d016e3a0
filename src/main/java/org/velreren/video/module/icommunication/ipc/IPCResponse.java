/*
 * Carries a module's answer back across processes as a success flag and one value. The flag is
 * written as an int, 1 for true and 0 for false, then the value; the Parcel constructor reads them
 * back in that order.
 */
package org.velreren.video.module.icommunication.ipc;

import android.os.Parcel;
import android.os.Parcelable;

/** A module's answer sent back across processes: the result, or the error when it failed. */
public class IPCResponse implements Parcelable {

    private final boolean success;
    /**
     * Written with Parcel.writeValue, so it must be null or a type Parcel can write, such as a
     * String, a boxed primitive or a Parcelable; other types make writeToParcel throw.
     */
    private final Object result;

    public IPCResponse(boolean success, Object result) {
        this.success = success;
        this.result = result;
    }

    protected IPCResponse(Parcel in) {
        // Any non-zero int reads as success.
        success = in.readInt() != 0;
        result = in.readValue(getClass().getClassLoader());
    }

    public boolean isSuccess() {
        return success;
    }

    public Object getResult() {
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(success ? 1 : 0);
        dest.writeValue(result);
    }

    public static final Creator<IPCResponse> CREATOR = new Creator<IPCResponse>() {
        @Override
        public IPCResponse createFromParcel(Parcel in) {
            return new IPCResponse(in);
        }

        @Override
        public IPCResponse[] newArray(int size) {
            return new IPCResponse[size];
        }
    };
}
