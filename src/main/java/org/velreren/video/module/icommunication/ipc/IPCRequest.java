/*
 * Carries one module call between processes: a ModuleBean plus the binder the host uses to answer
 * it. writeToParcel and the Parcel constructor must handle the two fields in the same order, bean
 * first and binder second, because a parcel is read back by position.
 */
package org.velreren.video.module.icommunication.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import org.velreren.video.module.icommunication.ModuleBean;

/** A module bean sent to the host process, with the binder of a CallbackAidl for the answer. */
public class IPCRequest implements Parcelable {

    private final ModuleBean bean;
    /**
     * The caller's binder, sent as a live reference. ModuleService builds a CallbackAidl from it
     * and drops the answer when that callback is null.
     */
    private final IBinder callback;

    public IPCRequest(ModuleBean bean, IBinder callback) {
        this.bean = bean;
        this.callback = callback;
    }

    protected IPCRequest(Parcel in) {
        // This class's loader is passed so that the concrete ModuleBean subclass named in the
        // parcel can be found.
        bean = in.readParcelable(getClass().getClassLoader());
        callback = in.readStrongBinder();
    }

    public ModuleBean getBean() {
        return bean;
    }

    public IBinder getCallback() {
        return callback;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(bean, flags);
        dest.writeStrongBinder(callback);
    }

    public static final Creator<IPCRequest> CREATOR = new Creator<IPCRequest>() {
        @Override
        public IPCRequest createFromParcel(Parcel in) {
            return new IPCRequest(in);
        }

        @Override
        public IPCRequest[] newArray(int size) {
            return new IPCRequest[size];
        }
    };
}
