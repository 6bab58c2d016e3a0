/*
 * Carries a video's ids, titles, picture, resolution, size, path and source as a Parcelable, with
 * its twelve fields written and read in one fixed order.
 */
package org.velreren.video.module.download.exbean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The video of a transfer download task, as the download module's submitParams takes it.
 */
public class ParamBean implements Parcelable {

    public String albumId;
    public String tvId;
    public String videoTitle;
    public String imageUrl;
    public int resolution;
    public long fileSize;
    public String filePath;
    public int fromType;
    public String subTitle;
    public String episode;
    public String category;
    public String year;

    /**
     * Leaves every field null or 0 for the caller to fill in.
     */
    public ParamBean() {
    }

    /**
     * Reads in the order writeToParcel writes: four strings, resolution as int, fileSize as long,
     * filePath, fromType as int, then four strings; a field added to one side must go at the same
     * place in the other, or every later value is misread.
     */
    protected ParamBean(Parcel in) {
        albumId = in.readString();
        tvId = in.readString();
        videoTitle = in.readString();
        imageUrl = in.readString();
        resolution = in.readInt();
        fileSize = in.readLong();
        filePath = in.readString();
        fromType = in.readInt();
        subTitle = in.readString();
        episode = in.readString();
        category = in.readString();
        year = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(albumId);
        dest.writeString(tvId);
        dest.writeString(videoTitle);
        dest.writeString(imageUrl);
        dest.writeInt(resolution);
        dest.writeLong(fileSize);
        dest.writeString(filePath);
        dest.writeInt(fromType);
        dest.writeString(subTitle);
        dest.writeString(episode);
        dest.writeString(category);
        dest.writeString(year);
    }

    public static final Creator<ParamBean> CREATOR = new Creator<ParamBean>() {
        @Override
        public ParamBean createFromParcel(Parcel in) {
            return new ParamBean(in);
        }

        @Override
        public ParamBean[] newArray(int size) {
            return new ParamBean[size];
        }
    };
}
