package com.velreren.papaqi.sticker;

import android.graphics.Point;

import com.velreren.papaqi.videoeditor.ui.view.GPUSurfaceView;

public interface StickerEditController {
    void init();

    String getStickerJson();

    /**
     * bind a GPUSurfaceView to control
     *
     * @param surface the surfaceView you bind
     */
    void bindSurface(GPUSurfaceView surface);

    void play();

    void pause();

    /**
     * progress is a percentage from 0 to 100. getCurrentPosition and getDuration are in
     * milliseconds, and the activity converts between them with duration * progress / 100.
     */
    void setProgress(double progress);

    void seekTo(double progress);

    long getCurrentPosition();

    /**
     * get the duration of the input video in millisecond
     */
    long getDuration();

    void release();

    void setPositionListener(StickerPositionListener listener);

    interface StickerPositionListener {
        /**
         * Gives the sticker canvas size along with the video frame's width and height.
         */
        void onStickerPositionChanged(Point rectSize, int frameWidth, int frameHeight);
    }
}
