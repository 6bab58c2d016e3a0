package org.velreren.android.pingback;

/**
 * HTTP method a pingback is sent with.
 */
public enum PingbackMethod {
    GET,
    POST
}
