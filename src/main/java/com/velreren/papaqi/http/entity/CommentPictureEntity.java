/*
 * Describes one picture attached to a comment: its url, pixel size, type, shape, category and
 * whether it is dynamic. Classes in this package fill the package-private fields directly, as
 * CommentMessageEntity does, while other code reads them through getters. Parceling writes all
 * seven fields in a fixed order, with the boolean as one byte, and the Parcel constructor reads
 * them back in that order.
 */
package com.velreren.papaqi.http.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

/**
 * 评论图片内容信息
 */
@Keep
public class CommentPictureEntity implements Parcelable {

    String url;
    int width;
    int height;
    String type;
    int shape;
    int category;
    boolean dynamic;

    /**
     * Package-private, so code outside this package cannot call it and obtains instances from this
     * package or from CREATOR.
     */
    CommentPictureEntity() {
    }

    /**
     * Field order must match writeToParcel exactly.
     */
    protected CommentPictureEntity(Parcel in) {
        url = in.readString();
        width = in.readInt();
        height = in.readInt();
        type = in.readString();
        shape = in.readInt();
        category = in.readInt();
        // Any nonzero byte reads as true; writeToParcel writes only 1 or 0.
        dynamic = in.readByte() != 0;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getType() {
        return type;
    }

    public int getShape() {
        return shape;
    }

    public int getCategory() {
        return category;
    }

    public boolean isDynamic() {
        return dynamic;
    }

    @Override
    public String toString() {
        return "CommentPictureEntity{" +
                "url='" + url + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", type='" + type + '\'' +
                ", shape=" + shape +
                ", category=" + category +
                ", dynamic=" + dynamic +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(type);
        dest.writeInt(shape);
        dest.writeInt(category);
        // The boolean goes out as a single byte, which the constructor reads with readByte at this
        // same position.
        dest.writeByte((byte) (dynamic ? 1 : 0));
    }

    public static final Creator<CommentPictureEntity> CREATOR = new Creator<CommentPictureEntity>() {
        @Override
        public CommentPictureEntity createFromParcel(Parcel in) {
            return new CommentPictureEntity(in);
        }

        @Override
        public CommentPictureEntity[] newArray(int size) {
            return new CommentPictureEntity[size];
        }
    };
}
