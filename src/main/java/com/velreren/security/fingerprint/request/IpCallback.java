/*
 * Generic two-way callback: the loaded data, or a failure without details.
 */
package com.velreren.security.fingerprint.request;

/**
 * Hears the fingerprint server's address list.
 */
public interface IpCallback<T> {

    void onIpsLoaded(T data);

    void onIpsFailed();
}
