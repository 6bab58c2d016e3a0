/*
 * An immutable pair of a session's id and its count of unread messages, both fixed when the object
 * is built.
 */
package com.iqiyi.x_imsdk.core.entity.common;

/**
 * One conversation: its id and how many of its messages are unread.
 */
public class CommonSessionEntity {

    private final long sessionId;
    private final int unreadCount;

    public CommonSessionEntity(long sessionId, int unreadCount) {
        this.sessionId = sessionId;
        this.unreadCount = unreadCount;
    }

    public long getSessionId() {
        return sessionId;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
