/*
 * Callback pair for a net request: one of the two is called for each sendRequest that has a
 * non-null listener.
 */
package org.velreren.net.callback;

import org.velreren.net.error.NetworkError;

/**
 * Result of a {@link org.velreren.net.Request}: called on the main looper when the request was
 * sent with sendRequest.
 */
public interface Listener<T> {

    void onResponse(T response);

    void onErrorResponse(NetworkError error);
}
