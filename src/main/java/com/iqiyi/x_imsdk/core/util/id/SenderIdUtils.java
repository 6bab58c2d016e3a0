/*
 * Treats every sender id that is zero or negative as the service itself, not as a user.
 */
package com.iqiyi.x_imsdk.core.util.id;

/**
 * Messages from the service itself carry no user as sender.
 */
public final class SenderIdUtils {

    private SenderIdUtils() {
    }

    public static boolean isSystemSender(long senderId) {
        return senderId <= 0;
    }
}
