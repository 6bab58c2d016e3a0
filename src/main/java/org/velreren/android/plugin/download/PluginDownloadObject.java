/*
 * Holds a plugin download's identity, progress and error details in a form that can cross
 * processes as a Parcelable and be stored as Serializable. Instances come either from the nested
 * Builder or from a Parcel. The Builder's build step also derives a numeric reason from a textual
 * error code. A nested DownloadConfig carries the retry, resume and verification settings.
 * Equality and hashing use only the download URL, so two objects for the same URL are equal
 * whatever their progress.
 */
package org.velreren.android.plugin.download;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionLogger;

public class PluginDownloadObject implements Parcelable, Serializable {
    public String pluginId;
    public String pluginPkgName;
    public String downloadUrl;
    public String savePath;
    public String fileName;

    /**
     * Holds the plugin source object; it is not written to or read from a Parcel, so a parceled
     * copy has it null.
     */
    public Serializable customObj;

    // 下载配置
    public DownloadConfig pluginDownloadConfig;

    /**
     * Both counts start at 0; PluginDownloadJson checks for a 0 total before computing a fraction.
     */
    public long totalSizeBytes = 0;
    public long downloadedBytes = 0;
    /**
     * The factory sets this from the ordinal of the framework's status enum.
     */
    public int currentStatus = 0;
    public String errorCode;
    /**
     * Numeric error reason; when the builder leaves it at 0, construction derives it from
     * errorCode.
     */
    public int reason;

    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match the Parcel constructor exactly, because values are read back
     * by position.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.pluginId);
        parcel.writeString(this.pluginPkgName);
        parcel.writeString(this.downloadUrl);
        parcel.writeString(this.savePath);
        parcel.writeString(this.fileName);
        parcel.writeSerializable(this.pluginDownloadConfig);
        parcel.writeLong(this.totalSizeBytes);
        parcel.writeLong(this.downloadedBytes);
        parcel.writeInt(this.currentStatus);
        parcel.writeString(this.errorCode);
        parcel.writeInt(this.reason);
    }

    /**
     * Required by the Parcelable contract to recreate single instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<PluginDownloadObject> CREATOR = new Parcelable.Creator<PluginDownloadObject>() {
        public PluginDownloadObject createFromParcel(Parcel parcel) {
            return new PluginDownloadObject(parcel);
        }

        public PluginDownloadObject[] newArray(int size) {
            return new PluginDownloadObject[size];
        }
    };

    protected PluginDownloadObject(Parcel parcel) {
        this.pluginId = parcel.readString();
        this.pluginPkgName = parcel.readString();
        this.downloadUrl = parcel.readString();
        this.savePath = parcel.readString();
        this.fileName = parcel.readString();
        // Reads back in the same order as writeToParcel; the config returns through Java
        // serialization.
        this.pluginDownloadConfig = (DownloadConfig) parcel.readSerializable();
        this.totalSizeBytes = parcel.readLong();
        this.downloadedBytes = parcel.readLong();
        this.currentStatus = parcel.readInt();
        this.errorCode = parcel.readString();
        this.reason = parcel.readInt();
    }

    /**
     * Leaves every field at its default and the config null, unlike the Builder, which always
     * supplies a config.
     */
    public PluginDownloadObject() {
    }

    private PluginDownloadObject(final Builder builder) {
        pluginId = builder.pluginId;
        pluginPkgName = builder.pluginPkgName;
        downloadUrl = builder.downloadUrl;
        savePath = builder.savePath;
        fileName = builder.fileName;
        customObj = builder.customObj;
        pluginDownloadConfig = builder.pluginDownloadConfig;
        totalSizeBytes = builder.totalSizeBytes;
        downloadedBytes = builder.downloadedBytes;
        currentStatus = builder.currentStatus;
        errorCode = builder.errorCode;
        reason = builder.reason;

        // Only a zero reason is replaced; for example errorCode "152#401" with reason 0 gives 401,
        // while an empty or non-numeric code keeps 0.
        if (reason == 0) {
            reason = getErrorCode();
        }
    }

    /**
     * Splits on # or, if there is none, on -, and parses the second field, so "152#401#9" gives
     * 401; with no separator the whole string is parsed. Empty text or a parse failure falls back
     * to reason, so "abc" with reason 7 returns 7.
     */
    public int getErrorCode() {
        int errCode;
        if (TextUtils.isEmpty(errorCode)) {
            errCode = reason;
        } else {
            String errCodeStr = errorCode;
            String seperator = "#";
            if (errorCode.contains(seperator)) {
                String[] codes = errorCode.split(seperator);
                if (codes.length >= 2) {
                    // split drops trailing empty strings, so "152#" yields a single field, falls
                    // to the branch below and gives 152.
                    errCodeStr = codes[1]; //errCode,for example: "152#401" will be "401"
                } else {
                    errCodeStr = codes[0]; //errCode,for example: "401" will be "401"
                }
            } else {
                seperator = "-";
                if (errorCode.contains(seperator)) {
                    String[] codes = errorCode.split(seperator);
                    if (codes.length >= 2) {
                        errCodeStr = codes[1]; //errCode,for example: "152-401" will be "401"
                    } else {
                        errCodeStr = codes[0]; //errCode,for example: "401" will be "401"
                    }
                }
            }

            // Any text that Integer.parseInt rejects throws and is caught, so for example
            // "152#40a" falls back to reason.
            try {
                errCode = Integer.parseInt(errCodeStr);
            } catch (NumberFormatException exception) {
                exception.printStackTrace();
                errCode = reason;
            }
        }
        return errCode;
    }

    /**
     * Returns the raw error text when present, and otherwise the numeric reason as a string.
     */
    public String getErrorReason() {
        return TextUtils.isEmpty(errorCode) ? String.valueOf(reason) : errorCode;
    }

    @Override
    public String toString() {
        return "PluginDownloadObj{" +
                "pluginId=\'" + pluginId + "\'" +
                ", pluginPkgName=\'" + pluginPkgName + "\'" +
                ", downloadUrl=\'" + downloadUrl + "\'" +
                ", savePath=\'" + savePath + "\'" +
                ", fileName=\'" + fileName + "\'" +
                ", pluginDownloadConfig=" + pluginDownloadConfig +
                ", totalSizeBytes=" + totalSizeBytes +
                ", downloadedBytes=" + downloadedBytes +
                ", currentStatus=" + currentStatus +
                ", errorCode=\'" + errorCode + "\'" +
                ", reason=\'" + reason + "\'" +
                '}';
    }

    /**
     * Falls back to "{}" if any put fails; customObj and the config's maxRetryTimes,
     * supportJumpQueue and verifyKey are not included.
     */
    public String toJsonStr() {
        String result = "{}";
        try {
            JSONObject obj = new JSONObject();
            // JSONObject.put with a null value removes the key, so null string fields are absent
            // from the output instead of appearing as null.
            obj.put("pluginId", pluginId);
            obj.put("pluginPkgName", pluginPkgName);
            obj.put("downloadUrl", downloadUrl);
            obj.put("savePath", savePath);
            obj.put("fileName", fileName);
            if (pluginDownloadConfig != null) {
                obj.put("pluginDownloadConfig", pluginDownloadConfig.toJSON());
            }
            obj.put("totalSizeBytes", totalSizeBytes);
            obj.put("downloadedBytes", downloadedBytes);
            obj.put("currentStatus", currentStatus);
            obj.put("errorCode", errorCode);
            obj.put("reason", reason);

            result = obj.toString();
        } catch (JSONException e) {
            ExceptionLogger.log(e);
        }

        return result;
    }

    /**
     * Compares only downloadUrl, with two null URLs counting as equal; this agrees with hashCode.
     */
    public boolean equals(Object o) {
        boolean result = true;
        if (this == o) {
            result = true;
        } else if (o == null || getClass() != o.getClass()) {
            result = false;
        } else {
            PluginDownloadObject that = (PluginDownloadObject) o;
            if (downloadUrl != null) {
                result = downloadUrl.equals(that.downloadUrl);
            } else {
                result = that.downloadUrl == null;
            }
        }
        return result;
    }

    /**
     * The URL's hash, or 0 without a URL, so hash collections key these objects by URL alone.
     */
    public int hashCode() {
        int result = 0;
        if (downloadUrl != null) {
            result = downloadUrl.hashCode();
        }
        return result;
    }

    public static class DownloadConfig implements Serializable {
        public int priority = 0;
        public int maxRetryTimes = -1;
        public boolean needResume = true;
        public boolean allowedInMobile = false;
        public boolean supportJumpQueue = false;

        public boolean needVerify = false;
        public String verifyKey;
        public int verifyWay;

        @Override
        public String toString() {
            // Omits maxRetryTimes, supportJumpQueue and verifyKey, so log lines do not show them.
            return "DownloadConfig{" +
                    ", priority=" + priority +
                    ", needResume=" + needResume +
                    ", allowedInMobile=" + allowedInMobile +
                    ", needVerify=" + needVerify +
                    ", verifyWay=" + verifyWay +
                    '}';
        }

        /**
         * Writes only priority, needResume, allowedInMobile, needVerify and verifyWay; an error
         * yields an empty object.
         */
        public JSONObject toJSON() {
            JSONObject obj;
            try {
                obj = new JSONObject();
                obj.put("priority", priority);
                obj.put("needResume", needResume);
                obj.put("allowedInMobile", allowedInMobile);
                obj.put("needVerify", needVerify);
                obj.put("verifyWay", verifyWay);
            } catch (JSONException e) {
                ExceptionLogger.log(e);
                obj = new JSONObject();
            }

            return obj;
        }
    }

    public static final class Builder {
        private String pluginId;
        private String pluginPkgName;
        private String downloadUrl;
        private String savePath;
        private String fileName;

        private Serializable customObj;
        // 下载配置
        private DownloadConfig pluginDownloadConfig = new DownloadConfig();

        private long totalSizeBytes;
        private long downloadedBytes;
        private int currentStatus;
        private String errorCode;
        private int reason;

        public Builder setPluginId(String pluginId) {
            this.pluginId = pluginId;
            return this;
        }

        public Builder setPluginPkgName(String pluginPkgName) {
            this.pluginPkgName = pluginPkgName;
            return this;
        }

        public Builder setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
            return this;
        }

        public Builder setSavePath(String savePath) {
            this.savePath = savePath;
            return this;
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder setCustomObj(Serializable customObj) {
            this.customObj = customObj;
            return this;
        }

        public Builder setTotalSizeBytes(long totalSizeBytes) {
            this.totalSizeBytes = totalSizeBytes;
            return this;
        }

        public Builder setDownloadedBytes(long downloadedBytes) {
            this.downloadedBytes = downloadedBytes;
            return this;
        }

        public Builder setCurrentStatus(int currentStatus) {
            this.currentStatus = currentStatus;
            return this;
        }

        public Builder setErrorCode(String errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        /**
         * The config setters write into the builder's own DownloadConfig, which is created with
         * the builder, so they work in any call order.
         */
        public Builder setMaxRetryTimes(int maxRetryTimes) {
            if (pluginDownloadConfig != null) {
                pluginDownloadConfig.maxRetryTimes = maxRetryTimes;
            }
            return this;
        }

        public Builder setNeedResume(boolean needResume) {
            if (pluginDownloadConfig != null) {
                pluginDownloadConfig.needResume = needResume;
            }
            return this;
        }

        public Builder setSupportJumpQueue(boolean supportJumpQueue) {
            if (pluginDownloadConfig != null) {
                pluginDownloadConfig.supportJumpQueue = supportJumpQueue;
            }
            return this;
        }

        public Builder setNeedVerify(boolean needVerify) {
            if (pluginDownloadConfig != null) {
                pluginDownloadConfig.needVerify = needVerify;
            }
            return this;
        }

        public Builder setVerifyWay(int verifyWay) {
            if (pluginDownloadConfig != null) {
                pluginDownloadConfig.verifyWay = verifyWay;
            }
            return this;
        }

        public Builder setVerifyKey(String verifyKey) {
            if (pluginDownloadConfig != null) {
                pluginDownloadConfig.verifyKey = verifyKey;
            }
            return this;
        }

        /**
         * Each call builds a new object but hands over the same DownloadConfig, so two objects
         * built from one builder share their config.
         */
        public PluginDownloadObject build() {
            return new PluginDownloadObject(this);
        }
    }
}
