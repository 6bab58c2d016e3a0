/*
 * Carries a module action code together with a Context and a Bundle, and flattens itself to a
 * Parcel. writeToParcel writes the ModuleBean parent's fields and then the bundle, so the context
 * is never written and is null on the receiving side.
 */
package org.velreren.video.module.client.exbean;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import org.velreren.video.module.icommunication.ModuleBean;

public class ClientExBean extends ModuleBean implements Parcelable {

    public Context context;
    public Bundle bundle;

    public ClientExBean(int action) {
        if (hasModuleBits(action)) {
            mAction = action;
        } else {
            // A bare action gets module bits 0x2400000 added to it. For example, action 5 becomes
            // 0x2400005, while 0x2400005 passed in is kept unchanged.
            mAction = 0x2400000 | action;
        }
    }

    public static final Creator<ClientExBean> CREATOR = new Creator<ClientExBean>() {
        @Override
        public ClientExBean createFromParcel(Parcel in) {
            return new ClientExBean(in);
        }

        @Override
        public ClientExBean[] newArray(int size) {
            return new ClientExBean[size];
        }
    };

    private boolean hasModuleBits(int mAction) {
        // The mask keeps bits 22 and up. A negative action has bit 31 set, so the result is
        // negative and the action is treated as bare.
        return (mAction & ~0x3fffff) > 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeBundle(bundle);
    }

    protected ClientExBean(Parcel in) {
        super(in);
        // This must read in the same order writeToParcel writes: the parent's fields first, then
        // the bundle.
        bundle = in.readBundle(getClass().getClassLoader());
    }

}
