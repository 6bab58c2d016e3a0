/*
 * Singleton that runs login, relogin and logout one after another on a single worker thread, so
 * Connector calls never overlap. login stores the account and queues a login. asyncRestart queues
 * another login with the stored account while the try counter allows it. logout clears the account
 * before it queues the connector logout, so a restart still in the queue sees the change and does
 * nothing. Without init the device resource stays null and goes out empty.
 */
package com.iqiyi.hcim.core.im;

import android.content.Context;

import com.iqiyi.hcim.connector.Connector;
import com.iqiyi.hcim.entity.ImDevice;
import com.iqiyi.hcim.entity.ImLoginInfo;
import com.iqiyi.hcim.utils.HCPrefUtils;
import com.iqiyi.hcim.utils.L;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Logs the user in and out on the IM connection, one step at a time on its own thread. After a
 * lost session it logs in again, at most MAX_REPEAT times until a login succeeds or the network or
 * the user comes back (resetRepeatCount).
 */
public enum HCLogin {
    INSTANCE;

    private static final int MAX_REPEAT = 3;

    private Context context;
    private ImDevice device = new ImDevice(null);
    /**
     * volatile because callers' threads write it and the worker thread reads it.
     */
    private volatile ImLoginInfo loginInfo;
    private final AtomicInteger repeatCount = new AtomicInteger();
    /**
     * A single thread, so queued steps run strictly in order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static HCLogin getInstance() {
        return INSTANCE;
    }

    public static void init(Context context, String resource) {
        // Application context, so this singleton does not hold on to an activity.
        INSTANCE.context = context.getApplicationContext();
        INSTANCE.device = new ImDevice(resource);
    }

    /**
     * Logs this user in; later restarts log in with the same account until logout.
     */
    public void login(final ImLoginInfo loginInfo) {
        // Set before queuing, so an asyncRestart called in between already uses this account.
        this.loginInfo = loginInfo;
        resetRepeatCount();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                doLogin(loginInfo);
            }
        });
    }

    /**
     * Logs in again with the last account, if there is one and tries are left.
     */
    public void asyncRestart() {
        // Read once into a local, so the check, the count and the queued task all refer to the
        // same account.
        final ImLoginInfo info = loginInfo;
        if (info == null) return;
        // The try is counted before it runs: counts 1 to 3 go ahead, and the 4th call gives up
        // until resetRepeatCount.
        if (repeatCount.incrementAndGet() > MAX_REPEAT) {
            L.d("HCLogin asyncRestart, gave up after " + MAX_REPEAT + " tries");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Identity check: if a logout, or a login with another account, happened while
                // this task waited, the stale account is not logged in.
                if (info == loginInfo) doLogin(info);
            }
        });
    }

    public void resetRepeatCount() {
        repeatCount.set(0);
    }

    /**
     * Ends the session; the socket stays open for the other businesses on it. The callback, if
     * any, runs when the logout is done.
     */
    public void logout(final Runnable callback) {
        // Cleared first, so restarts queued or requested after this point skip their login.
        loginInfo = null;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Connector.INSTANCE.logout();
                if (context != null) HCPrefUtils.clear(context);
                if (callback != null) callback.run();
            }
        });
    }

    /**
     * A new session opens with a negotiation on the socket, then the authentication.
     */
    private void doLogin(ImLoginInfo info) {
        // Negotiation is sent only when the socket is up and no session exists yet. Authentication
        // is tried either way, and its result decides the rest.
        if (Connector.INSTANCE.connectSocket().isSuccess() && !Connector.INSTANCE.isQimConnected()) {
            Connector.INSTANCE.negotiate();
        }
        Connector.LoginResult result = Connector.INSTANCE.authenticate(info, device);
        L.d("HCLogin login: " + result);
        // All three results mean a usable session, so the try budget is refilled and messages
        // still marked sending go out again. Any other result leaves the count as it is, for
        // asyncRestart to spend.
        if (result == Connector.LoginResult.OK || result == Connector.LoginResult.REPEAT_LOGIN
                || result == Connector.LoginResult.ALREADY_CONNECTED) {
            resetRepeatCount();
            HCSender.INSTANCE.resendSendingMessages();
        }
    }
}
