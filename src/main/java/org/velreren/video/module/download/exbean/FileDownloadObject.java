/*
 * Describes one file transfer and carries it between components as a Parcelable. The Builder
 * writes straight into the object and into the DownloadConfig it owns, and build() hands out that
 * same object. Parcelling writes the plain fields in a fixed order, followed by the whole config
 * as one Java-serialized value, and the Parcel constructor reads them back in that order.
 */
package org.velreren.video.module.download.exbean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A file download task for the file download engine: where from, where to, and how (mDownloadConfig).
 * The engine fills in status, sizes and errorCode as it runs.
 */
public class FileDownloadObject implements Parcelable {

    /** How the engine runs the task, as set by the Builder. */
    public static class DownloadConfig implements Serializable {
        /**
         * The class is Serializable so writeToParcel can pass the whole config in one
         * writeSerializable call; every field goes along with it.
         */
        public int bizType;
        public boolean allowedInMobile;
        public boolean needVerify;
        public int verifyWay;
        public String verifySign;
        public int groupPriority;
        public String groupName;
        public int maxRetryTimes;
        public int downloadStrategy;
        public boolean backgroundDownload;
        public boolean supportJumpQueue;
        public boolean needResume;
        public boolean manuallyStarted;
        /**
         * Anything reachable from this object must itself serialize, or writing the parcel fails
         * with a runtime error.
         */
        public Serializable customObject;
    }

    public String url;
    public String fileName;
    public String filePath;
    /**
     * Starts at DEFAULT, so a new object has a status to parcel.
     */
    public DownloadStatus status = DownloadStatus.DEFAULT;
    /**
     * Progress is completeSize out of totalSize; both stay 0 until the engine sets them.
     */
    public long completeSize;
    public long totalSize;
    public String errorCode;
    /**
     * Made together with the object so the Builder can take a reference to it; a parcelled copy
     * replaces it with the deserialized config.
     */
    public DownloadConfig mDownloadConfig = new DownloadConfig();

    public FileDownloadObject() {
    }

    public String getDownloadUrl() {
        return url;
    }

    public String getDownloadPath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public DownloadStatus getDownloadStatus() {
        return status;
    }

    /**
     * Gives totalSize, the whole file, not the part done so far.
     */
    public long getFileSzie() {
        return totalSize;
    }

    public long getCompleteSize() {
        return completeSize;
    }

    @Override
    public String toString() {
        // With 512 of 2048 done this reads like "..., 512/2048, errorCode=null}"; null fields
        // print as "null".
        return "FileDownloadObject{url=" + url + ", path=" + filePath + ", status=" + status
                + ", " + completeSize + "/" + totalSize + ", errorCode=" + errorCode + "}";
    }

    public static class Builder {
        private final FileDownloadObject object = new FileDownloadObject();
        /**
         * The object's own DownloadConfig, not a copy, so each config setter changes the object
         * that build() returns.
         */
        private final DownloadConfig config = object.mDownloadConfig;

        public Builder bizType(int bizType) {
            config.bizType = bizType;
            return this;
        }

        public Builder url(String url) {
            object.url = url;
            return this;
        }

        public Builder fileName(String fileName) {
            object.fileName = fileName;
            return this;
        }

        public Builder filePath(String filePath) {
            object.filePath = filePath;
            return this;
        }

        public Builder allowedInMobile(boolean allowed) {
            config.allowedInMobile = allowed;
            return this;
        }

        /**
         * Sets all three verify fields at once, so verifySign is overwritten even when needVerify
         * is false.
         */
        public Builder verify(boolean needVerify, int verifyWay, String verifySign) {
            config.needVerify = needVerify;
            config.verifyWay = verifyWay;
            config.verifySign = verifySign;
            return this;
        }

        public Builder groupPriority(int priority) {
            config.groupPriority = priority;
            return this;
        }

        public Builder groupName(String groupName) {
            config.groupName = groupName;
            return this;
        }

        public Builder maxRetryTimes(int times) {
            config.maxRetryTimes = times;
            return this;
        }

        public Builder downloadStrategy(int strategy) {
            config.downloadStrategy = strategy;
            return this;
        }

        public Builder backgroundDownload(boolean background) {
            config.backgroundDownload = background;
            return this;
        }

        public Builder supportJumpQueue(boolean jumpQueue) {
            config.supportJumpQueue = jumpQueue;
            return this;
        }

        public Builder needResume(boolean resume) {
            config.needResume = resume;
            return this;
        }

        public Builder manuallyStarted(boolean manually) {
            config.manuallyStarted = manually;
            return this;
        }

        public Builder customObject(Serializable customObject) {
            config.customObject = customObject;
            return this;
        }

        /**
         * Returns the same instance on every call: setters called after build() still change an
         * object already handed out, so one Builder serves one task.
         */
        public FileDownloadObject build() {
            return object;
        }
    }

    /**
     * Must read exactly the order writeToParcel writes; a field added to one side goes at the same
     * place in the other.
     */
    protected FileDownloadObject(Parcel in) {
        url = in.readString();
        fileName = in.readString();
        filePath = in.readString();
        // status came over as its ordinal and is turned back into a DownloadStatus by getByValue.
        status = DownloadStatus.getByValue(in.readInt());
        completeSize = in.readLong();
        totalSize = in.readLong();
        errorCode = in.readString();
        // Deserializes a new DownloadConfig, so the copy shares no config object with the sender.
        mDownloadConfig = (DownloadConfig) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(fileName);
        dest.writeString(filePath);
        dest.writeInt(status.ordinal());
        dest.writeLong(completeSize);
        dest.writeLong(totalSize);
        dest.writeString(errorCode);
        dest.writeSerializable(mDownloadConfig);
    }

    public static final Creator<FileDownloadObject> CREATOR = new Creator<FileDownloadObject>() {
        @Override
        public FileDownloadObject createFromParcel(Parcel in) {
            return new FileDownloadObject(in);
        }

        @Override
        public FileDownloadObject[] newArray(int size) {
            return new FileDownloadObject[size];
        }
    };
}
