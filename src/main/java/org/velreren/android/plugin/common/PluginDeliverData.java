/*
 * Carries a payload between plugin and host: a package name, a data string (usually JSON) and an
 * enabled flag, plus two callbacks that exist only within the process. Only pkg, data and enabled
 * are written to a Parcel, in that order. After unparcelling, both callbacks are null.
 */
package org.velreren.android.plugin.common;

import android.os.Parcel;
import android.os.Parcelable;

import org.velreren.android.corejar.player.PlayerCallback;

public class PluginDeliverData implements Parcelable {

    private PluginDeliverDataListener callback;

    private PlayerCallback playerCallback;

    public PluginDeliverDataListener getCallback() {
        return callback;
    }

    private String pkg;

    private String data;

    private boolean enabled;

    public PluginDeliverData() {
        // The default reply is not enabled.
        this(false);
    }

    public PluginDeliverData(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * The reads must stay in the same order as writeToParcel (pkg, data, then enabled), or the
     * fields get mixed up.
     */
    public PluginDeliverData(Parcel in) {
        pkg = in.readString();
        data = in.readString();
        enabled = in.readInt() == 1;
    }

    @Override
    public String toString() {
        return "[pkg=" + pkg + ", data=" + data + ", callback=" + callback + "]";
    }

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pkg);
        dest.writeString(data);
        // Stored as 1 or 0, matching the == 1 check in the Parcel constructor.
        dest.writeInt(enabled ? 1 : 0);
    }

    public static final Creator<PluginDeliverData> CREATOR = new Creator<PluginDeliverData>() {
        @Override
        public PluginDeliverData createFromParcel(Parcel in) {
            return new PluginDeliverData(in);
        }

        @Override
        public PluginDeliverData[] newArray(int size) {
            return new PluginDeliverData[size];
        }
    };

    public void setPlayerCallback(PlayerCallback playerCallback) {
        this.playerCallback = playerCallback;
    }

    public PlayerCallback getPlayerCallback() {
        return this.playerCallback;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
