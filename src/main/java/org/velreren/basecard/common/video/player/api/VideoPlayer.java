package org.velreren.basecard.common.video.player.api;

import org.velreren.basecard.common.video.data.CardVideoData;
import org.velreren.basecard.common.video.data.CardVideoOrientation;
import org.velreren.basecard.common.video.data.VideoRates;

/**
 * Player controller
 */

public interface VideoPlayer {
    CardVideoData getVideoData();

    /**
     * CardProgressUpdater sends its one-time progress event only for play modes 2 and 4.
     */
    int getPlayMode();

    void setSpeed(int speed);

    void setVolume(int volume);

    /**
     * CardProgressUpdater polls this once per one-second tick and compares it with thresholds of
     * 2000, 3000 and 5000.
     */
    int getCurrentPosition();

    int getDuration();

    boolean isPlaying();

    void seekTo(int ms);

    boolean isPrepared();

    boolean isFullScreen();

    boolean isAdPlaying();

    boolean isLive();

    long getBytesLoaded();

    VideoRates getCodeRateInfo();

    boolean isTrial();

    boolean isPreviewing();

    PlaybackInterceptor getPlaybackInterceptor();

    /**
     * @param heightPixel  height of the video size
     * @param widthPixel   width of the video size
     * @param orientation Horizontal or vertical orientation
     */
    void setVideoSize(int heightPixel, int widthPixel, CardVideoOrientation orientation);

    /**
     * @param mute whether to mute
     */
    void setMuted(boolean mute);
}
