/*
 * An immutable pair of display name and avatar for the person a session is with. Both values are
 * set once in the constructor and are stored exactly as passed, null included.
 */
package com.iqiyi.x_imsdk.core.entity;

/**
 * Who a session is with: name and avatar.
 */
public class SessionProfile {

    private final String nickname;
    private final String icon;

    public SessionProfile(String nickname, String icon) {
        this.nickname = nickname;
        this.icon = icon;
    }

    public String getNickname() {
        return nickname;
    }

    public String getIcon() {
        return icon;
    }
}
