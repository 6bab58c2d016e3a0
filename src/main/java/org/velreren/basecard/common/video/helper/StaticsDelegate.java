/*
 * Contract for a helper that supplies playback statistics context: enable, reset and context
 * binding, auto-play permission, network and carrier details, SIM state and VIP status.
 */
package org.velreren.basecard.common.video.helper;

import android.content.Context;

/**
 * Interface to provide player statics info
 */

public interface StaticsDelegate {

    void setEnabled(boolean enabled);

    void bindContext(Context context);

    void reset();

    boolean canAutoPlay();

    String getIpAddress();

    String getOperatorName();

    String getNetworkName();

    String getCarrierId();

    boolean isMobileDataOn();

    boolean isWifiConnected();

    boolean isMeteredNetwork();

    /**
     * Takes its own Context, separate from the one given to bindContext.
     */
    boolean querySimState(Context context);

    boolean isVipUser();
}
