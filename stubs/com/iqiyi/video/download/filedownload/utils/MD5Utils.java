package com.iqiyi.video.download.filedownload.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the maker's download engine's MD5 helpers: lower-case hex MD5 of a string or of a
 * file's bytes.
 */
public final class MD5Utils {

    private MD5Utils() {
    }

    public static String md5(String text) {
        MessageDigest digest = digest();
        return hex(digest.digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * The file's MD5, or "" when it can't be read.
     */
    public static String getFileMd5(String path) {
        MessageDigest digest = digest();
        try (InputStream in = new FileInputStream(path)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
        } catch (IOException | RuntimeException e) {
            return "";
        }
        return hex(digest.digest());
    }

    private static MessageDigest digest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
