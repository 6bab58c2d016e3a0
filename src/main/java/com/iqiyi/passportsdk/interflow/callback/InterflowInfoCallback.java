/*
 * The bundle is read by its KEY_INFO keys, and onFail gives no reason.
 */
package com.iqiyi.passportsdk.interflow.callback;

import android.os.Bundle;

/**
 * The partner app's user: KEY_INFO_ISLOGIN, KEY_INFO_UNAME, KEY_INFO_UICON; onFail when it can't
 * be asked.
 */
public interface InterflowInfoCallback {

    void onGetInfo(Bundle interflowInfo);

    void onFail();
}
