/*
 * Message for the plugin-center module that carries plugin name, version code, sub type, version
 * string, force-update flag, description and an Intent through a Parcel. Up to 20 instances can
 * sit in a synchronized pool. obtain takes one from that pool or makes a new one, and either way
 * it normalises the action in the same way as the constructor.
 */
package org.velreren.video.module.plugincenter.exbean;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.Pools;

import org.velreren.video.module.icommunication.ModuleBean;

public class PluginCenterExBean extends ModuleBean implements Parcelable {

    private static final Pools.SynchronizedPool<PluginCenterExBean>
            POOL = new Pools.SynchronizedPool<>(20);

    /**
     * 从对象池中取出实例并设置action，池中没有时新建
     */
    public static PluginCenterExBean obtain(int action) {
        // A pooled instance has only mAction reset; every other field keeps whatever it held
        // before.
        PluginCenterExBean exBean = POOL.acquire();
        if (exBean != null) {
            if (isValidAction(action)) {
                exBean.mAction = action;
            } else {
                // Example: action 0x12 has no bits above the low 22, so it becomes 0x3800000 |
                // 0x12 = 0x3800012.
                exBean.mAction = 0x3800000 | action;
            }
            return exBean;
        } else {
            return new PluginCenterExBean(action);
        }
    }


    public String pluginName;
    /**
     * context is not written to the Parcel, so an unparcelled instance has it null.
     */
    public Context context;

    public int versionCode;
    public int subType;
    public String description;
    public String pluginVersion;
    public boolean forceUpdate;
    public Intent intent;

    private PluginCenterExBean(int action) {
        if (isValidAction(action)) {
            mAction = action;
        } else {
            mAction = 0x3800000 | action;
        }
    }

    private static boolean isValidAction(int action) {
        return (~0x3fffff & action) > 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor: the ModuleBean part, then versionCode,
        // subType, pluginName, pluginVersion, forceUpdate, description and intent.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.versionCode);
        dest.writeInt(this.subType);
        dest.writeString(this.pluginName);
        dest.writeString(this.pluginVersion);
        dest.writeInt(this.forceUpdate?1:0);
        dest.writeString(this.description);
        dest.writeParcelable(this.intent, flags);
    }

    public static final Creator<PluginCenterExBean> CREATOR = new Creator<PluginCenterExBean>() {
        @Override
        public PluginCenterExBean createFromParcel(Parcel in) {
            return new PluginCenterExBean(in);
        }

        @Override
        public PluginCenterExBean[] newArray(int size) {
            return new PluginCenterExBean[size];
        }
    };

    protected PluginCenterExBean(Parcel in) {
        super(in);
        this.versionCode = in.readInt();
        this.subType = in.readInt();
        this.pluginName = in.readString();
        this.pluginVersion = in.readString();
        // Only a written 1 reads back as true.
        this.forceUpdate = in.readInt() == 1;
        this.description = in.readString();
        this.intent = in.readParcelable(Intent.class.getClassLoader());
    }
}
