/*
 * An auto-download record for one album, made Parcelable: open and reserve flags, the latest
 * episodes, dates, a variName and a set of reserved videos. The sets are copied into lists when
 * written and rebuilt as HashSets when read, so their order is not kept. equals matches on albumId
 * or on a shared non-empty variName.
 */
package org.velreren.video.module.download.exbean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 自动下载数据结构
 *
 */
public class AutoEntity implements Parcelable {

    /**
     * albumId starts as an empty string and must stay non-null, because equals calls
     * other.albumId.equals.
     */
    public String albumId = "";
    public boolean isOpen = false;

    public boolean hasReserve = false;

    // 存储当前专辑最新集数
    public Set<String> lastEpisode = new HashSet<String>();
    public String successDate = "";

    public String variName = "";
    // 格式为yyyy-MM-dd
    public String updateTime = "1970-01-01";

    public Set<DownloadVideoInfo> reserves = new HashSet<DownloadVideoInfo>();

    public AutoEntity() {
    }

    /**
     * This reads fields in exactly the order writeToParcel writes them. The two list reads turn
     * back into sets.
     */
    protected AutoEntity(Parcel in) {
        albumId = in.readString();
        isOpen = in.readByte() != 0;
        hasReserve = in.readByte() != 0;

        ArrayList<String> temps = in.readArrayList(String.class.getClassLoader());
        // If the parcel carries a null list, lastEpisode is set to an empty set, so it is never
        // left null after reading.
        if (temps == null) {
            lastEpisode = new HashSet<>();
        } else {
            lastEpisode = new HashSet<String>(temps);
        }
        successDate = in.readString();
        variName = in.readString();
        updateTime = in.readString();

        // The class loader of DownloadVideoInfo is used so the parcelled elements can be rebuilt.
        // A null list again becomes an empty set.
        ArrayList<DownloadVideoInfo> infos = in.readArrayList(DownloadVideoInfo.class.getClassLoader());
        if (infos == null) {
            reserves = new HashSet<>();
        } else {
            reserves = new HashSet<>(infos);
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("AutoEntity->albumid:" + albumId).append(" isOpen:" + isOpen).append(" hasReserve:" + hasReserve)
                .append(" lastEpisode:").append(lastEpisode).append("mSuccessDate:").append(successDate).append(" mVariName:").append(variName)
                .append(" reserves:").append(reserves).append(" mUpdateTime:").append(updateTime);
        return builder.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(albumId);
        dest.writeByte((byte) (isOpen ? 1 : 0));
        dest.writeByte((byte) (hasReserve ? 1 : 0));
        // The sets are copied into ArrayLists because writeList takes a List. Duplicates cannot
        // occur because the source is a set.
        dest.writeList(new ArrayList<>(lastEpisode));
        dest.writeString(successDate);
        dest.writeString(variName);
        dest.writeString(updateTime);
        dest.writeList(new ArrayList<>(reserves));
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        AutoEntity other = (AutoEntity) o;
        boolean isEqual = false;
        // variName counts only when it is non-empty on both sides. For example, albumIds "a" and
        // "b" that both have variName "x" compare equal, while with empty variNames only albumId
        // decides.
        if (!TextUtils.isEmpty(variName) && !TextUtils.isEmpty(other.variName)) {
            isEqual = variName.equals(other.variName);
        }
        // The match is true if either the albumIds or the non-empty variNames match, so two
        // records can be equal while differing in one of those fields.
        return (other.albumId.equals(albumId) || isEqual);
    }

    @Override
    public int hashCode() {
        // equals matches on albumId or on variName, so entities equal through either field
        // must share one hash value.
        return 0;
    }

    /**
     * The creator delegates to the Parcel constructor, whose read order mirrors writeToParcel.
     */
    public static final Creator<AutoEntity> CREATOR = new Creator<AutoEntity>() {
        @Override
        public AutoEntity createFromParcel(Parcel in) {
            return new AutoEntity(in);
        }

        @Override
        public AutoEntity[] newArray(int size) {
            return new AutoEntity[size];
        }
    };
}
