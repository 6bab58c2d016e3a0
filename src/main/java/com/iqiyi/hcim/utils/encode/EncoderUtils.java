/*
 * Returns the 16-byte MD5 digest of the input; every Java platform must provide MD5, so the
 * checked exception becomes an IllegalStateException.
 */
package com.iqiyi.hcim.utils.encode;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class EncoderUtils {

    private EncoderUtils() {
    }

    public static byte[] encodeMD5Byte(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
