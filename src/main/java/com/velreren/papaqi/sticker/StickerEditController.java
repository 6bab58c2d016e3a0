package com.velreren.papaqi.sticker;

import android.graphics.Point;

import com.velreren.papaqi.videoeditor.ui.view.GPUSurfaceView;

public interface StickerEditController {
    void init();

    String getFilmId();

    /**
     * bind a GPUSurfaceView to control
     *
     * @param surface the surfaceView you bind
     */
    void bindSurface(GPUSurfaceView surface);

    void startScrub();

    void loadThumbnails();

    /**
     * progress is a percentage from 0 to 100. getDuration is in
     * milliseconds, and the activity converts between them with duration * progress / 100.
     */
    void setProgress(double progress);

    void seekTo(double progress);

    long getThumbnailCount();

    /**
     * get the duration of the input video in millisecond
     */
    long getDuration();

    void togglePlay();

    void setPositionListener(StickerPositionListener listener);

    interface StickerPositionListener {
        /**
         * Gives the sticker canvas size along with the video frame's width and height.
         */
        void onStickerPositionChanged(Point rectSize, int frameWidth, int frameHeight);
    }
}
