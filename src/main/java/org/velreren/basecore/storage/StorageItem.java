/*
 * Immutable value returned by StorageUtils: the measured path and two byte counts taken from one
 * StatFs reading.
 */
package org.velreren.basecore.storage;

/** Size and free space of one storage volume, in bytes. */
public class StorageItem {

    private final String path;
    private final long totalSize;
    private final long availableSize;

    public StorageItem(String path, long totalSize, long availableSize) {
        this.path = path;
        this.totalSize = totalSize;
        this.availableSize = availableSize;
    }

    public String getPath() {
        return path;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getAvailableSize() {
        return availableSize;
    }
}
