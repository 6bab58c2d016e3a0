/*
 * Checked exception for every failure of a net request. Only the status constructor fills
 * networkResponse, so it is null for connection failures and parse failures.
 */
package org.velreren.net.error;

import org.velreren.net.NetworkResponse;

/**
 * A failed request: no connection, an HTTP error status (networkResponse set), or a body the
 * parser refused.
 */
public class NetworkError extends Exception {

    public final NetworkResponse networkResponse;

    public NetworkError(String message) {
        super(message);
        networkResponse = null;
    }

    public NetworkError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }

    public NetworkError(NetworkResponse response) {
        // The message is only the status, for example "HTTP 404". The body is in
        // networkResponse.data.
        super("HTTP " + response.statusCode);
        networkResponse = response;
    }
}
