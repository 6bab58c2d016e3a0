/*
 * Lets subclasses supply realInit. init runs it, and when both debug logging and cost logging are
 * enabled it also times the call and logs the cost in milliseconds together with the current
 * thread name; otherwise it runs realInit untimed.
 */
package org.velreren.video.router.router;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.icommunication.CommunicationManager;

public abstract class RouterInitializer {

    private static final String TAG = "LazyInit";

    /**
     * This method is package-private, so only code in this package can trigger initialization.
     */
    void init() {
        if (DebugLog.isDebug() && CommunicationManager.getInstance().isCostLogEnabled()) {
            long t1 = System.currentTimeMillis();
            realInit();
            long cost = System.currentTimeMillis() - t1;
            DebugLog.d(TAG, "===>>> cost ", cost, "ms in thread ", Thread.currentThread().getName());
        } else {
            realInit();
        }
    }

    public abstract void realInit();
}
