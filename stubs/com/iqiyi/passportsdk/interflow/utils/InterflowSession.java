package com.iqiyi.passportsdk.interflow.utils;

import java.security.SecureRandom;

/**
 * Stand-in for the key of a sign-in request to the partner app: the stand-in partner sends its
 * answer unencrypted, so decryptToken gives the token as it came.
 */
public class InterflowSession {

    public static long generateKey() {
        return 1 + (new SecureRandom().nextLong() & Long.MAX_VALUE - 1);
    }

    public static String decryptToken(String token, long key) {
        return token;
    }
}
