/*
 * Fans each monitor callback out to every monitor that PingbackMonitors.create builds once when
 * the class loads, calling them in list order. The singleton returned by getInstance shares that
 * unmodifiable list. A failing monitor goes to handleError. In release builds the failure is
 * logged and reported under the monitor's name, and the loop moves on to the next monitor. In
 * debug builds the exception is rethrown wrapped, and the remaining monitors are skipped for that
 * callback.
 */
package org.velreren.android.pingback.internal;

import android.support.annotation.Nullable;

import java.util.Collections;
import java.util.List;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.SendTrigger;
import org.velreren.android.pingback.internal.monitor.PingbackMonitor;
import org.velreren.android.pingback.internal.monitor.PingbackMonitors;
import org.velreren.android.pingback.internal.util.ErrorReporter;
import org.velreren.android.pingback.internal.util.PingbackLog;

/**
 * 组合监控类，聚合对 PingbackMonitor 的调用
 */
public class CompositePingbackMonitor implements PingbackMonitor {
    private static final String TAG = "PingbackManager.PingbackMonitor";

    private static final List<PingbackMonitor> monitors = Collections.unmodifiableList(
            PingbackMonitors.create());

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile CompositePingbackMonitor instance;

    public static CompositePingbackMonitor getInstance() {
        if (instance == null) {
            synchronized (CompositePingbackMonitor.class) {
                if (instance == null) {
                    instance = new CompositePingbackMonitor();
                }
            }
        }

        return instance;
    }

    @Override
    public void onFinish() {
        for (PingbackMonitor monitor : monitors) {
            try {
                monitor.onFinish();
            } catch (Exception e) {
                handleError(monitor, e);
            }
        }
    }

    @Override
    public String getName() {
        return "MainPingbackMonitor";
    }


    @Override
    public void beforeSend(@Nullable Pingback pingback) {
        for (PingbackMonitor monitor : monitors) {
            try {
                monitor.beforeSend(pingback);
            } catch (Exception e) {
                handleError(monitor, e);
            }
        }
    }

    @Override
    public void afterSend(@Nullable Pingback pingback, SendTrigger trigger) {
        for (PingbackMonitor monitor : monitors) {
            try {
                monitor.afterSend(pingback, trigger);
            } catch (Exception e) {
                handleError(monitor, e);
            }
        }
    }

    /**
     * The report key carries the failing monitor's getName, so a monitor named X is reported as
     * PM_Monitor_exception_X.
     */
    private void handleError(PingbackMonitor monitor, Exception e) {
        if (PingbackLog.isDebug()) {
            throw new RuntimeException(e);
        } else {
            PingbackLog.error(TAG, e);
            ErrorReporter.reportError("PM_Monitor_exception_" + monitor.getName(), "", e, true);
        }
    }
}
