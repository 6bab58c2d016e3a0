package org.velreren.android.video.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.velreren.android.corejar.deliver.MessageDelivery;
import org.velreren.video.module.icommunication.CommunicationChannel;
import org.velreren.video.module.icommunication.CommunicationManager;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.server.MainLooper;
import standin.server.StandInServer;

/**
 * SMS login as the login launcher opens it (PhoneAccountActivity, actionid 17): the code is sent,
 * entered and the user is signed in, seen through the passport module and by the deliver cache's
 * login broadcast; a wrong code shows the server's message; logout through the module signs out
 * here and at the server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

    private static StandInServer server;
    private Map<String, String> user;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** A user with a complete profile, so no profile guide follows the login. */
    @Before
    public void addUser() {
        user = new LinkedHashMap<>();
        user.put("uid", "5001");
        user.put("phone", "1380000" + (1000 + server.nextId() % 9000));
        user.put("nickname", "小明同学");
        for (String key : new String[]{"nick_set", "icon", "gender", "birthday", "self_intro"}) {
            user.put(key, "1");
        }
        server.records("passport_user").add(user);
    }

    private PhoneAccountActivity openLoginAndRequestCode() throws Exception {
        PhoneAccountActivity activity = Robolectric.buildActivity(PhoneAccountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhoneAccountActivity.class).putExtra("actionid", 17))
                .setup().get();
        MainLooper.idleUntil(() -> activity.findViewById(R.id.et_phone) != null);
        ((EditText) activity.findViewById(R.id.et_phone)).setText(user.get("phone"));
        activity.findViewById(R.id.tv_submit).performClick();
        MainLooper.idleUntil(() -> verifyPage(activity) != null);
        return activity;
    }

    private static DialogFragment verifyPage(PhoneAccountActivity activity) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("LiteSmsVerifyUI");
    }

    private void enterCode(PhoneAccountActivity activity, String code) {
        ((EditText) verifyPage(activity).getDialog().findViewById(R.id.et_code)).setText(code);
        verifyPage(activity).getDialog().findViewById(R.id.tv_submit).performClick();
    }

    private String sentCode() {
        List<Map<String, String>> sent = server.records("passport_sms");
        assertEquals(user.get("phone"), sent.get(sent.size() - 1).get("phone"));
        return sent.get(sent.size() - 1).get("code");
    }

    private static Object passport(int action) {
        return CommunicationManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(action));
    }

    @Test
    public void smsCodeSignsInAndLogoutSignsOut() throws Exception {
        ReflectionHelpers.setStaticField(MessageDelivery.class, "messageDeliver", null);
        MessageDelivery delivery = MessageDelivery.getInstance();
        PhoneAccountActivity activity = openLoginAndRequestCode();
        enterCode(activity, sentCode());
        MainLooper.idleUntil(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals(true, passport(100));
        assertEquals("5001", passport(103));
        UserInfo info = (UserInfo) passport(101);
        assertEquals("小明同学", info.getLoginResponse().nickname);
        assertEquals(user.get("authcookie"), passport(102));
        assertEquals("5001", delivery.cacheData.getCurUserId());

        CommunicationChannel channel = CommunicationManager.getInstance().getPassportModule();
        channel.sendDataToModule(PassportExBean.obtain(201));
        assertEquals(false, passport(100));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(delivery.cacheData.getCurUserId());
        MainLooper.idleUntil(() -> !user.containsKey("authcookie"));
        assertFalse(user.containsKey("authcookie"));
    }

    @Test
    public void wrongCodeShowsTheServersMessage() throws Exception {
        PhoneAccountActivity activity = openLoginAndRequestCode();
        String wrong = sentCode().equals("000000") ? "111111" : "000000";
        enterCode(activity, wrong);
        MainLooper.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("验证码错误或已过期", shadowOf(dialog).getMessage().toString());
        assertFalse(activity.isFinishing());
        assertEquals(false, passport(100));
        assertNull(passport(103));
    }
}
