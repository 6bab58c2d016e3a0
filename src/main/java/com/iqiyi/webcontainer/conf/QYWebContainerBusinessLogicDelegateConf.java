/*
 * A Parcelable pair of strings, name and packageName, that names a business logic delegate so it
 * can be passed between components. writeToParcel and the Parcel constructor both handle name
 * first and then packageName, and that order must stay matched. toString renders both values on
 * one line for logging.
 */
package com.iqiyi.webcontainer.conf;

import android.os.Parcel;
import android.os.Parcelable;

public class QYWebContainerBusinessLogicDelegateConf implements Parcelable {
    public String name;
    public String packageName;

    /**
     * This protected Parcel constructor is the only one, so instances come from CREATOR,
     * subclasses or code in this package.
     */
    protected QYWebContainerBusinessLogicDelegateConf(Parcel in) {
        name = in.readString();
        packageName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(packageName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QYWebContainerBusinessLogicDelegateConf> CREATOR = new Creator<QYWebContainerBusinessLogicDelegateConf>() {
        @Override
        public QYWebContainerBusinessLogicDelegateConf createFromParcel(Parcel in) {
            return new QYWebContainerBusinessLogicDelegateConf(in);
        }

        @Override
        public QYWebContainerBusinessLogicDelegateConf[] newArray(int size) {
            return new QYWebContainerBusinessLogicDelegateConf[size];
        }
    };

    @Override
    public String toString() {
        StringBuilder webContainerBusinessLogicDelegateConfBuilder = new StringBuilder();
        webContainerBusinessLogicDelegateConfBuilder.append("mQYWebContainerBusinessLogicDelegateName:").append(name).append(";");
        webContainerBusinessLogicDelegateConfBuilder.append("mQYWebContainerBusinessLogicDelegatePackageName:").append(packageName).append(";");
        return  webContainerBusinessLogicDelegateConfBuilder.toString();
    }
}
