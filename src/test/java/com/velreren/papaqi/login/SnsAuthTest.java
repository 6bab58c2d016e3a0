package com.velreren.papaqi.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.velreren.papaqi.login.sdkLogin.PluginStub;
import com.velreren.papaqi.login.sdkLogin.QQAuthActivity;
import com.velreren.papaqi.login.weibo.WbAuthActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SnsAuthTest {

    private final Bundle[] result = new Bundle[1];

    /** Opens the auth screen as its starter does, once the callback is set, and lets the platform answer. */
    private Activity answer(Class<? extends Activity> screen) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void qqAuthReturnsTheTokenToItsStarter() {
        PluginStub.getInstance().loginCallback = bundle -> result[0] = bundle;

        Activity activity = answer(QQAuthActivity.class);

        assertTrue(activity.isFinishing());
        assertFalse(result[0].getString("uid").isEmpty());
        assertFalse(result[0].getString("access_token").isEmpty());
        assertEquals("7776000", result[0].getString("expires_in"));
    }

    @Test
    public void weiboAuthReturnsTheTokenToItsStarter() {
        WbAuthActivity.setLoginCallback(bundle -> result[0] = bundle);

        Activity activity = answer(WbAuthActivity.class);

        assertTrue(activity.isFinishing());
        assertFalse(result[0].getString("uid").isEmpty());
        assertFalse(result[0].getString("access_token").isEmpty());
    }
}
