/*
 * Gives each PingbackMonitor callback an empty body, so a subclass overrides only the hooks it
 * needs, while getName stays abstract.
 */
package org.velreren.android.pingback.internal.monitor;

import android.support.annotation.Nullable;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.SendTrigger;

/**
 * Base class for pingback monitor. Empty default implementations.
 */
abstract class PingbackMonitorBase implements PingbackMonitor {

    @Override
    public void beforeSend(@Nullable Pingback pingback) {
        // no-op
    }

    @Override
    public void afterSend(@Nullable Pingback pingback, SendTrigger params) {
        // no-op
    }

    @Override
    public void onFinish() {
        // no-op
    }

}
