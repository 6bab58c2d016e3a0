/*
 * One-method callback that the Weibo authorization flow calls with the token bundle.
 */
package com.velreren.papaqi.login.weibo;

import android.os.Bundle;

/**
 * Gets the Weibo token (uid, access_token, expires_in) once the user authorized the app.
 */
public interface WeiboLoginCallback {

    void onAuthSuccess(Bundle token);
}
