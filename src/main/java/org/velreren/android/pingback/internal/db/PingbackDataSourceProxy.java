/*
 * Implements PingbackDataSource by passing every call unchanged to one SQLitePingbackDataSource
 * created in the constructor. Results, ids and error handling are all the delegate's.
 */
package org.velreren.android.pingback.internal.db;

import android.content.Context;

import org.velreren.android.pingback.Pingback;

import java.util.List;

public class PingbackDataSourceProxy implements PingbackDataSource {
    private final SQLitePingbackDataSource delegate;

    /**
     * Creating the delegate runs PingbackContentProvider.init, so a proxy can be built before any
     * provider URI is resolved.
     */
    public PingbackDataSourceProxy(Context context) {
        delegate = new SQLitePingbackDataSource(context);
    }

    @Override
    public long insert2(Pingback pingback) {
        return delegate.insert2(pingback);
    }

    @Override
    public int insertBatch(List<Pingback> pingbacks) {
        return delegate.insertBatch(pingbacks);
    }

    @Override
    public int deletePingbacks(List<Pingback> pingbacks) {
        return delegate.deletePingbacks(pingbacks);
    }

    @Override
    public List<Pingback> getDelayedPingbacks(long deliverTime) {
        return delegate.getDelayedPingbacks(deliverTime);
    }

    @Override
    public List<Pingback> getPingbacks(int policyType, int limit) {
        return delegate.getPingbacks(policyType, limit);
    }

    @Override
    public int countByType(int type) {
        return delegate.countByType(type);
    }
}
