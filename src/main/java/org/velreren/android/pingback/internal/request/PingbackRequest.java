/*
 * Common base for pingback requests: each holds the RequestCallback given at construction and, in
 * send, connects it to the network layer through SendCallback.
 */
package org.velreren.android.pingback.internal.request;

import java.util.List;

import org.velreren.net.callback.Listener;
import org.velreren.net.error.NetworkError;
import org.velreren.android.pingback.Pingback;

abstract class PingbackRequest {

    protected RequestCallback callback;

    PingbackRequest(RequestCallback callback) {
        this.callback = callback;
    }

    abstract void send();

    /**
     * Adapts the network Listener to RequestCallback, passing the same pingback list on success
     * and on failure; a null listener makes both responses no-ops.
     */
    static class SendCallback implements Listener<Object> {

        private final RequestCallback listener;
        private final List<Pingback> pingbacks;

        SendCallback(RequestCallback listener, List<Pingback> pingbacks) {
            this.listener = listener;
            this.pingbacks = pingbacks;
        }

        @Override
        public void onResponse(Object response) {
            if (listener != null) {
                listener.onSuccess(pingbacks);
            }
        }

        @Override
        public void onErrorResponse(NetworkError error) {
            if (listener != null) {
                listener.onFailure(pingbacks, error);
            }
        }
    }
}
