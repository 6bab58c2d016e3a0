/*
 * Serializable record of one user's profile and counters, used as is for the target user of a feed
 * item. Unset strings stay null, and counts read 0 when the source leaves them out.
 */
package org.velreren.android.corejar.model;

import java.io.Serializable;

/** A user as an activity feed shows them. Public fields, filled by JSonUtilCard. */
public class ActiviteUserInfo implements Serializable {

    public String _id;
    public String avatar;
    public String background;
    public String fgtwUser;
    public String iconUrl;
    public String id;
    public String introduce;
    public String log;
    public String name;
    public String profileUrl;
    public String self_intro;
    public String uid;
    public String verifiedReason;
    public String vip;
    public int followerCount;
    public int followingCount;
    public int friendsType;
    public int gender;
    public int timelineCount;
    public int verified;
    public int verify_type;
    public int videoCount;
}
