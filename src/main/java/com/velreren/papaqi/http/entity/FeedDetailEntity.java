/*
 * Holds one feed item, built either from a feed JSON object or from a Parcel so it can pass
 * between Android components. The JSON constructor fills every field except lastId, which
 * setLastId adds afterwards. writeToParcel and the Parcel constructor mirror each other field by
 * field, and CREATOR is what Android calls to rebuild the object.
 */
package com.velreren.papaqi.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.velreren.basecore.utils.JsonUtils;

import org.json.JSONObject;

/**
 * One video feed as the feed endpoints give it: author, texts, images, pages, the video's urls,
 * size and length, its comment count, and the list cursor (lastId) it came with.
 */
public class FeedDetailEntity implements Parcelable {
    private long feedId;
    /**
     * List cursor that the feed JSON does not carry; it stays 0 unless setLastId is called.
     */
    private long lastId;
    private long commentCount;
    private long userId;
    private String nickname;
    private String description;
    private String coverUrl;
    private String thumbnailUrl;
    private String shareImageUrl;
    private String pageUrl;
    private String downloadUrl;
    private String reactionUrl;
    private long duration;
    private double videoSizeMb;
    private String materialInfo;
    private String extraInfo;
    private String statisticsInfo;

    public FeedDetailEntity(JSONObject json) {
        feedId = JsonUtils.getLong(json, "feedId");
        commentCount = JsonUtils.getLong(json, "commentCount");
        // The author id is read from the key "uid", not "userId".
        userId = JsonUtils.getLong(json, "uid");
        nickname = JsonUtils.getString(json, "nickname");
        description = JsonUtils.getString(json, "description");
        coverUrl = JsonUtils.getString(json, "coverUrl");
        thumbnailUrl = JsonUtils.getString(json, "thumbnailUrl");
        shareImageUrl = JsonUtils.getString(json, "shareImageUrl");
        pageUrl = JsonUtils.getString(json, "pageUrl");
        downloadUrl = JsonUtils.getString(json, "downloadUrl");
        reactionUrl = JsonUtils.getString(json, "reactionUrl");
        duration = JsonUtils.getLong(json, "duration");
        // optDouble is called on the object directly, so a null json needs this check; a missing
        // or non-numeric value gives 0.
        videoSizeMb = json == null ? 0 : json.optDouble("videoSizeMb", 0);
        materialInfo = JsonUtils.getString(json, "materialInfo");
        extraInfo = JsonUtils.getString(json, "extraInfo");
        statisticsInfo = JsonUtils.getString(json, "statisticsInfo");
    }

    public long getFeedId() {
        return feedId;
    }

    public void setLastId(long lastId) {
        this.lastId = lastId;
    }

    public long getCommentCount() {
        return commentCount;
    }

    /**
     * Besides lastId, the only value changed after construction; it is set by callers and never
     * recomputed here.
     */
    public void setCommentCount(long commentCount) {
        this.commentCount = commentCount;
    }

    public long getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getDescription() {
        return description;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getShareImageUrl() {
        return shareImageUrl;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getReactionUrl() {
        return reactionUrl;
    }

    public long getDuration() {
        return duration;
    }

    public double getVideoSizeMb() {
        return videoSizeMb;
    }

    public String getMaterialInfo() {
        return materialInfo;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getStatisticsInfo() {
        return statisticsInfo;
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format. The Parcel constructor reads in exactly this
        // sequence, so adding, removing or reordering a field here must be mirrored there, or
        // every later field is read at the wrong offset.
        dest.writeLong(feedId);
        dest.writeLong(lastId);
        dest.writeLong(commentCount);
        dest.writeLong(userId);
        // writeString accepts null and readString gives it back as null, so strings absent from
        // the JSON survive the round trip.
        dest.writeString(nickname);
        dest.writeString(description);
        dest.writeString(coverUrl);
        dest.writeString(thumbnailUrl);
        dest.writeString(shareImageUrl);
        dest.writeString(pageUrl);
        dest.writeString(downloadUrl);
        dest.writeString(reactionUrl);
        // duration and videoSizeMb use the long and double writers that match their reads;
        // changing a type on one side only corrupts every field after it.
        dest.writeLong(duration);
        dest.writeDouble(videoSizeMb);
        dest.writeString(materialInfo);
        dest.writeString(extraInfo);
        dest.writeString(statisticsInfo);
    }

    /**
     * Assumes the parcel is positioned at data produced by writeToParcel; it is reached through
     * CREATOR.
     */
    protected FeedDetailEntity(Parcel in) {
        feedId = in.readLong();
        lastId = in.readLong();
        commentCount = in.readLong();
        userId = in.readLong();
        nickname = in.readString();
        description = in.readString();
        coverUrl = in.readString();
        thumbnailUrl = in.readString();
        shareImageUrl = in.readString();
        pageUrl = in.readString();
        downloadUrl = in.readString();
        reactionUrl = in.readString();
        duration = in.readLong();
        videoSizeMb = in.readDouble();
        materialInfo = in.readString();
        extraInfo = in.readString();
        statisticsInfo = in.readString();
    }

    /**
     * Android looks up this static field by name when unparcelling, so it must stay public, static
     * and named CREATOR.
     */
    public static final Creator<FeedDetailEntity> CREATOR = new Creator<FeedDetailEntity>() {
        @Override
        public FeedDetailEntity createFromParcel(Parcel in) {
            return new FeedDetailEntity(in);
        }

        @Override
        public FeedDetailEntity[] newArray(int size) {
            return new FeedDetailEntity[size];
        }
    };
}
