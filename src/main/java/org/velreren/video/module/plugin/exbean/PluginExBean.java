/*
 * Message for the plugin module. It holds an action id tagged with the plugin module bits, a
 * receiver name, a Bundle of extras and an IBinder, and it travels as a Parcel. The constructors
 * normalise the action. setResult stores a success flag and, on failure, a reason in the same
 * extras Bundle that is parcelled and printed by toString.
 */
package org.velreren.video.module.plugin.exbean;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.velreren.video.module.icommunication.ModuleBean;

public class PluginExBean extends ModuleBean implements Parcelable {

    private Bundle extras;
    private String receiverName;
    private static final String RESULT_KEY = "RESULT_KEY";
    private static final String REASON_KEY = "REASON_KEY";
    private IBinder binder;

    public PluginExBean(int action) {
        super();
        extras = new Bundle(getClass().getClassLoader());
        // Example: action 5 has no bits above the low 22, so it becomes 0x3c00000 | 5 = 0x3c00005.
        // An action such as 0x3c00005 already has high bits and is kept as it is.
        if (isModuleAction(action)) {
            mAction = action;
        } else {
            mAction = 0x3c00000 | action;
        }
    }

    public PluginExBean(int action, String receiverName) {
        super();
        extras = new Bundle(getClass().getClassLoader());
        if (isModuleAction(action)) {
            mAction = action;
        } else {
            mAction = 0x3c00000 | action;
        }
        // Only this constructor sets a receiver name. A null or empty name becomes
        // "PluginReceiver", and the extras start with the result true. The single-argument
        // constructor leaves both unset.
        this.receiverName = TextUtils.isEmpty(receiverName) ? "PluginReceiver" : receiverName;
        setResult(true, "default_value");
    }

    protected PluginExBean(Parcel in) {
        super(in);
        extras = new Bundle(getClass().getClassLoader());
        // The read order must match writeToParcel: receiver name, extras Bundle, then binder. The
        // Bundle read here replaces the one created on the line above.
        this.receiverName = in.readString();
        this.extras = in.readBundle(getClass().getClassLoader());
        this.binder = in.readStrongBinder();
    }

    public Bundle getExtras() {
        return this.extras;
    }

    public String getReceiverName() {
        return this.receiverName;
    }

    public void setReceiverName(String receiverName){
        this.receiverName = receiverName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.receiverName);
        dest.writeBundle(this.extras);
        dest.writeStrongBinder(this.binder);
    }

    public static final Parcelable.Creator<PluginExBean> CREATOR = new Parcelable
            .Creator<PluginExBean>() {
        @Override
        public PluginExBean createFromParcel(Parcel source) {
            return new PluginExBean(source);
        }

        @Override
        public PluginExBean[] newArray(int size) {
            return new PluginExBean[size];
        }
    };

    @Override
    public String toString() {
        // With no receiver name, the text begins straight with "actionId:".
        StringBuilder builder = new StringBuilder(TextUtils.isEmpty(receiverName) ? "" : receiverName) ;
        builder.append("actionId:").append(getAction()).append("data:").append(extras.toString());
        return builder.toString();
    }

    private static boolean isModuleAction(int action) {
        // True only if some bit above the low 22 bits is set and the sign bit is clear. For a
        // negative action the masked value is negative, so it is still tagged.
        return (~0x3fffff & action) > 0;
    }

    /**
     * The reason is written only on failure, and an empty one is replaced by "unknow_error!". A
     * success call does not remove a reason left by an earlier failure.
     */
    public void setResult(boolean result, String reason){
        extras.putBoolean(RESULT_KEY, result);
        if(!result){
            if(TextUtils.isEmpty(reason)){
                reason = "unknow_error!";
            }
            extras.putString(REASON_KEY, reason);
        }
    }
}
