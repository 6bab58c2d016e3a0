/*
 * A data source that stores nothing and finds nothing. Every write reports 0 rows or id 0, every
 * count is 0, and every query returns a new empty list. One shared instance is created lazily by
 * the holder class when getInstance is first called.
 */
package org.velreren.android.pingback.internal.db;

import org.velreren.android.pingback.Pingback;

import java.util.ArrayList;
import java.util.List;

public class NoopPingbackDataSource implements PingbackDataSource {
    public static PingbackDataSource getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private NoopPingbackDataSource() {
    }

    @Override
    public long insert2(Pingback pingback) {
        return 0;
    }

    @Override
    public int insertBatch(List<Pingback> pingbacks) {
        return 0;
    }

    @Override
    public int deletePingbacks(List<Pingback> pingbacks) {
        return 0;
    }

    @Override
    public List<Pingback> getDelayedPingbacks(long deliverTime) {
        // A new list is returned on each call, so callers may add to it without affecting other
        // callers.
        return new ArrayList<>(1);
    }

    @Override
    public List<Pingback> getPingbacks(int policyType, int limit) {
        return new ArrayList<>(1);
    }

    @Override
    public int countByType(int type) {
        return 0;
    }

    private static class InstanceHolder {
        private static final NoopPingbackDataSource INSTANCE = new NoopPingbackDataSource();
    }
}
