/*
 * File helpers for the app cache and plain paths. readFile loads the whole file into memory in one
 * read, and writeFile replaces existing content instead of appending. Failures are logged through
 * ExceptionLogger and come back as null or false instead of throwing.
 */
package org.velreren.basecore.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class FileUtils {

    private FileUtils() {
    }

    /** The file name in the folder dir of the app's cache; the folder is created when missing. */
    public static File getCacheFile(Context context, String dir, String name) {
        // The cache dir can be cleared by the system when space is low, so callers must expect the
        // file to vanish.
        File folder = new File(context.getCacheDir(), dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return new File(folder, name);
    }

    /** The whole file as text in the given charset (UTF-8 when null); null if it can't be read. */
    public static String readFile(File file, String charsetName) {
        // isFile is false for a folder or a missing path, so both return null without an
        // exception.
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            // Charset.forName throws a RuntimeException for an unknown or malformed name; the
            // catch below turns that into null too.
            Charset charset = charsetName == null ? StandardCharsets.UTF_8 : Charset.forName(charsetName);
            return new String(Files.readAllBytes(file.toPath()), charset);
        } catch (IOException | RuntimeException e) {
            ExceptionLogger.log(e);
            return null;
        }
    }

    public static String readFileAsString(String path) {
        return path == null ? null : readFile(new File(path), null);
    }

    /** Replaces the file's content with the text in UTF-8 (null writes an empty file). */
    public static boolean writeFile(String content, String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Opening a FileOutputStream truncates an existing file, so a failed write can leave it
        // empty.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write((content == null ? "" : content).getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            ExceptionLogger.log(e);
            return false;
        }
    }
}
