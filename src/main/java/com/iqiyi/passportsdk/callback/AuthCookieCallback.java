/*
 * AuthCookieManager calls one of these; the success value is the cookie string.
 */
package com.iqiyi.passportsdk.callback;

/**
 * Result of an auth cookie request: the new cookie, or the reason it failed.
 */
public interface AuthCookieCallback {

    void onSuccess(Object authCookie);

    void onFailed(String errorMsg);
}
