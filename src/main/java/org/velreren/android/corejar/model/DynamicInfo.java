/*
 * Serializable feed item built from nested records. userInfo holds the poster, and resourceContent
 * may hold a comment, a target user, an album and a list of videos, each video naming its own
 * uploader. All nested classes are static and serializable, so the whole item serializes as one
 * graph.
 */
package org.velreren.android.corejar.model;

import java.io.Serializable;
import java.util.List;

/** A feed item (dynamic) with its user and content. Public fields, filled by JSonUtilCard. */
public class DynamicInfo implements Serializable {

    public String _id;
    public String feedId;
    public String feedType;
    public int feedCreateTime;
    public userInfo mUserInfo;
    public resourceContent mResourceContent;

    public static class userInfo implements Serializable {
        public String iconUrl;
        public String name;
        public String profileUrl;
        public String uid;
        /**
         * A string here but an int on ActiviteUserInfo, so comparing the two needs a conversion.
         */
        public String verified;
        public int verifiedType;
    }

    public static class resourceContent implements Serializable {
        public String type;
        public commentInfo mCommentInfo;
        public ActiviteUserInfo targetUserInfo;
        public albumInfo mAlbumInfo;
        /**
         * Null or empty when the content has no videos. Each entry carries its own mUserInfo,
         * separate from the poster of the feed item.
         */
        public List<videoInfo> videoInfos;
    }

    public static class albumInfo implements Serializable {
        public String albumId;
        public String albumTitle;
        public String playTimes;
        public String posterLink;
        public String tvId;
        public String url;
        public String v3img;
        public long addTime;
        public int channelId;
        public int newestOrder;
        public int videoCount;
        public int videoDuration;
    }

    public static class videoInfo implements Serializable {
        public String addToAlbumTime;
        public String albumId;
        /**
         * A string here but an int on albumInfo, so matching a video to its album's channel needs
         * a conversion.
         */
        public String channelId;
        public String imageLink;
        public String playTimes;
        public String summary;
        public String title;
        public String tvId;
        public String v2img;
        public String videoLink;
        public String videoType;
        public int commentsCount;
        public int purchase;
        public int shareTimes;
        public int uploadTime;
        public int videoDuration;
        public userInfo mUserInfo;
    }

    public static class commentInfo implements Serializable {
        public String commentText;
        public String status;
    }
}
