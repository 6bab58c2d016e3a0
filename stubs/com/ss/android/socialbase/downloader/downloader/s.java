package com.ss.android.socialbase.downloader.downloader;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the ByteDance downloader's id generator, which can't be had here: a download's id
 * follows from its url and save folder (the first four bytes of their MD5, kept positive).
 */
public class s {

    public int a(String url, String savePath) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5")
                    .digest((url + "\n" + savePath).getBytes(StandardCharsets.UTF_8));
            return ((md5[0] & 0x7f) << 24) | ((md5[1] & 0xff) << 16) | ((md5[2] & 0xff) << 8) | (md5[3] & 0xff);
        } catch (NoSuchAlgorithmException e) {
            return 0;
        }
    }
}
