/*
 * Builds absolute paths for downloaded materials, videos and DASH parts in one folder that is
 * created on demand. It also offers existence, delete, parent-folder, MD5 and free-space helpers
 * that take plain paths. The material folder is found through AppContext.appContext, so no context
 * is passed in. Free space is cached in a static field: getFreeSpace measures it on first use and
 * returns that value until refreshStorageInfo runs again.
 */
package com.velreren.papaqi.utils.file;

import android.content.Context;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.velreren.context.AppContext;

/**
 * Files of downloads and materials. Materials live in the app's files folder, "material/":
 * material_&lt;id&gt;.mp4 and .jpg for a material, tv_&lt;id&gt;.mp4 and .jpg for a video, and
 * material_&lt;id&gt;_part&lt;i&gt;.mp4 for the parts of a DASH download.
 */
public final class FileUtils {

    /**
     * 1024 * 1024 = 1,048,576 bytes.
     */
    private static final long MB = 1024 * 1024;
    /**
     * -1 means not yet measured.
     */
    private static long freeSpaceMb = -1;

    private FileUtils() {
    }

    private static File materialDir() {
        Context context = AppContext.appContext;
        File dir = new File(context.getFilesDir(), "material");
        // Checked on every path call, so a folder deleted while the app runs is made again.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static String getMaterialVideoPath(long materialId) {
        return new File(materialDir(), "material_" + materialId + ".mp4").getAbsolutePath();
    }

    public static String getMaterialCoverPath(long materialId) {
        return new File(materialDir(), "material_" + materialId + ".jpg").getAbsolutePath();
    }

    public static String getTvVideoPath(long tvId) {
        return new File(materialDir(), "tv_" + tvId + ".mp4").getAbsolutePath();
    }

    public static String getTvCoverPath(long tvId) {
        return new File(materialDir(), "tv_" + tvId + ".jpg").getAbsolutePath();
    }

    public static String getPartPath(long materialId, int index) {
        // Example: getPartPath(7, 2) gives ".../material/material_7_part2.mp4".
        return new File(materialDir(), "material_" + materialId + "_part" + index + ".mp4").getAbsolutePath();
    }

    /** A "file://" URI or a plain path, as a path. */
    public static String resolvePath(String path) {
        return path != null && path.startsWith("file://") ? path.substring("file://".length()) : path;
    }

    public static boolean isFileExist(String path) {
        // Null and empty paths count as missing rather than throwing.
        return path != null && !path.isEmpty() && new File(path).exists();
    }

    public static boolean exists(String path) {
        return isFileExist(path);
    }

    public static boolean deleteFile(String path) {
        // False when the file was not there or could not be deleted.
        return isFileExist(path) && new File(path).delete();
    }

    /** Creates the folders above the path, so that a stream can open it. */
    public static void prepareFile(String path) {
        File parent = new File(path).getParentFile();
        // A path with no parent, such as a bare name, needs nothing.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }

    /** MD5 of the file's bytes in lower-case hex; "" when it can't be read. */
    public static String getFileMd5(String path) {
        if (!isFileExist(path)) {
            return "";
        }
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // Reads in 8 KB chunks, so a large video is never held in memory whole.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                md5.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : md5.digest()) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            // A read error partway through the file also gives "", the same as a missing file.
            return "";
        }
    }

    /** Measures again the space left where materials are stored. */
    public static void refreshStorageInfo() {
        StatFs stat = new StatFs(materialDir().getAbsolutePath());
        // Whole MB, rounded down: 5,368,709,120 available bytes give 5120.
        freeSpaceMb = stat.getAvailableBytes() / MB;
    }

    /** Space left for materials in MB, as last measured. */
    public static long getFreeSpace() {
        // Measures only when nothing is cached yet.
        if (freeSpaceMb < 0) {
            refreshStorageInfo();
        }
        return freeSpaceMb;
    }
}
