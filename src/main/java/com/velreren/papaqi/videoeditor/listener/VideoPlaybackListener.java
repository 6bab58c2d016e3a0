/*
 * Two progress callbacks plus isPaused, a question the player asks the listener rather than a
 * report.
 */
package com.velreren.papaqi.videoeditor.listener;

/**
 * Hears the preview's playback: progress is a percentage (0-100) of the composition.
 */
public interface VideoPlaybackListener {

    void onProgressChanged(double progress);

    void onProgressUpdate(double progress);

    boolean isPaused();
}
