package org.velreren.basecard.common.video.player.api;

import org.velreren.basecard.common.video.VideoStateListener;
import org.velreren.basecard.common.video.data.CardVideoOrientation;

/**
 * A controller can intercept the actions of the video player
 */

public interface PlaybackInterceptor {

    /**
     * @param player player owner
     * @param action CardVideoOrientation action type
     * @param result will perform result action type
     * @return flag of intercepting
     */
    boolean intercept(VideoPlayer player,
                      CardVideoOrientation action,
                      CardVideoOrientation result);

    VideoStateListener getStateListener();
}
