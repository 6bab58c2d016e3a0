package com.iqiyi.passportsdk.interflow;

import android.app.Activity;
import android.content.Intent;

import com.iqiyi.passportsdk.interflow.callback.InterflowCallback;
import com.iqiyi.passportsdk.interflow.callback.InterflowInfoCallback;
import com.iqiyi.passportsdk.interflow.core.InterflowObj;

/**
 * Stand-in for the partner-app side of signing in across apps (the partner app can't be had
 * here). The partner is not signed in and gives no token: a sign-in request through it comes back
 * at once, to the requesting activity's onNewIntent, as "TOKEN_FAILED". A token for a caller is
 * handed back as the activity's result.
 */
public class InterflowManager {

    public static void getIqiyiUserInfo(InterflowInfoCallback callback) {
        callback.onFail();
    }

    public static void getInterflowToken(InterflowCallback callback) {
        callback.onFail();
    }

    public static void startIqiyiAuth(Activity activity, long key) {
        activity.startActivity(new Intent(activity, activity.getClass())
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("EXTRA_INTERFLOW_OBJ", new InterflowObj("TOKEN_FAILED")));
    }

    /** Answers the calling app: the token, or a cancel when it is null. */
    public static void sendTokenToCaller(Activity activity, String token) {
        activity.setResult(token == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                new Intent().putExtra("EXTRA_INTERFLOW_OBJ", new InterflowObj(token)));
    }
}
