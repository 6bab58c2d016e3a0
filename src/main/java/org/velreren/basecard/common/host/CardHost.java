package org.velreren.basecard.common.host;

import android.content.Context;

import org.velreren.basecard.common.video.helper.RateListProvider;
import org.velreren.basecard.common.video.helper.StaticsDelegate;
import org.velreren.basecard.common.video.helper.UserSwitch;
import org.velreren.basecore.utils.NetworkType;

/**
 * All callbacks from host
 */
public interface CardHost {

    /**
     * Host callbacks used by the card layer; the page base is passed in and returned as a
     * NetworkType.
     */
    void setSession(NetworkType pageBase);

    boolean isReady();

    Context getContext();

    boolean isDebug();

    NetworkType getPageBase();

    boolean isFullScreen();

    boolean isPlaying();

    boolean isMuted();

    StaticsDelegate getVideoAdapter();

    RateListProvider getVideoListener();

    UserSwitch getVideoPlayer();
}
