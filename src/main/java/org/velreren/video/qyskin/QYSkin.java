/*
 * Mutable description of one skin: its id, local path, download URL and CRC, an optional validity
 * window, and flags for whether it is free and whether it is a theme. The constructor sets the
 * identity fields, and setters fill in the rest.
 */
package org.velreren.video.qyskin;

import android.support.annotation.Keep;

@Keep
public class QYSkin {
    private String mSkinId;
    private String mSkinPath;
    private String mSkinCrc;
    private String mDownloadUrl;
    /**
     * Start and end times are -1 until set, which marks them as unset; the constructor never
     * assigns them.
     */
    private long mStartTime = -1L;
    private long mEndTime = -1L;
    /**
     * Defaults to false because nothing in the constructor sets it.
     */
    private boolean mIsFree;
    private boolean mIsTheme = false;

    /**
     * Only id, path, URL and the theme flag are set here; CRC stays null, both times stay -1 and
     * mIsFree stays false until a setter changes them.
     */
    public QYSkin(String skinId, String path, String url, boolean isTheme) {
        mSkinId = skinId;
        mSkinPath = path;
        mDownloadUrl = url;
        mIsTheme = isTheme;
    }

    public String getSkinId() {
        return mSkinId;
    }

    public String getSkinPath() {
        return mSkinPath;
    }

    public void setSkinPath(String mSkinPath) {
        this.mSkinPath = mSkinPath;
    }

    public String getSkinCrc() {
        return mSkinCrc;
    }

    public void setSkinCrc(String mSkinCrc) {
        this.mSkinCrc = mSkinCrc;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public void setDownloadUrl(String mDownloadUrl) {
        this.mDownloadUrl = mDownloadUrl;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public void setStartTime(long mStartTime) {
        this.mStartTime = mStartTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public void setEndTime(long mEndTime) {
        this.mEndTime = mEndTime;
    }

    public boolean isFree() {
        return mIsFree;
    }

    public void setFree(boolean mIsFree) {
        this.mIsFree = mIsFree;
    }

    public boolean isTheme() {
        return mIsTheme;
    }

    public void setTheme(boolean mIsTheme) {
        this.mIsTheme = mIsTheme;
    }

    /**
     * Includes all eight fields, so unset values show as null or -1.
     */
    @Override
    public String toString() {
        return "QYSkin{" +
                "mSkinId='" + mSkinId + '\'' +
                ", mSkinPath='" + mSkinPath + '\'' +
                ", mSkinCrc='" + mSkinCrc + '\'' +
                ", mDownloadUrl='" + mDownloadUrl + '\'' +
                ", mStartTime=" + mStartTime +
                ", mEndTime=" + mEndTime +
                ", mIsFree=" + mIsFree +
                ", mIsTheme=" + mIsTheme +
                '}';
    }
}
