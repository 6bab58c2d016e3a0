/*
 * PassportHttp calls one of the two per request; error is typed Object so a network error fits as
 * well as a message.
 */
package com.iqiyi.passportsdk.api.callback;

/**
 * Result of a passport call, on the main thread: onSuccess with the result, or onFailed with the
 * error (the server's message, or the network error).
 */
public interface ApiCallback<T> {

    void onSuccess(T result);

    void onFailed(Object error);
}
