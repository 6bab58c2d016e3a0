/*
 * Describes one file download with its id, URL, sizes, status, paths and an extra params map,
 * exposed through DownloadTask getters and setters and as a Parcelable. The Parcel constructor
 * reads fields in the order writeToParcel writes them. needDel is not among them, so an object
 * rebuilt from a parcel has needDel 0. getDownloadPath and getDownloadingPath both return
 * filePath, and getSaveDir returns its parent directory.
 */
package org.velreren.video.module.download.exbean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;

import org.velreren.android.corejar.debug.DebugLog;

public class DownloadAPK implements Parcelable, DownloadTask {
    public String id; // 待下载文件唯一id
    public String fileName; // 待下载文件名称
    public String downloadUrl; // 待下载文件URL
    public String errorCode; // 下载错误码
    public long fileSize; // 文件大小
    public long completeSize; // 已下载文件大小
    public int status; // 下载状态
    public String packageName; // 下载包名
    public String filePath; // 下载路径
    public String fid = ""; // 文件后台id
    public int downloadWay = -1; // 下载方式
    public int needDel = 0; // 下载完成是否需要删除
    public int apkType;
    public long speed;
    public String version;
    /**
     * The map starts empty. After reading from a parcel it is whatever readHashMap returns.
     */
    public HashMap<String, Serializable> params = new HashMap<String, Serializable>();

    public DownloadAPK() {
    }

    /**
     * Any field added to writeToParcel must be read here at the same position, or every later
     * field is read from the wrong offset.
     */
    DownloadAPK(Parcel in) {
        id = in.readString();
        fileName = in.readString();
        downloadUrl = in.readString();
        errorCode = in.readString();
        fileSize = in.readLong();
        completeSize = in.readLong();
        status = in.readInt();
        packageName = in.readString();
        filePath = in.readString();
        fid = in.readString();
        downloadWay = in.readInt();
        apkType = in.readInt();
        speed = in.readLong();
        version = in.readString();
        // readHashMap returns an untyped map, which is cast unchecked to the
        // String-to-Serializable type. Values are resolved with this class's class loader.
        params =  (HashMap<String, Serializable>) in.readHashMap(getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(fileName);
        dest.writeString(downloadUrl);
        dest.writeString(errorCode);
        dest.writeLong(fileSize);
        dest.writeLong(completeSize);
        dest.writeInt(status);
        dest.writeString(packageName);
        dest.writeString(filePath);
        dest.writeString(fid);
        dest.writeInt(downloadWay);
        dest.writeInt(apkType);
        dest.writeLong(speed);
        dest.writeString(version);
        // Each value in params must be a type Parcel.writeValue supports, or writing the parcel
        // fails.
        dest.writeMap(params);
    }

    public static final Creator<DownloadAPK> CREATOR = new Creator<DownloadAPK>() {
        @Override
        public DownloadAPK createFromParcel(Parcel in) {
            return new DownloadAPK(in);
        }

        @Override
        public DownloadAPK[] newArray(int size) {
            return new DownloadAPK[size];
        }
    };

    @Override
    public String getId() {
        return id;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int getNeeddel() {
        return needDel;
    }

    @Override
    public String getSaveDir() {
        // Returns null when filePath is null. Otherwise it returns the parent of the path:
        // /sdcard/apk/a.apk gives /sdcard/apk, and a bare name like a.apk gives null.
        String mPath = null;
        if (filePath != null) {
            File mFile = new File(filePath);
            mPath = mFile.getParent();
            DebugLog.log("DownloadAPK", "DownloadAPK:getSaveDir->mPath:", mPath);
        }
        return mPath;
    }

    @Override
    public boolean recoverToDoStatus() {
        // This returns true in every case, whatever the current status is.
        return true;
    }

    @Override
    public long getCompleteSize() {
        return completeSize;
    }

    @Override
    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public DownloadSchedule getScheduleBean() {
        // No schedule is attached to this task type, so callers always get null.
        return null;
    }

    @Override
    public String getDownloadUrl() {
        return downloadUrl;
    }

    @Override
    public void setDownloadUrl(String DownloadUrl) {
        // This only replaces the stored URL; no other field changes.
        downloadUrl = DownloadUrl;
    }

    @Override
    public String getDownloadPath() {
        return filePath;
    }

    /**
     * Returns the total size in bytes as stored. It is not derived from completeSize.
     */
    @Override
    public long getFileSzie() {
        return fileSize;
    }

    @Override
    public void setFileSize(long size) {
        fileSize = size;
    }

    @Override
    public void setCompleteSize(long size) {
        completeSize = size;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public void setSpeed(long speed) {
        this.speed = speed;
    }

    @Override
    public String getDownloadingPath() {

        // Returns the same filePath as getDownloadPath; there is no separate temporary path.
        return filePath;
    }
    
    @Override
    public Object clone() {
        Object clone = null;
        try {
            // Object.clone makes a shallow copy, so the clone shares the params map with the
            // original.
            clone = super.clone();
        } catch (CloneNotSupportedException e) {
            // If cloning is refused, the same instance is returned, so callers cannot count on
            // getting a distinct object.
            clone = this;
        }
        return clone;
    }

    @Override
    public String toString() {
        // Some labels differ from the field names: fileName prints as name, fileSize as totalSize,
        // filePath as fileAbsPath and needDel as mNeedDel.
        return "DownloadAPK{" +
                "id='" + id + '\'' +
                ", name='" + fileName + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", errorCode='" + errorCode + '\'' +
                ", totalSize=" + fileSize +
                ", completeSize=" + completeSize +
                ", status=" + status +
                ", packageName='" + packageName + '\'' +
                ", fileAbsPath='" + filePath + '\'' +
                ", fid='" + fid + '\'' +
                ", downloadWay=" + downloadWay +
                ", mNeedDel=" + needDel +
                ", apktype=" + apkType +
                ", speed=" + speed +
                ", version='" + version + '\'' +
                ", params=" + params +
                '}';
    }
}
