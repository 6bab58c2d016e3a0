/*
 * Runnable that keeps the pingbacks it works on, so that rejection handlers can save or count
 * them. A single pingback is wrapped in an immutable one-element list, and a null one is stored as
 * null.
 */
package org.velreren.android.pingback.internal.executor;

import android.support.annotation.Nullable;

import java.util.Collections;
import java.util.List;

import org.velreren.android.pingback.Pingback;

public abstract class PingbackTask implements Runnable {
    protected final List<Pingback> pingbacks;

    public @Nullable List<Pingback> getPingbacks() {
        return pingbacks;
    }

    public PingbackTask(List<Pingback> pingbacks) {
        this.pingbacks = pingbacks;
    }

    public PingbackTask(Pingback pingback) {
        if (pingback != null) {
            this.pingbacks = Collections.singletonList(pingback);
        } else {
            this.pingbacks = null;
        }
    }
}
