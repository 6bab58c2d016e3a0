/*
 * Produces lower-case hex MD5 strings of UTF-8 text and UTF-8 URL-encoded values; hash is the same
 * as digest.
 */
package com.velreren.papaqi.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Request signing and ids: MD5 in lower-case hex, and URL encoding of parameter values.
 */
public final class HashUtil {

    private HashUtil() {
    }

    public static String digest(String text) {
        try {
            // Null is hashed as the empty string, so it never throws for null.
            byte[] bytes = MessageDigest.getInstance("MD5").digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // b & 0xff makes the byte non-negative before formatting; 16 bytes give a
                // 32-character string.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String hash(String text) {
        return digest(text);
    }

    /** UTF-8 URL encoding; null gives "". */
    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            // Form encoding: a space becomes "+" and "é" becomes "%C3%A9".
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Falls back to the value unencoded.
            return value;
        }
    }
}
