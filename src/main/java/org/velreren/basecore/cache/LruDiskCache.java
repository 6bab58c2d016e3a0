/*
 * Wraps DiskLruCache with one value per entry, exposing open, edit, get and flush plus thin Editor
 * and Snapshot wrappers. A write goes through edit, newOutputStream(0) and then commit or abort; a
 * read goes through get and getInputStream(0).
 */
package org.velreren.basecore.cache;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A size-bounded cache of files in a folder, least recently used entries going first; one value
 * per entry. The work is done by the DiskLruCache library.
 */
public class LruDiskCache {

    private final DiskLruCache cache;

    private LruDiskCache(DiskLruCache cache) {
        this.cache = cache;
    }

    public static LruDiskCache open(File directory, int appVersion, long maxSize) throws IOException {
        // The value count is fixed at 1, so the only valid stream index is 0. DiskLruCache
        // discards the existing entries when appVersion differs from the one stored in the folder.
        return new LruDiskCache(DiskLruCache.open(directory, appVersion, 1, maxSize));
    }

    /** The entry's editor, null while another edit of it is open. */
    public Editor edit(String key) throws IOException {
        DiskLruCache.Editor editor = cache.edit(key);
        // Null means the entry is being edited already. The caller must skip the write or retry
        // later instead of waiting.
        return editor == null ? null : new Editor(editor);
    }

    /** The entry, null when absent. */
    public Snapshot get(String key) throws IOException {
        DiskLruCache.Snapshot snapshot = cache.get(key);
        return snapshot == null ? null : new Snapshot(snapshot);
    }

    public void flush() throws IOException {
        cache.flush();
    }

    /**
     * Each editor must end in commit or abort. Until then the entry stays locked and edit keeps
     * returning null for it.
     */
    public static class Editor {
        private final DiskLruCache.Editor editor;

        Editor(DiskLruCache.Editor editor) {
            this.editor = editor;
        }

        public OutputStream newOutputStream(int index) throws IOException {
            return editor.newOutputStream(index);
        }

        public void commit() throws IOException {
            // Makes the written value visible to get.
            editor.commit();
        }

        public void abort() throws IOException {
            // Throws away what was written and frees the entry for a later edit.
            editor.abort();
        }
    }

    public static class Snapshot {
        private final DiskLruCache.Snapshot snapshot;

        Snapshot(DiskLruCache.Snapshot snapshot) {
            this.snapshot = snapshot;
        }

        /**
         * Index 0 is the only value in this cache.
         */
        public InputStream getInputStream(int index) {
            return snapshot.getInputStream(index);
        }
    }
}
