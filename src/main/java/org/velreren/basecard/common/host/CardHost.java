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
     * Host callbacks used by the card layer; the network info is passed in and returned as a
     * NetworkType.
     */
    void setNetworkInfo(NetworkType networkInfo);

    boolean isReady();

    Context getContext();

    boolean isTaiwanMode();

    NetworkType getNetworkInfo();

    boolean isLiveEnabled();

    boolean isVideoEnabled();

    boolean isAdEnabled();

    StaticsDelegate getVideoHelper();

    RateListProvider getRateListProvider();

    UserSwitch getUserSwitch();
}
