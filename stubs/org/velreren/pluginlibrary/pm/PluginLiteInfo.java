package org.velreren.pluginlibrary.pm;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the plugin framework's (org.velreren.pluginlibrary, which loads other APKs)
 * short description of one plugin package: what the host hands to install and uninstall, and what
 * the framework reports back.
 */
public class PluginLiteInfo implements Parcelable {

    public String packageName;
    public String id;
    public String pluginVersion;
    public String pluginGrayVersion;
    /** Where the APK to install is read from (a file, or file:///android_asset/...). */
    public String pluginPath;
    /** Where the installed APK lies. */
    public String srcApkPath;
    public String srcApkPkgName;
    public String srcApkVersion;
    /** "installed" or "uninstall". */
    public String installStatus;
    public int deliverStartUp;
    public String pluginRefs;
    public boolean enableRecovery;
    /** What was done: 0 install, 1 uninstall. */
    public int operationType;

    public PluginLiteInfo() {
    }

    protected PluginLiteInfo(Parcel in) {
        packageName = in.readString();
        id = in.readString();
        pluginVersion = in.readString();
        pluginGrayVersion = in.readString();
        pluginPath = in.readString();
        srcApkPath = in.readString();
        srcApkPkgName = in.readString();
        srcApkVersion = in.readString();
        installStatus = in.readString();
        deliverStartUp = in.readInt();
        pluginRefs = in.readString();
        enableRecovery = in.readInt() != 0;
        operationType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(id);
        dest.writeString(pluginVersion);
        dest.writeString(pluginGrayVersion);
        dest.writeString(pluginPath);
        dest.writeString(srcApkPath);
        dest.writeString(srcApkPkgName);
        dest.writeString(srcApkVersion);
        dest.writeString(installStatus);
        dest.writeInt(deliverStartUp);
        dest.writeString(pluginRefs);
        dest.writeInt(enableRecovery ? 1 : 0);
        dest.writeInt(operationType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PluginLiteInfo> CREATOR = new Creator<PluginLiteInfo>() {
        @Override
        public PluginLiteInfo createFromParcel(Parcel in) {
            return new PluginLiteInfo(in);
        }

        @Override
        public PluginLiteInfo[] newArray(int size) {
            return new PluginLiteInfo[size];
        }
    };

    @Override
    public String toString() {
        return "PluginLiteInfo{" + packageName + " " + pluginVersion + " " + installStatus + " " + srcApkPath + "}";
    }
}
