/*
 * Holds one mutable callback in a process-wide singleton: a starter sets the public loginCallback
 * and the auth screen delivers its result through it, and each starter replaces the previous
 * callback.
 */
package com.velreren.papaqi.login.sdkLogin;

import android.os.Bundle;

/**
 * Where QQAuthActivity hands its result: the callback its starter set.
 */
public class QQLoginCallbackHolder {

    /**
     * Gets uid, access_token and expires_in of the signed-in QQ account, or null when there is none.
     */
    public interface LoginCallback {
        void onResult(Bundle result);
    }

    private static final QQLoginCallbackHolder INSTANCE = new QQLoginCallbackHolder();

    public LoginCallback loginCallback;

    public static QQLoginCallbackHolder getInstance() {
        return INSTANCE;
    }
}
