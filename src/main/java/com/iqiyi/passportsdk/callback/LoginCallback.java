/*
 * Three outcomes: onFailed carries the server's code, and onNetworkError means no answer arrived.
 */
package com.iqiyi.passportsdk.callback;

/**
 * Result of a login or account call: success, the server's refusal with its code and message, or
 * no network.
 */
public interface LoginCallback {

    void onSuccess();

    void onFailed(String code, String msg);

    void onNetworkError();
}
