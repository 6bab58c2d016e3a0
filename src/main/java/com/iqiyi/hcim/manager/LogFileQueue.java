/*
 * Keeps a folder of size-limited log files. append writes to the last file in name order, or asks
 * the factory for a new one once that file is full. The static helpers write a header line and
 * split it back off. I/O errors are logged and swallowed, so a failed write drops its text and a
 * failed read returns null.
 */
package com.iqiyi.hcim.manager;

import android.util.Pair;

import com.iqiyi.hcim.utils.CodeUtils;
import com.iqiyi.hcim.utils.L;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Log files in one folder, oldest first by name. Lines go to the newest file until it reaches the
 * size limit; then the factory makes the next one.
 */
final class LogFileQueue {

    interface FileFactory<K, V> {
        V create(K key);
    }

    private final File dir;
    private final long maxFileSize;
    private final FilenameFilter filter;
    private final FileFactory<Integer, File> factory;

    LogFileQueue(String dir, long maxFileSize, FilenameFilter filter, FileFactory<Integer, File> factory) {
        this.dir = new File(dir);
        this.maxFileSize = maxFileSize;
        this.filter = filter;
        this.factory = factory;
    }

    List<File> getFiles() {
        File[] files = dir.listFiles(filter);
        // listFiles gives null when the folder is missing or unreadable, and that is treated as no
        // files.
        List<File> list = files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
        // The natural File order compares paths as text, so names must sort by age; for example,
        // log_10 sorts before log_2 unless the numbers are padded.
        Collections.sort(list);
        return list;
    }

    void append(String line) {
        List<File> files = getFiles();
        File current = files.isEmpty() ? null : files.get(files.size() - 1);
        // The size is checked only before writing, so a file can pass maxFileSize by up to one
        // line.
        if (current == null || current.length() >= maxFileSize) {
            // The index is the current file count: with three files, the factory is asked for
            // index 3. Its file must match the filter and sort last, or the next append will not
            // pick it.
            current = factory.create(files.size());
        }
        // Nothing is added between lines, so each line must carry its own newline.
        write(current, line, true);
    }

    String read(String path) {
        return readAll(new File(path));
    }

    /**
     * Starts the file with the header line; a null header leaves it empty.
     */
    static void writeHeader(File file, String header) {
        // Truncates the file. The header needs its own trailing newline, or text appended later
        // joins the first line.
        write(file, header == null ? "" : header, false);
    }

    /**
     * The first line and the rest; null when the file cannot be read or holds no line.
     */
    static Pair<String, String> readHeaderAndContent(File file) {
        String text = readAll(file);
        if (text == null || text.isEmpty()) return null;
        int newline = text.indexOf('\n');
        // "h\nbody" gives ("h", "body"), and "h" alone gives ("h", "").
        return newline < 0 ? Pair.create(text, "") : Pair.create(text.substring(0, newline), text.substring(newline + 1));
    }

    private static void write(File file, String text, boolean append) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file, append);
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            L.w(e);
        } finally {
            CodeUtils.closeStream(out);
        }
    }

    private static String readAll(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            for (int n; read < bytes.length && (n = in.read(bytes, read, bytes.length - read)) > 0; ) read += n;
            return new String(bytes, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            L.w(e);
            return null;
        } finally {
            CodeUtils.closeStream(in);
        }
    }
}
