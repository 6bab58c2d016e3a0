/*
 * Splits a list of pingbacks into requests and sends them. createRequests gives every GET pingback
 * its own GetRequest and every NO_BATCH POST pingback its own BatchPostRequest. Other POST
 * pingbacks with an equal host and default-params setting share one BatchPostRequest. send then
 * calls send on each request in list order.
 */
package org.velreren.android.pingback.internal.request;

import android.support.annotation.VisibleForTesting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.android.pingback.BatchType;
import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackMethod;
import org.velreren.android.pingback.internal.util.PingbackLog;

public class PingbackRequests {

    public static void send(List<Pingback> pingbacks, RequestCallback listener) {
        for (PingbackRequest request : createRequests(pingbacks, listener)) {
            request.send();
        }
    }

    @VisibleForTesting
    public static List<PingbackRequest> createRequests(List<Pingback> pingbacks,
            RequestCallback listener) {
        List<PingbackRequest> requests = new ArrayList<>();
        Map<GroupKey, BatchPostRequest> postRequests = null;
        for (Pingback pingback : pingbacks) {
            if (pingback.getMethod() == PingbackMethod.GET) {
                if (pingback.getBatchType() == BatchType.BATCH) {
                    // A pingback that is both BATCH and GET is only warned about and is still sent
                    // alone.
                    PingbackLog.warn("PingbackManager.PingbackRequestFactory",
                            "Invalid pingback: BATCH and GET, ", pingback);
                }
                requests.add(new GetRequest(pingback, listener));
            } else {
                // POST
                if (pingback.getBatchType() == BatchType.NO_BATCH) {
                    requests.add(new BatchPostRequest(pingback, listener));
                } else {
                    if (postRequests == null) {
                        postRequests = new HashMap<>(2);
                    }
                    GroupKey key = new GroupKey(pingback);
                    BatchPostRequest request = postRequests.get(key);
                    // A group's request is added to the list when its first pingback appears, so
                    // for POST batch A, GET B and POST batch C on the same host the result is [A
                    // with C, B].
                    if (request == null) {
                        request = new BatchPostRequest(pingback, listener);
                        postRequests.put(key, request);
                        requests.add(request);
                    } else {
                        request.addPingback(pingback);
                    }
                }
            }
        }
        return requests;
    }

    /**
     * Groups by the string host + "-" + addDefaultParams, which both hashCode and equals use; the
     * separate host and addDefaultParams fields are not consulted.
     */
    private static class GroupKey {

        private final String host;
        private final boolean addDefaultParams;
        private final String key;

        GroupKey(Pingback pingback) {
            host = pingback.getHost();
            addDefaultParams = pingback.isAddDefaultParams();
            key = host + "-" + addDefaultParams;
        }

        @Override
        public int hashCode() {
            return key.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof GroupKey && ((GroupKey) obj).key.equals(key);
        }
    }

}
