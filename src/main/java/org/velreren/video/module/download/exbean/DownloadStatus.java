package org.velreren.video.module.download.exbean;

public enum DownloadStatus {

    /**
     * Statuses map to int codes by ordinal (DEFAULT is 0, STARTING is 6), so keep this order and
     * only append.
     */
    DEFAULT,
    DOWNLOADING,
    FINISHED,
    WAITING,
    FAILED,
    PAUSING,
    STARTING;

    /**
     * Returns the status whose ordinal equals the given value, or null if there is none.
     */
    public static DownloadStatus getByValue(int value) {

        DownloadStatus match = null;
        for (DownloadStatus downloadStatus : values()) {
            if (downloadStatus.ordinal() == value) {
                match = downloadStatus;
                break;
            }
        }
        return match;

    }

}
