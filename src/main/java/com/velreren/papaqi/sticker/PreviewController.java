/*
 * Callbacks the sticker presenter uses to control playback and deliver indexed timeline
 * thumbnails.
 */
package com.velreren.papaqi.sticker;

import android.graphics.Bitmap;

public interface PreviewController {


    void addThumbnail(Bitmap bitmap, int index);

    boolean isPlaying();

    void pause();

    void seekTo(double position);

    void setProgress(double position);

    void play();



}
