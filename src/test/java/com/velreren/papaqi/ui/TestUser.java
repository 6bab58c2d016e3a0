/*
 * Gives screen tests a signed-in passport user and a polling wait. login puts a user into the
 * server's passport_user records, asks the passport module to sign in with that user's token, then
 * blocks in await until LoginManager reports a login. await drives Robolectric's main looper, so
 * any test that waits on UI or callbacks can reuse it.
 */
package com.velreren.papaqi.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.velreren.papaqi.login.LoginManager;

import org.velreren.video.module.icommunication.CommunicationManager;
import org.velreren.video.module.icommunication.ResultCallback;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/** For the screen tests: a user signed in through the passport module, and waiting on answers. */
public final class TestUser {

    private TestUser() {
    }

    /** Adds a passport user holding a login token and signs in with it (action 216). */
    public static void login(StandInServer server, String uid, String name) {
        Map<String, String> user = new LinkedHashMap<>();
        user.put("uid", uid);
        user.put("nickname", name);
        // The same "token" + uid string is stored on the user record and sent in the bundle below;
        // for uid "8001" both carry "token8001".
        user.put("token", "token" + uid);
        server.records("passport_user").add(user);
        PassportExBean bean = PassportExBean.obtain(216);
        bean.bundle = new Bundle();
        bean.bundle.putString("token", "token" + uid);
        // The callback is left empty, so success is detected only by the wait on
        // LoginManager.isLogin.
        CommunicationManager.getInstance().getPassportModule().getDataFromModule(bean, new ResultCallback() {
        });
        await(LoginManager::isLogin);
    }

    /** Runs the main looper (its clock too) until done, at most about ten seconds. */
    public static void await(BooleanSupplier done) {
        // Up to 400 rounds: each moves the looper clock 20 ms (8 s in all) and sleeps 10 ms so
        // other threads, such as the server's, can answer.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checked once more after the loop, so a condition met in the last round passes and one
        // never met fails with "timed out".
        assertTrue("timed out", done.getAsBoolean());
    }
}
