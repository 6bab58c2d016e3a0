/*
 * Holds one comment as the app passes it around: its own text, counters, author and publish times,
 * a flat copy of the comment it quotes, and up to two pictures. Plain getters and setters fill and
 * read the fields, and equality and hashing rest on commentId alone. For Android Parcelable,
 * writeToParcel writes a fixed subset of fields in one order, and the protected Parcel constructor
 * reads them back in that same order. The two pictures travel inside the parcel as their own
 * parcelables.
 */
package com.velreren.papaqi.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Comment Entity
 * 评论基本信息实体类，包含评论ID，内容，热点，发布时间等，以及引用评论、用户、图片信息
 */
public class CommentEntity implements Parcelable {
    boolean isHot;
    /**
     * Sole identity of a comment: equals and hashCode look at nothing else, so two objects with
     * the same id but different text or counts still compare equal.
     */
    long commentId;
    String contentStr;
    int floorIndex;  // 楼层号
    int sortOrder; //排列顺序
    int likeCount;
    boolean isAgree; // 自己是否赞
    long publishTime;
    long publishTimeDelta;
    long feedId;
    int status;

    long uid;
    String userIcon;
    String userName;

    /**
     * The quoted fields describe the comment this one quotes. They sit flat on this object rather
     * than in a nested CommentEntity, and they are all 0 or null when nothing is quoted and no
     * setter ran.
     */
    long quotedId;
    long quotedUid;
    String quotedContentStr;
    long quotedPublishTime;
    long quotedPublishTimeDelta;
    int quotedStatus;
    String quotedUserIcon;
    String quotedUserName;

    /**
     * sortOrder, sourceId, tag, sourceType, replyCount, upCount, downCount and pageIndex are not
     * written by writeToParcel. A copy rebuilt from a Parcel therefore carries their Java defaults
     * (0 or null).
     */
    String sourceId;
    String tag;
    int sourceType;
    int replyCount;
    int upCount;
    int downCount;

    /**
     * Either picture may be null; writeParcelable and readParcelable carry a null through
     * unchanged. CommentMessageEntity sets both to null when given no url.
     */
    CommentPictureEntity picture;
    CommentPictureEntity quotedPicture;

    int pageIndex;

    /**
     * Leaves every field at its Java default, so strings and pictures start null and counts start
     * at 0 until setters run.
     */
    public CommentEntity() {
    }

    public void setHot(boolean hot) {
        this.isHot = hot;
    }

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public String getContentStr() {
        return contentStr;
    }

    public void setContentStr(String contentStr) {
        this.contentStr = contentStr;
    }

