package org.velreren.basecard.common.video.player.api;

/**
 * Progress updater API for different players.
 */

public interface ProgressTicker {

    void start();

    void pause();

    void stop();

    /**
     * CardProgressUpdater returns its count of playing ticks times 1000, so 7 ticks give 7000.
     */
    int getInterval();
}
