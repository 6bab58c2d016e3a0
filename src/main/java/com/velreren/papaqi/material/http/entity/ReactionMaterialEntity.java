/*
 * Carries one reaction material between screens as a Parcelable. Setters fill it before it is
 * sent, writeToParcel flattens its seven fields, and the Parcel constructor, reached through
 * CREATOR, rebuilds them on the receiving side.
 */
package com.velreren.papaqi.material.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A video to react to, handed to the reaction capture page: id, title, cover, video url, length,
 * size in bytes and the material's own info.
 */
public class ReactionMaterialEntity implements Parcelable {
    private long id;
    private String title;
    private String coverUrl;
    private String videoUrl;
    private int duration;
    /**
     * An int, so it holds sizes up to Integer.MAX_VALUE bytes, about 2 GiB.
     */
    private int fileSize;
    private String materialInfo;

    /**
     * Empty instance for the setters to fill; strings left unset stay null and numbers stay 0, and
     * Parcel.writeString accepts null.
     */
    public ReactionMaterialEntity() {
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setMaterialInfo(String materialInfo) {
        this.materialInfo = materialInfo;
    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (a long, three strings, two ints, one string) must match the read order
        // in the Parcel constructor; a new field goes into both at the same position.
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(coverUrl);
        dest.writeString(videoUrl);
        dest.writeInt(duration);
        dest.writeInt(fileSize);
        dest.writeString(materialInfo);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; any mismatch would shift
     * every later value.
     */
    protected ReactionMaterialEntity(Parcel in) {
        id = in.readLong();
        title = in.readString();
        coverUrl = in.readString();
        videoUrl = in.readString();
        duration = in.readInt();
        fileSize = in.readInt();
        materialInfo = in.readString();
    }

    public static final Creator<ReactionMaterialEntity> CREATOR = new Creator<ReactionMaterialEntity>() {
        @Override
        public ReactionMaterialEntity createFromParcel(Parcel in) {
            return new ReactionMaterialEntity(in);
        }

        @Override
        public ReactionMaterialEntity[] newArray(int size) {
            // Array factory the Parcelable framework uses for typed arrays; its entries start as
            // null.
            return new ReactionMaterialEntity[size];
        }
    };
}
