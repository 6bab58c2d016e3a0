/*
 * Starts the phone account screen and, on the first call only, registers one app-wide receiver for
 * the passport login and logout broadcasts. login keeps the caller's callback in a static field,
 * so only the most recent caller hears the result. Later calls just relaunch the screen. A login
 * broadcast runs notifyLoginState(true), which records the login time, logs into the IM helper
 * with the current user's id, token and name, then reports to the callback; a user-info fetch, a
 * statistics event and a ppq_login_success post follow. A logout broadcast sends a local logout
 * broadcast and posts feed-clearing events instead.
 */
package com.velreren.papaqi.login.helper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;

import com.velreren.papaqi.PPQApplication;
import com.velreren.papaqi.http.comment.CommentRequests;
import com.velreren.papaqi.http.entity.ApiResponse;
import com.velreren.papaqi.login.LoginManager;
import com.velreren.papaqi.statistics.StatisticsConstants;
import com.velreren.papaqi.statistics.StatisticsTracker;
import com.velreren.papaqi.utils.LogUtils;
import com.velreren.papaqi.utils.storage.DataLoader;

import org.iqiyi.datareact.ReactData;
import org.iqiyi.datareact.DataReact;
import org.velreren.net.error.NetworkError;
import org.velreren.android.video.ui.account.PhoneAccountActivity;

public class PhoneLoginLauncher {
    public static final String TAG = PhoneLoginLauncher.class.getSimpleName();
    private static LoginCallback callback;
    private static BroadcastReceiver passportReceiver;

    public static void login(final Context context, LoginCallback cb) {
        // Replaces any earlier callback, so a previous caller whose login is still pending is no
        // longer told the result.
        callback = cb;
        Intent intent = new Intent(context, PhoneAccountActivity.class);
        intent.putExtra("actionid", 17);
        // Starting an activity from a context that is not an Activity, such as the application,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // The receiver is registered once per process, so each broadcast is handled once rather
        // than once per login attempt.
        if (passportReceiver != null) {
            return;
        }
        // The passport's login and logout broadcasts; heard once for the whole app.
        passportReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent broadcast) {
                // The filter admits only the LOGIN and LOGOUT actions, so anything other than
                // LOGIN here is LOGOUT.
                if ("IPassportAction.BroadCast.LOGIN".equals(broadcast.getAction())) {
                    onLogin();
                } else {
                    onLogout();
                }
            }

            // login succeeded
            public void onLogin() {
                // Reports success to the callback first; the callback does not wait for the
                // user-info fetch below.
                notifyLoginState(true);
                LogUtils.debug(TAG, "login success");
                // Uses the context passed to the login call that created the receiver, because the
                // receiver is built only once.
                CommentRequests.fetchUserInfo(context, new org.velreren.net.callback.Listener<ApiResponse>() {
                    @Override
                    public void onResponse(ApiResponse response) {

                    }

                    @Override
                    public void onErrorResponse(NetworkError error) {

                    }
                });
                StatisticsTracker.obtain().setType("bsc")
                        .setRpage(StatisticsConstants.PAGE_LOGIN)
                        .setBlock("login").send();
                LogUtils.debug(TAG, "PPQPingback LOGIN");
                DataReact.post(new ReactData("ppq_login_success"));
            }

            public void b() {
            }

            // logged out
            public void onLogout() {
                // Sends the local broadcast with login_event_key set to false; LoginCallback is
                // not invoked on logout.
                sendLogoutBroadcast(false);
                LogUtils.debug(TAG, "IMSDK.logout");
                com.iqiyi.x_imsdk.core.a.ImLoginHelper.logout();
                DataReact.post(new ReactData("clear_old_follow_feeds"));
                DataReact.post(new ReactData("clear_old_recommend_feeds"));
                DataReact.post(new ReactData("ppq_logout"));
            }
        };
        IntentFilter filter = new IntentFilter("IPassportAction.BroadCast.LOGIN");
        filter.addAction("IPassportAction.BroadCast.LOGOUT");
        // The three-argument registerReceiver with RECEIVER_NOT_EXPORTED exists from API 33 and
        // limits delivery to broadcasts from the system or this app. Older releases use the
        // two-argument form. Both register on the application context, so the receiver outlives
        // the activity that called login.
        if (Build.VERSION.SDK_INT >= 33) {
            context.getApplicationContext().registerReceiver(passportReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.getApplicationContext().registerReceiver(passportReceiver, filter);
        }
    }

    /**
     * Only a success saves the login time and logs into the IM helper. False only forwards to the
     * callback, and a null callback is skipped.
     */
    public static void notifyLoginState(boolean success) {
        if (success) {
            DataLoader.saveLoginTime(PPQApplication.getAppContext(), System.currentTimeMillis());

            LogUtils.debug(TAG, "IMSDK.login ", LoginManager.getUserId(), ", ", LoginManager.getUserName());
            com.iqiyi.x_imsdk.core.a.ImLoginHelper.login(LoginManager.getUserId(), LoginManager.getUserToken(), LoginManager.getUserName());
        }

        if (callback != null) {
            callback.onResult(success);
        }
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers in this process registered for
     * login_event_broadcast_action see it, with the flag under login_event_key.
     */
    public static void sendLogoutBroadcast(boolean newAccountLog) {
        LogUtils.debug(TAG, "sendLogoutBroadcast " + newAccountLog);
        Intent intent = new Intent("login_event_broadcast_action");
        intent.putExtra("login_event_key", newAccountLog);
        LocalBroadcastManager.getInstance(PPQApplication.getAppContext()).sendBroadcast(intent);
    }

    public interface LoginCallback {
        void onResult(boolean success);
    }
}
