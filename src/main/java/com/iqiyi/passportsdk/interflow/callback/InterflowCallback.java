/*
 * InterflowLoginHelper.getAuthToken calls one of these; onFail carries no reason.
 */
package com.iqiyi.passportsdk.interflow.callback;

/**
 * Result of a token request for the partner app: the token, or a failure.
 */
public interface InterflowCallback {

    void onSuccess(String token);

    void onFail();
}
