/*
 * Holds a circle comment with its author, counters, replies, linked resources and a nested reply
 * source, as public fields with no logic. Every nested type is Serializable, so a comment with its
 * replies and user data can be serialized, apart from the transient statistics and card inherited
 * from BaseEntity.
 */
package org.velreren.basecore.card.entity;

import java.io.Serializable;
import java.util.List;

public class CircleComment extends BaseEntity {
    /**
     * These are String constants, so comparisons against them need equals, not ==.
     */
    public static final String INVALID_ANONYMOUS = "-1";
    public static final String INVALID_ME = "-2";
    private static final long serialVersionUID = 1L;

    public String _id;
    /**
     * addTime is an int here but a long in ReplyInfo, so copying a reply time into a comment
     * narrows it.
     */
    public int addTime;
    public String content;
    public String contentId;

    public String starInfo;
    public String relatedStar;

    public String type;
    public String voiceUrl;
    public int playTime;

    /**
     * status：评论的状态
     */
    public String status;
    /**
     * The reply list and user info are separate objects and stay null until set. UserInfo2 is
     * reused for reply authors in ReplyInfo.
     */
    public List<ReplyInfo> mReplayInfoList;
    public UserInfo2 mUserInfo;

    public CounterList mCounterList;
    public ExtraInfo mResourceInfo;
    public SourceInfo mSourceInfo;
    public TargetInfo mTargetInfo;

    public String keywords;
    public String title;
    public String location;
    public int orignalReplySize = 0;

    public boolean hasToped = false;

    /**
     * This points to another CircleComment, so comments can nest. Serializing follows this chain,
     * and Java serialization's back-references handle a cycle.
     */
    public CircleComment replySourceComment;

    public String ugcVideoInfo;// 字符串形式
    public String filmInfo;// 字符串形式
    public String ppsResourceInfo;

    public String customExt;
    public String voteInfo;

    public static class CounterList implements Serializable {
        /**
         * These counters are ints defaulting to 0, while ReplyInfo.likes is a String, so values
         * moving between them need conversion.
         */
        public int downs;
        public int likes;
        public int replies;
        public int forwards;
    }

    public static class SourceInfo implements Serializable {
        public String text;
        public String link;
        public String icon;
    }

    public static class TargetInfo implements Serializable {
        public String text;
        public String title;
        public String videoUrl;
    }

    /**
     * 用户信息
     *
     */
    public static class UserInfo2 implements Serializable {
        public String uname;
        public String icon;
        public String gender;
        public String profileUrl;
        public String uid;
        public String suid;
        public int uidType;
        public boolean subAccount;
        public VerifyInfo verifyInfo;
        public QiyiVipInfo qiyiVipInfo;
        public PpsVipInfo ppsVipInfo;

    }

    /**
     * 加"V"
     */
    public static class VerifyInfo implements Serializable {
        public String spaceShowTemplate;
        public String iconUrl;
    }

    /**
     * 业务类型 ：奇艺VIP
     *
     */
    public static class QiyiVipInfo implements Serializable {
        public String status;
        public String level;
        public String type;
        public String vipType;
    }

    /**
     * 业务类型 ：PPS会员
     *
     */
    public static class PpsVipInfo implements Serializable {
        public int vip_type;
    }

    public static class ExtraInfo implements Serializable {
        public String categoryId;
        public String roleInfo;
        public String tvId;
        public String videoInfo;
        public String detailUrl;
        public String qitanId;
        public String atUsers;
        public String imageInfo;
        public String mark;
    }

    /**
     * 评论的回复
     */
    public static class ReplyInfo implements Serializable {
        public String id;
        public String mainContentId;
        public String content;
        public UserInfo2 mUserInfo;
        public long addTime;
        public String likes;

        public int index;
        public boolean isFake;

        public String atNickNameUids;
        public String appId;

    }
}
