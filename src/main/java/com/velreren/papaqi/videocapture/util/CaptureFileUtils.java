/*
 * Static wrappers over FileUtils for capture code: a guarded MD5, an inverted existence test and a
 * delete.
 */
package com.velreren.papaqi.videocapture.util;

import com.velreren.papaqi.utils.file.FileUtils;

import java.io.File;

/**
 * File checks of the capture utilities.
 */
public final class CaptureFileUtils {

    private CaptureFileUtils() {
    }

    /**
     * MD5 of the file in lower-case hex, or null when it doesn't exist.
     */
    public static String fileMd5(File file) {
        // isFile is also false for a directory, so a directory gives null too.
        return file.isFile() ? FileUtils.getFileMd5(file.getPath()) : null;
    }

    public static boolean notExists(String path) {
        return !FileUtils.exists(path);
    }

    public static boolean deleteFile(String path) {
        return FileUtils.deleteFile(path);
    }
}
