package org.velreren.android.pingback.internal.monitor;

import android.support.annotation.Nullable;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.SendTrigger;

/**
 * Monitors pingbacks.
 */
public interface PingbackMonitor {

    /**
     * Get the name of the monitor.
     *
     * @return name of this monitor.
     */
    String getName();

    /**
     * Called with the pingback about to be sent. It may be null, so implementations must check it.
     */
    void beforeSend(@Nullable Pingback pingback);

    /**
     * Called after the send with the same pingback, which may be null.
     */
    void afterSend(@Nullable Pingback pingback, SendTrigger params);

    /**
     * Called once monitoring is over.
     */
    void onFinish();

}
