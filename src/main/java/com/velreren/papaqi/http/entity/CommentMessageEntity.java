/*
 * Extends a comment with the message it arrived in: a message id plus the status, thumbnail and
 * owner of the related feed. Flat picture setters build or clear the inherited picture and
 * quotedPicture objects, so each url setter must run before its width and height setters. Equality
 * adds msgId to the parent's commentId check. Parceling appends four fields after everything the
 * parent writes, and the protected constructor reads them back in the same order.
 */
package com.velreren.papaqi.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Comment Message Entity
 * 继承评论基本信息，加上了消息ID及其 feed 信息
 */
public class CommentMessageEntity extends CommentEntity implements Parcelable {

    private String msgId;
    private int feedStatus;
    private String feedThumbnail;
    private long feedUid;
    /**
     * commentType and replyType can only be set; they are neither parceled nor shown in toString,
     * so a rebuilt copy has them at 0.
     */
    private int commentType;
    private int replyType;

    public CommentMessageEntity() {
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getFeedStatus() {
        return feedStatus;
    }

    public void setFeedStatus(int feedStatus) {
        this.feedStatus = feedStatus;
    }

    public String getFeedThumbnail() {
        return feedThumbnail;
    }

    public void setFeedThumbnail(String feedThumbnail) {
        this.feedThumbnail = feedThumbnail;
    }

    public long getFeedUid() {
        return feedUid;
    }

    public void setFeedUid(long feedUid) {
        this.feedUid = feedUid;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    public void setReplyType(int replyType) {
        this.replyType = replyType;
    }

    /**
     * The message's comment and the comment it replied to come with flat picture fields; a
     * picture is kept when its url is given.
     */
    public void setCommentPicUrl(String url) {
        // Each call replaces the previous picture. A null or empty url clears it; otherwise a
        // fresh object with width and height 0 is made, so a width set before the url is lost.
        picture = url == null || url.isEmpty() ? null : new CommentPictureEntity();
        if (picture != null) {
            picture.url = url;
        }
    }

    public void setCommentPicWidth(int width) {
        // Does nothing while no picture exists. For example, setCommentPicUrl(null) followed by
        // setCommentPicWidth(120) leaves picture null.
        if (picture != null) {
            picture.width = width;
        }
    }

    public void setCommentPicHeight(int height) {
        if (picture != null) {
            picture.height = height;
        }
    }

    public void setReplyPicUrl(String url) {
        // Same rule as setCommentPicUrl, applied to the quoted comment's picture, which the width
        // and height setters below depend on.
        quotedPicture = url == null || url.isEmpty() ? null : new CommentPictureEntity();
        if (quotedPicture != null) {
            quotedPicture.url = url;
        }
    }

    public void setReplyPicWidth(int width) {
        if (quotedPicture != null) {
            quotedPicture.width = width;
        }
    }

    public void setReplyPicHeight(int height) {
        if (quotedPicture != null) {
            quotedPicture.height = height;
        }
    }

    /**
     * Equal only when the parent check passes (same class and commentId) and msgId matches; two
     * null msgIds count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        CommentMessageEntity that = (CommentMessageEntity) o;

        return msgId != null ? msgId.equals(that.msgId) : that.msgId == null;
    }

    /**
     * Combines the parent hash with msgId's hash, using 0 for a null msgId. For example, commentId
     * 5 with a null msgId gives 31 * 5 + 0 = 155.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (msgId != null ? msgId.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "CommentMessageEntity{" +
                "msgId='" + msgId + '\'' +
                "isHot=" + isHot +
                ", commentId=" + commentId +
                ", contentStr='" + contentStr + '\'' +
                ", floorIndex=" + floorIndex +
                ", likeCount=" + likeCount +
                ", isAgree=" + isAgree +
                ", publishTime=" + publishTime +
                ", publishTimeToCurrentDelta=" + publishTimeDelta +
                ", feedId=" + feedId +
                ", feedStatus=" + feedStatus +
                ", feedThumbnail='" + feedThumbnail + '\'' +
                ", feedUid=" + feedUid +
                ", status=" + status +
                ", uid=" + uid +
                ", userIcon='" + userIcon + '\'' +
                ", userName='" + userName + '\'' +
                ", quotedId=" + quotedId +
                ", quotedUid=" + quotedUid +
                ", quotedContentStr='" + quotedContentStr + '\'' +
                ", quotedPublishTime=" + quotedPublishTime +
                ", quotedPublishTimeToCurrentDelta=" + quotedPublishTimeDelta +
                ", quotedStatus=" + quotedStatus +
                ", quotedUserIcon='" + quotedUserIcon + '\'' +
                ", quotedUserName='" + quotedUserName + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent fields come first and this class's fields follow. The constructor below must
        // read them in the same order: msgId, feedStatus, feedThumbnail, feedUid.
        super.writeToParcel(dest, flags);
        dest.writeString(this.msgId);
        dest.writeInt(this.feedStatus);
        dest.writeString(this.feedThumbnail);
        dest.writeLong(this.feedUid);
    }

    /**
     * super(in) must run first so the parent's fields are consumed before msgId is read from the
     * position that follows them.
     */
    protected CommentMessageEntity(Parcel in) {
        super(in);
        this.msgId = in.readString();
        this.feedStatus = in.readInt();
        this.feedThumbnail = in.readString();
        this.feedUid = in.readLong();
    }

    /**
     * Rebuilds CommentMessageEntity objects, not plain comments, so the four extra fields are read
     * after the parent's.
     */
    public static final Creator<CommentMessageEntity> CREATOR = new Creator<CommentMessageEntity>() {
        @Override
        public CommentMessageEntity createFromParcel(Parcel source) {
            return new CommentMessageEntity(source);
        }

        @Override
        public CommentMessageEntity[] newArray(int size) {
            return new CommentMessageEntity[size];
        }
    };
}
