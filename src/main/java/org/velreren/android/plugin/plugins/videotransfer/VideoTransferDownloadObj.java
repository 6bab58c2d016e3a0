/*
 * Adds no fields to ParamBean, only a Parcelable CREATOR that rebuilds a parcel as this class.
 */
package org.velreren.android.plugin.plugins.videotransfer;

import android.os.Parcel;

import org.velreren.video.module.download.exbean.ParamBean;

/**
 * A video the transfer plugin asks the host to download: the download module's ParamBean, carried
 * in IPCBean under its own parcel name.
 */
public class VideoTransferDownloadObj extends ParamBean {

    public VideoTransferDownloadObj() {
    }

    /**
     * Reading is left entirely to ParamBean's parcel constructor, so fields come back in the order
     * ParamBean writes them.
     */
    protected VideoTransferDownloadObj(Parcel in) {
        super(in);
    }

    /**
     * Parcel unmarshalling finds this public static field by the name CREATOR; without it, a
     * parcel of this class cannot be read back.
     */
    public static final Creator<VideoTransferDownloadObj> CREATOR = new Creator<VideoTransferDownloadObj>() {
        @Override
        public VideoTransferDownloadObj createFromParcel(Parcel in) {
            return new VideoTransferDownloadObj(in);
        }

        @Override
        public VideoTransferDownloadObj[] newArray(int size) {
            return new VideoTransferDownloadObj[size];
        }
    };
}
