/*
 * A module bean whose parcel form is just the action code. writeToParcel writes mAction as one
 * int, and the Parcel constructor reads it back, so those two must stay in step.
 */
package org.velreren.video.module.deliver.exbean;

import android.os.Parcel;
import android.os.Parcelable;

import org.velreren.video.module.icommunication.ModuleBean;

@Deprecated
public class DeliverExBean extends ModuleBean implements Parcelable {

    public DeliverExBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This skips super.writeToParcel, unlike ClientExBean, so this single int is the whole
        // record.
        dest.writeInt(mAction);
    }

    protected DeliverExBean(Parcel in) {
        mAction = in.readInt();
    }

    public static final Creator<DeliverExBean> CREATOR = new Creator<DeliverExBean>() {
        @Override
        public DeliverExBean createFromParcel(Parcel in) {
            return new DeliverExBean(in);
        }

        @Override
        public DeliverExBean[] newArray(int size) {
            return new DeliverExBean[size];
        }
    };
}
