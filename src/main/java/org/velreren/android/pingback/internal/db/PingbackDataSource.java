/*
 * The storage contract for queued pingbacks: insert, batch insert, delete, time- or type-filtered
 * retrieval, and counting by send-policy type.
 */
package org.velreren.android.pingback.internal.db;

import org.velreren.android.pingback.Pingback;

import java.util.List;

public interface PingbackDataSource {
    long insert2(Pingback pingback);

    int insertBatch(List<Pingback> pingbacks);

    /**
     * 停止对这些 pingback 的检索。
     * */
    int deletePingbacks(List<Pingback> pingbacks);

    List<Pingback> getDelayedPingbacks(long deliverTime);

    List<Pingback> getPingbacks(int policyType, int limit);

    int countByType(int type);
}
