/*
 * Receives the outcome of LoginRequester.requestSmsCode; one method fires per request, chosen by
 * the server's code or by a transport failure.
 */
package com.iqiyi.passportsdk.request;

/**
 * Result of a verification code request: sent, refused (code and message), no network, an error
 * text, the day's limit reached, or a check needed before sending.
 */
public interface SmsCallback {

    void onSuccess();

    void onFailed(String code, String message);

    void onNetworkError();

    void onError(String code);

    void onSmsOverLimit();

    void onNeedVerify();
}
