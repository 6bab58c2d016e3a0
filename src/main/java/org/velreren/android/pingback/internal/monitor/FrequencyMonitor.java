/*
 * Detects bursts of pingbacks sent in quick succession and logs or reports them. beforeSend stamps
 * each non-ACCUMULATE pingback with the current time, and afterSend must run later on the same
 * pingback so it can read that stamp back; pingbacks without a positive stamp are ignored.
 * afterSend compares each stamp with the previous one. A gap of at most 200 ms extends the current
 * burst and records the pingback's URL, while a larger gap closes the burst, hands it to
 * reportBurst if it is big enough, and resets the burst state.
 */
package org.velreren.android.pingback.internal.monitor;

import android.support.annotation.Nullable;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.SendTrigger;
import org.velreren.android.pingback.SendPolicy;
import org.velreren.android.pingback.internal.util.ErrorReporter;
import org.velreren.android.pingback.internal.util.PingbackLog;

/**
 * High frequency pingback monitor.
 */
class FrequencyMonitor extends PingbackMonitorBase {

    @Override
    public String getName() {
        return "PingbackFrequencyMonitor";
    }

    /**
     * Stamp of the last counted pingback; it stays -1 until the first one, so that pingback only
     * seeds it and starts no burst.
     */
    private long lastTimestamp = -1;

    /**
     * burstStart is the stamp of the pingback just before the first short gap. burstCount counts
     * pingbacks that arrived within 200 ms of their predecessor, so it excludes the one at
     * burstStart.
     */
    private long burstStart = -1;
    private int burstCount = 0;

    /**
     * URLs of the burst's counted pingbacks, appended under a lock on the list itself and read
     * under the same lock when reporting.
     */
    private final List<String> urls = new LinkedList<>();

    @Override
    public void beforeSend(@Nullable Pingback pingback) {
        if (pingback != null && pingback.getSendPolicy() != SendPolicy.ACCUMULATE) {
            pingback.setAddTimestamp(System.currentTimeMillis());
        }
    }

    private void reportBurst(long duration, int count, boolean highFrequency) {
        // Bursts that are not high frequency are logged only in debug mode; high-frequency ones
        // are also considered outside it.
        if (DebugLog.isDebug() || highFrequency) {
            boolean sampled;
            if (!DebugLog.isDebug()) {
                // Outside debug mode only about one in ten bursts is reported
                int r = new Random().nextInt(100);
                // nextInt(100) yields 0 to 99, and only 1 through 10 pass.
                sampled = r > 0 && r <= 10;
            } else {
                sampled = true;
            }

            if (sampled) {
                // Every call from afterSend passes a count of at least 10, so count - 1 is never
                // zero; for example, 15 over 1400 ms gives an average of 100 ms.
                long avg = duration / (count - 1);
                StringBuilder message = new StringBuilder()
                    .append(count).append(" Pingbacks ")
                    .append(duration).append(" ms, average ")
                    .append(avg).append(" ms.");
                if (!urls.isEmpty()) {
                    synchronized (urls) {
                        message.append('\n');
                        for (String url : urls) {
                            message.append(url).append('\n');
                        }
                    }
                }
                PingbackLog.verbose(getName(), message.toString());
                if (highFrequency) {
                    ErrorReporter.reportError("PM_frequency_too_high", message.toString(), 100);
                }
            }
        }
    }

    @Override
    public void afterSend(@Nullable Pingback pingback, SendTrigger params) {
        if (pingback != null && pingback.getSendPolicy() != SendPolicy.ACCUMULATE) {
            long timestamp = pingback.getAddTimestamp();
            if (timestamp > 0) {
                if (lastTimestamp > 0) {
                    // Example: stamps 1000, 1100 and 1250 give burstStart 1000 and burstCount 2. A
                    // following stamp of 1600 is 350 ms after 1250, so the else branch closes that
                    // burst without a report, since 2 is under 10.
                    if (timestamp - lastTimestamp <= 200) {
                        if (burstCount == 0) {
                            burstStart = lastTimestamp;
                        }
                        Map<String, String> rawParams = pingback.getRawParams();
                        if (rawParams == null) {
                            synchronized (urls) {
                                urls.add(pingback.getUrl());
                            }
                        } else {
                            String url = pingback.getUrl() + "; [params]: " + rawParams.toString();
                            synchronized (urls) {
                                urls.add(url);
                            }
                        }
                        burstCount++;

                    } else {
                        // The burst has ended: report it if it was large enough
                        if (burstCount >= 15) {
                            // At 15 or more the burst counts as high frequency, which can also
                            // raise an error report; 10 to 14 are only logged, and only in
                            // PingbackLog debug mode.
                            reportBurst(lastTimestamp - burstStart, burstCount, true);
                        } else if (PingbackLog.isDebug() && burstCount >= 10) {
                            reportBurst(lastTimestamp - burstStart, burstCount, false);
                        }
                        burstStart = -1;
                        burstCount = 0;
                        urls.clear();
                    }
                }
                // Updated for every stamped pingback, inside or outside a burst, so each gap is
                // measured from the immediately preceding one.
                lastTimestamp = pingback.getAddTimestamp();
            }
        }
    }


}
