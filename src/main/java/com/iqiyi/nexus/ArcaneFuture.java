/*
 * Queues matching IM messages handed over by ArcaneConnection's reader thread for a caller blocked
 * in await(); cancel() removes it from the connection's set.
 */
package com.iqiyi.nexus;

import com.iqiyi.hcim.proto.nano.ProtoPackets.QYOneMessage;
import com.iqiyi.nexus.filter.ArcaneFilter;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Collects the IM messages its filter accepts, from the moment it is made until cancel().
 */
public class ArcaneFuture {

    private final ArcaneConnection connection;
    private final ArcaneFilter filter;
    private final LinkedBlockingQueue<QYOneMessage> results = new LinkedBlockingQueue<>();

    ArcaneFuture(ArcaneConnection connection, ArcaneFilter filter) {
        this.connection = connection;
        this.filter = filter;
    }

    void offer(QYOneMessage oneMessage) {
        // The filter runs on the reader thread.
        if (filter.accept(oneMessage)) results.offer(oneMessage);
    }

    /**
     * The next collected message, or null when none came in time.
     */
    public QYOneMessage await(long timeout, TimeUnit unit) throws InterruptedException {
        // Each call takes one message, so several replies need several calls; messages already
        // queued stay available after cancel().
        return results.poll(timeout, unit);
    }

    public void cancel() {
        connection.removeFuture(this);
    }
}
