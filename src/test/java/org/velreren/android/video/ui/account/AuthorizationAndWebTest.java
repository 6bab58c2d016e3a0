/*
 * Drives the account authorization and web pages under Robolectric against a StandInServer that
 * runs for the whole class; tests seed its records tables and read them back. Each login goes
 * through CommunicationManager's passport module and is awaited with MainLooper.idleUntil on
 * PassportSdk.isLogin before anything is asserted. The partner tests share callFrom, which
 * installs a package and starts InterflowTransferActivity as that caller, and tokenOf, which reads
 * the InterflowObj an activity set as its result. The web test reaches the page's JavaScript
 * bridge by reflection.
 */
package org.velreren.android.video.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.interflow.core.InterflowObj;
import com.iqiyi.passportsdk.login.AuthorizationCall;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.velreren.papaqi.ui.TestUser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.velreren.android.video.ui.account.inspection.PWebViewActivity;
import org.velreren.android.video.ui.account.interflow.AuthorizationActivity;
import org.velreren.android.video.ui.account.interflow.InterflowTransferActivity;
import org.velreren.video.module.icommunication.CommunicationManager;
import org.velreren.video.module.icommunication.ResultCallback;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.server.MainLooper;
import standin.server.StandInServer;

/**
 * The authorization page confirms a new device's login for the signed-in user (a one-time token
 * from the passport, logged in with), and a listed partner app's call, whose token signs in the
 * same user (other apps are refused); the H5 page loads its url with the common params and hands
 * the page's token back as its result.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthorizationAndWebTest {

    /**
     * One instance serves every test in the class, from startServer to stopServer.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void confirmingANewDeviceLogsInWithAOneTimeToken() throws Exception {
        // The test keeps this map and reads it again after the calls below, so it relies on the
        // server updating the row in place.
        Map<String, String> user = new LinkedHashMap<>();
        user.put("uid", "7001");
        user.put("token", "tk-first");
        server.records("passport_user").add(user);
        // Carries the seeded token in its bundle; the empty ResultCallback ignores the answer, and
        // the test waits on PassportSdk.isLogin instead.
        PassportExBean login = PassportExBean.obtain(216);
        login.bundle = new Bundle();
        login.bundle.putString("token", "tk-first");
        CommunicationManager.getInstance().getPassportModule().getDataFromModule(login, new ResultCallback<Object>() {
        });
        MainLooper.idleUntil(PassportSdk::isLogin);
        // Captured before the authorization, so the assertNotEquals below can show that the cookie
        // was replaced.
        String cookie = user.get("authcookie");

        // A type 0 call with a package name; the page is expected to show the new-device text for
        // it rather than an app label.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthorizationActivity.class)
                .putExtra("INTENT_LOGINCALL", new AuthorizationCall(0, "com.example.tv", null));
        AuthorizationActivity activity = Robolectric.buildActivity(AuthorizationActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.psdk_login_authorization_newdevice),
                ((TextView) activity.findViewById(R.id.tv_authorization_name)).getText().toString());
        activity.findViewById(R.id.tv_authorization_ok).performClick();
        // The ok click finishes its work on later looper turns, so the looper is idled until the
        // activity finishes itself.
        MainLooper.idleUntil(activity::isFinishing);

        assertTrue(activity.isFinishing());
        // The first token is used up: the server drops it from the row and issues a new
        // authcookie, and the signed-in PassportSdk user holds that same cookie.
        assertNull(user.get("token"));
        assertNotEquals(cookie, user.get("authcookie"));
        assertEquals(user.get("authcookie"), PassportSdk.getCurrentUser().getAuthCookie());
    }

    /** The partner's call as it enters: the installed app starts InterflowTransferActivity. */
    private static InterflowTransferActivity callFrom(String partner) {
        // Registers the package with the shadow package manager so that the page can read its
        // label, Partner, which the next test expects as the title.
        PackageInfo app = new PackageInfo();
        app.packageName = partner;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = partner;
        app.applicationInfo.nonLocalizedLabel = "Partner";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        // The calling package is set on the shadow before setup, so it is already in place when
        // the activity's onCreate runs.
        ActivityController<InterflowTransferActivity> transfer = Robolectric.buildActivity(InterflowTransferActivity.class,
                new Intent().putExtra("INTENT_LOGINCALL", new AuthorizationCall(3, partner, null)));
        shadowOf(transfer.get()).setCallingPackage(partner);
        return transfer.setup().get();
    }

    private static String tokenOf(Activity activity) {
        // Reads the result the activity set without any parent to receive it; it throws if no
        // result intent or no InterflowObj was set.
        return ((InterflowObj) shadowOf(activity).getResultIntent().getParcelableExtra("EXTRA_INTERFLOW_OBJ")).token;
    }

    @Test
    public void aListedPartnerIsAuthorizedWithATokenThatSignsInTheSameUser() throws Exception {
        // Signs user 7002 in first, so that the token issued later can be checked against that id.
        TestUser.login(server, "7002", "Partner user");
        callFrom("com.example.partner");
        // Robolectric starts no activity on its own, so each hop is built by hand: the transfer
        // activity forwards to PhoneAccountActivity, which then starts the authorization page.
        Intent forwarded = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(PhoneAccountActivity.class, forwarded).setup();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Both hops must carry FLAG_ACTIVITY_FORWARD_RESULT so that the authorization page's
        // result reaches the partner that started the transfer; the AND is non-zero only when both
        // intents have it.
        assertTrue((forwarded.getFlags() & page.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        AuthorizationActivity activity = Robolectric.buildActivity(AuthorizationActivity.class, page).setup().get();
        assertEquals("Partner", ((TextView) activity.findViewById(R.id.tv_authorization_name)).getText().toString());
        activity.findViewById(R.id.tv_authorization_ok).performClick();
        MainLooper.idleUntil(activity::isFinishing);

        CommunicationManager.getInstance().getPassportModule().sendDataToModule(PassportExBean.obtain(201));
        PassportExBean login = PassportExBean.obtain(216);
        login.bundle = new Bundle();
        // The token comes from the InterflowObj that the authorization page set as its result.
        login.bundle.putString("token", tokenOf(activity));
        CommunicationManager.getInstance().getPassportModule().getDataFromModule(login, new ResultCallback<Object>() {
        });
        MainLooper.idleUntil(PassportSdk::isLogin);
        // The token signs in as the same user that authorized it.
        assertEquals("7002", PassportSdk.getCurrentUser().getLoginResponse().getUserId());
    }

    @Test
    public void anUnlistedAppIsRefused() {
        // The refusal happens before any forwarding, so nothing is started, and the result's token
        // field holds the literal TOKEN_FAILED.
        InterflowTransferActivity transfer = callFrom("com.example.other");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("TOKEN_FAILED", tokenOf(transfer));
    }

    @Test
    public void webPageLoadsWithCommonParamsAndReturnsItsToken() throws Exception {
        // start only fires an intent; the activity is built from that intent here.
        PWebViewActivity.start(RuntimeEnvironment.getApplication(), "http://passport.example/pages/verify");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PWebViewActivity activity = Robolectric.buildActivity(PWebViewActivity.class, started).setup().get();
        android.webkit.WebView web = activity.findViewById(R.id.jssdkWebview);
        String loaded = shadowOf(web).getLastLoadedUrl();
        // Only the prefix is checked: the given path comes first, then agenttype and device_id as
        // the first query params, and the params after them are left unpinned.
        assertTrue(loaded, loaded.startsWith("http://passport.example/pages/verify?agenttype=21&device_id="));

        // The page registers its bridge under the name JSSDK; setAccessible lets the reflective
        // call work even when the bridge's class is not public.
        Object bridge = shadowOf(web).getJavascriptInterface("JSSDK");
        Method onResult = bridge.getClass().getMethod("onResult", String.class);
        onResult.setAccessible(true);
        // A JSON result of RESULT_OK with token vt9, which the activity turns into its own
        // RESULT_OK and a token extra before it finishes.
        onResult.invoke(bridge, "{\"result\":\"RESULT_OK\",\"token\":\"vt9\"}");
        MainLooper.idleUntil(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("vt9", shadowOf(activity).getResultIntent().getStringExtra("token"));
    }
}
