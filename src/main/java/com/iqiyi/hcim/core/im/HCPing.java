/*
 * Singleton that runs heartbeats on one scheduled thread. A periodic check asks HeartbeatState
 * whether a beat is due, and a network reconnect forces one at once. Both paths end in send, which
 * sends a session ping when an IM session is up and a bare keep-alive when none is.
 */
package com.iqiyi.hcim.core.im;

import com.iqiyi.hcim.connector.Connector;
import com.iqiyi.hcim.manager.HeartbeatState;
import com.iqiyi.hcim.service.conn.ConnState;
import com.iqiyi.hcim.utils.L;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Keeps the connection alive: a logged-in session is pinged and must answer; a bare socket (push)
 * gets a keep-alive frame. A session that does not answer is dropped and logged in again.
 */
public enum HCPing {
    INSTANCE;

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    /**
     * Guarded by the synchronized start method, so the periodic task is scheduled only once.
     */
    private boolean started;

    /**
     * Beats whenever HeartbeatState says one is due; checks every 5 seconds.
     */
    public synchronized void startPingTask() {
        if (started) return;
        started = true;
        // The first check comes after HeartbeatState's interval in ms, then 5000 ms after each run
        // ends. With a fixed delay, a slow ping pushes back the next check instead of overlapping
        // it.
        executor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                if (HeartbeatState.isBeatDue()) send();
            }
        }, HeartbeatState.getInterval(), 5000, TimeUnit.MILLISECONDS);
    }

    /**
     * Beats now (the network just came back).
     */
    public void sendOnChildThread() {
        // HeartbeatState is told first, so its timing reflects the reconnect before the beat runs.
        HeartbeatState.onNetworkConnected();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                send();
            }
        });
    }

    private void send() {
        try {
            if (!Connector.INSTANCE.isQimConnected()) {
                Connector.INSTANCE.ping();
                return;
            }
            boolean pong = Connector.INSTANCE.pingIm();
            L.d("HCPing pong: " + pong);
            if (pong) {
                HeartbeatState.onBeatAnswered();
            } else {
                Connector.INSTANCE.disconnect();
            }
            // The session is restarted when the ping failed, or when it answered but ConnState is
            // no longer valid. The socket itself is closed only when the pong is missing.
            if (!pong || !ConnState.INSTANCE.isValidState()) {
                ConnState.INSTANCE.setInvalid();
                HCLogin.INSTANCE.asyncRestart();
            }
        } catch (RuntimeException e) {
            L.e("HCPing send", e);
        }
    }
}