    public void setFloorIndex(int floorIndex) {
        this.floorIndex = floorIndex;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isAgree() {
        return isAgree;
    }

    public CommentPictureEntity getQuotedPicture() {
        return quotedPicture;
    }

    public void setQuotedPicture(CommentPictureEntity quotedPicture) {
        this.quotedPicture = quotedPicture;
    }

    public void setAgree(boolean agree) {
        isAgree = agree;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public long getPublishTimeDelta() {
        return publishTimeDelta;
    }

    public void setPublishTimeDelta(long publishTimeDelta) {
        this.publishTimeDelta = publishTimeDelta;
    }

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getQuotedId() {
        return quotedId;
    }

    public void setQuotedId(long quotedId) {
        this.quotedId = quotedId;
    }

    public long getQuotedUid() {
        return quotedUid;
    }

    public void setQuotedUid(long quotedUid) {
        this.quotedUid = quotedUid;
    }

    public String getQuotedContentStr() {
        return quotedContentStr;
    }

    public void setQuotedContentStr(String quotedContentStr) {
        this.quotedContentStr = quotedContentStr;
    }

    public long getQuotedPublishTime() {
        return quotedPublishTime;
    }

    public void setQuotedPublishTime(long quotedPublishTime) {
        this.quotedPublishTime = quotedPublishTime;
    }

    public long getQuotedPublishTimeDelta() {
        return quotedPublishTimeDelta;
    }

    public void setQuotedPublishTimeDelta(long quotedPublishTimeDelta) {
        this.quotedPublishTimeDelta = quotedPublishTimeDelta;
    }

    public int getQuotedStatus() {
        return quotedStatus;
    }

    public void setQuotedStatus(int quotedStatus) {
        this.quotedStatus = quotedStatus;
    }

    public String getQuotedUserIcon() {
        return quotedUserIcon;
    }

    public void setQuotedUserIcon(String quotedUserIcon) {
        this.quotedUserIcon = quotedUserIcon;
    }

    public String getQuotedUserName() {
        return quotedUserName;
    }

    public void setQuotedUserName(String quotedUserName) {
        this.quotedUserName = quotedUserName;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public int getDownCount() {
        return downCount;
    }

    public void setDownCount(int downCount) {
        this.downCount = downCount;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public int getUpCount() {
        return upCount;
    }

    public void setUpCount(int upCount) {
        this.upCount = upCount;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPicture(CommentPictureEntity picture) {
        this.picture = picture;
    }

    public CommentPictureEntity getPicture() {
        return picture;
    }

    /**
     * Equal only for exactly the same class and the same commentId. Because of the getClass check,
     * a CommentEntity and a CommentMessageEntity with the same id are never equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CommentEntity that = (CommentEntity) o;

        return commentId == that.commentId;

    }

    /**
     * Folds the 64-bit id into 32 bits by XORing the high half into the low half, matching equals,
     * which uses only commentId. For example, commentId 0x100000001 gives 0x100000001 ^ 0x1 =
     * 0x100000000, which casts to 0, the same hash as commentId 0.
     */
    @Override
    public int hashCode() {
        return (int) (commentId ^ (commentId >>> 32));
    }

    @Override
    public String toString() {
        return "CommentEntity{" +
                "isHot=" + isHot +
                ", commentId=" + commentId +
                ", contentStr='" + contentStr + '\'' +
                ", floorIndex=" + floorIndex +
                ", likeCount=" + likeCount +
                ", isAgree=" + isAgree +
                ", publishTime=" + publishTime +
                ", publishTimeToCurrentDelta=" + publishTimeDelta +
                ", feedId=" + feedId +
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
                ", picture='" + picture + '\'' +
                ", picture='" + quotedPicture + '\'' +
                '}';
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcel constructor reads by position, so adding, removing or reordering a write without
     * the matching read shifts every later field. CommentMessageEntity calls this first and
     * appends its own fields after quotedPicture.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans go out as int 1 or 0; the reader treats only 1 as true.
        dest.writeInt(this.isHot ? 1 : 0);
        dest.writeLong(this.commentId);
        dest.writeString(this.contentStr);
        dest.writeInt(this.floorIndex);
        dest.writeInt(this.likeCount);
        dest.writeInt(this.isAgree ? 1 : 0);
        dest.writeLong(this.publishTime);
        dest.writeLong(this.publishTimeDelta);
        dest.writeLong(this.feedId);
        dest.writeInt(this.status);
        dest.writeLong(this.uid);
        dest.writeString(this.userIcon);
        dest.writeString(this.userName);
        dest.writeLong(this.quotedId);
        dest.writeLong(this.quotedUid);
        dest.writeString(this.quotedContentStr);
        dest.writeLong(this.quotedPublishTime);
        dest.writeLong(this.quotedPublishTimeDelta);
        dest.writeInt(this.quotedStatus);
        dest.writeString(this.quotedUserIcon);
        dest.writeString(this.quotedUserName);
        dest.writeParcelable(this.picture, flags);
        dest.writeParcelable(this.quotedPicture, flags);
    }

    /**
     * Protected so CommentMessageEntity can chain to it with super(in) before reading its own
     * trailing fields.
     */
    protected CommentEntity(Parcel in) {
        this.isHot = in.readInt() == 1;
        this.commentId = in.readLong();
        this.contentStr = in.readString();
        this.floorIndex = in.readInt();
        this.likeCount = in.readInt();
        this.isAgree = in.readInt() == 1;
        this.publishTime = in.readLong();
        this.publishTimeDelta = in.readLong();
        this.feedId = in.readLong();
        this.status = in.readInt();
        this.uid = in.readLong();
        this.userIcon = in.readString();
        this.userName = in.readString();
        this.quotedId = in.readLong();
        this.quotedUid = in.readLong();
        this.quotedContentStr = in.readString();
        this.quotedPublishTime = in.readLong();
        this.quotedPublishTimeDelta = in.readLong();
        this.quotedStatus = in.readInt();
        this.quotedUserIcon = in.readString();
        this.quotedUserName = in.readString();
        // Uses CommentPictureEntity's class loader so readParcelable can resolve that class and
        // its CREATOR.
        this.picture = in.readParcelable(CommentPictureEntity.class.getClassLoader());
        this.quotedPicture = in.readParcelable(CommentPictureEntity.class.getClassLoader());
    }

    /**
     * Android calls this to rebuild instances from a Parcel through the protected constructor, and
     * to size arrays of them.
     */
    public static final Creator<CommentEntity> CREATOR = new Creator<CommentEntity>() {
        @Override
        public CommentEntity createFromParcel(Parcel source) {
            return new CommentEntity(source);
        }

        @Override
        public CommentEntity[] newArray(int size) {
            return new CommentEntity[size];
        }
    };
}
