/*
 * Carries a NetworkError as its cause and its message. For HTTP error statuses, the cause's
 * networkResponse holds the status and the body.
 */
package org.velreren.http.exception;

import org.velreren.net.error.NetworkError;

/**
 * A failed request, as the org.velreren.net client reported it.
 */
public class HttpException extends Exception {

    public HttpException(NetworkError cause) {
        super(cause.getMessage(), cause);
    }
}
