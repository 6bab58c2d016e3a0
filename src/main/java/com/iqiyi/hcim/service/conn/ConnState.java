/*
 * Holds one process-wide session state as an int code and moves it on connection and login events,
 * logging each change through setConnState as old -> new. initConnState has to run first, or login
 * results reach only the listener and neither the uid preference nor the broadcasts are written.
 * setInvalid, onNetworkDisconnected and onSocketClosedOnError only move down from the states they
 * check, so they leave INIT, LOGOUT and failed logins as they are. The login and logout events set
 * their state whatever it was.
 */
package com.iqiyi.hcim.service.conn;

import android.content.Context;

import com.iqiyi.hcim.entity.ImDevice;
import com.iqiyi.hcim.entity.ImLoginInfo;
import com.iqiyi.hcim.entity.UserEntity;
import com.iqiyi.hcim.utils.BroadcastUtils;
import com.iqiyi.hcim.utils.HCPrefUtils;
import com.iqiyi.hcim.utils.L;
import com.iqiyi.hcim.utils.NumUtils;

/**
 * The IM session's state. Logins are told to the app by broadcast
 * (com.iqiyi.hotchat.user.login[.timeout|.incorrect]) and to the one listener.
 */
public enum ConnState {
    INSTANCE;

    /**
     * The codes are compared by value only, so each of 6000 to 6007 must stay distinct.
     */
    public static final int STATE_CONFLICT = 6000;
    public static final int STATE_VALID = 6001;
    public static final int STATE_OFFLINE = 6002;
    public static final int STATE_INIT = 6003;
    public static final int STATE_INVALID = 6004;
    public static final int STATE_LOGIN_TIMEOUT = 6005;
    public static final int STATE_LOGIN_INCORRECT = 6006;
    public static final int STATE_LOGOUT = 6007;

    private static final String ACTION_LOGIN = "com.iqiyi.hotchat.user.login";

    private Context context;
    /**
     * Volatile, so that a code set on one thread is read by isValidState on another; it is INIT
     * until an event changes it.
     */
    private volatile int state = STATE_INIT;
    private ConnStateListener listener;

    public interface ConnStateListener {
        void onLoginSuccess();

        void onLoginIncorrect();

        void onLogout();
    }

    public static ConnState getInstance() {
        return INSTANCE;
    }

    public static void initConnState(Context context) {
        // The application context is kept rather than the one passed in, so the singleton does not
        // hold a shorter-lived context; a second call replaces it.
        INSTANCE.context = context.getApplicationContext();
    }

    public void setConnStateListener(ConnStateListener listener) {
        this.listener = listener;
    }

    public int getConnState() {
        return state;
    }

    public void setConnState(int state) {
        L.d("ConnState " + this.state + " -> " + state);
        this.state = state;
    }

    public boolean isValidState() {
        return state == STATE_VALID;
    }

    public boolean isInitState() {
        return state == STATE_INIT;
    }

    /**
     * A logged-in session must be proven again (network switch): the next login check re-logs in.
     */
    public void setInvalid() {
        if (state == STATE_VALID) setConnState(STATE_INVALID);
    }

    public void onNetworkDisconnected() {
        // INVALID also drops to OFFLINE, so a session marked for re-login is treated as gone once
        // the network is lost, e.g. 6004 -> 6002.
        if (state == STATE_VALID || state == STATE_INVALID) setConnState(STATE_OFFLINE);
    }

    public void onSocketClosedOnError() {
        if (state == STATE_VALID) setConnState(STATE_INVALID);
    }

    public void onAlreadyLoggedIn() {
        setConnState(STATE_VALID);
    }

    public void onLoginSuccess(ImLoginInfo loginInfo, ImDevice device) {
        setConnState(STATE_VALID);
        // UserEntity is updated before the broadcast and the listener, so they read the new user;
        // a non-numeric uid gives userID 0 through NumUtils.parseLong.
        UserEntity.uid = loginInfo.getUserId();
        UserEntity.userID = NumUtils.parseLong(UserEntity.uid);
        if (context != null) {
            HCPrefUtils.setUid(context, loginInfo.getUserId());
            BroadcastUtils.send(context, null, ACTION_LOGIN);
        }
        if (listener != null) listener.onLoginSuccess();
    }

    public void onLoginTimeout() {
        setConnState(STATE_LOGIN_TIMEOUT);
        // A timeout is told only by broadcast; the listener has no callback for it.
        if (context != null) BroadcastUtils.send(context, null, ACTION_LOGIN + ".timeout");
    }

    public void onLoginIncorrect() {
        setConnState(STATE_LOGIN_INCORRECT);
        if (context != null) BroadcastUtils.send(context, null, ACTION_LOGIN + ".incorrect");
        if (listener != null) listener.onLoginIncorrect();
    }

    public void onLogout() {
        setConnState(STATE_LOGOUT);
        if (listener != null) listener.onLogout();
    }
}
