/*
 * Robolectric tests that drive the account login screens against one in-process server, which is
 * started before the first test and stopped after the last. Before each test, addUser puts a fresh
 * user record on that server, and the tests read that same map to see what the server changed. The
 * helpers open a screen and then run the main looper until a page shows. A dialog page is found by
 * its fragment tag, and a full page by the fragment in the account container. Intents the app
 * fires are picked up in the order they were started. Results are read back by querying the
 * passport module, the deliver cache and the server's records.
 */
package org.velreren.android.video.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.velreren.papaqi.PPQHomeActivity;
import com.velreren.papaqi.login.sdkLogin.QQAuthActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.velreren.android.corejar.deliver.MessageDelivery;
import org.velreren.android.video.ui.account.inspection.BindPhoneUI;
import org.velreren.android.video.ui.account.inspection.InspectSafeUI;
import org.velreren.android.video.ui.account.inspection.PrimaryDeviceUI;
import org.velreren.android.video.ui.account.interflow.InterflowActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.login.LoginBySMSUI;
import org.velreren.context.AppContext;
import org.velreren.video.module.deliver.exbean.MdbQos;
import org.velreren.video.module.icommunication.CommunicationChannel;
import org.velreren.video.module.icommunication.CommunicationManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.server.MainLooper;
import standin.server.StandInServer;
import standin.sns.StandInAccounts;

/**
 * SMS login as the login launcher opens it (PhoneAccountActivity, actionid 17), once the partner app
 * has fallen back to it: the code is sent, entered and the user is signed in, seen through the
 * passport module and by the deliver cache's login broadcast; a wrong code shows the server's
 * message; logout through the module signs out here and at the server. A number with two accounts
 * on this device offers both. After a QQ login the account binds a phone, and on a new device
 * moves its primary device, each after a code to the phone. The lite page (the home's login button)
 * offers one-tap login with the SIM's number once the protocol is ticked, and after logout the last
 * way's re-login.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

    /**
     * Shared by every test in the class, so its records build up across tests; each test therefore
     * adds its own user and draws fresh numbers from nextId.
     */
    private static StandInServer server;
    /**
     * The very map stored in the server's passport_user records, so changes the server makes, such
     * as authcookie or primary_device, show up here.
     */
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
        // Gives an eleven-digit number with a four-digit suffix from 1000 to 9999 for a
        // non-negative id; for example, nextId 12345 gives 12345 % 9000 = 3345, then 4345, so the
        // number is 13800004345.
        user.put("phone", "1380000" + (1000 + server.nextId() % 9000));
        user.put("nickname", "小明同学");
        for (String key : new String[]{"nick_set", "icon", "gender", "birthday", "self_intro"}) {
            user.put(key, "1");
        }
        // Adds the map itself rather than a copy, which is what lets the tests observe server-side
        // changes through user.
        server.records("passport_user").add(user);
    }

    /** The login page as the partner's fallback opens it. */
    private static PhoneAccountActivity openLogin() {
        return loginScreen().get();
    }

    private static ActivityController<PhoneAccountActivity> loginScreen() {
        // setup() runs the activity through create, start and resume; skipInterflow is set so that
        // no partner activity starts first, unlike the test that leaves it out and sees
        // InterflowActivity.
        return Robolectric.buildActivity(PhoneAccountActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PhoneAccountActivity.class).putExtra("actionid", 17).putExtra("skipInterflow", true)).setup();
    }

    private static void submit(View page, String phone) {
        ((EditText) page.findViewById(R.id.et_phone)).setText(phone);
        page.findViewById(R.id.tv_submit).performClick();
    }

    /**
     * When this returns, the phone has been submitted and the code page is showing; the code has
     * not been entered yet.
     */
    private PhoneAccountActivity openLoginAndRequestCode() throws Exception {
        PhoneAccountActivity activity = openLogin();
        submit(showing(activity, LoginBySMSUI.class), user.get("phone"));
        page(activity, "LiteSmsVerifyUI");
        return activity;
    }

    /** The dialog page of the tag, once it shows. */
    private static Dialog page(FragmentActivity activity, String tag) throws Exception {
        // The fragment can exist before its dialog is made or shown, so all three must hold;
        // idleUntil keeps running the main looper until they do.
        MainLooper.idleUntil(() -> {
            DialogFragment page = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
            return page != null && page.getDialog() != null && page.getDialog().isShowing();
        });
        // Looked up again after the wait, because the lambda's local cannot be returned.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private static void enterCode(FragmentActivity activity, String code) throws Exception {
        Dialog verify = page(activity, "LiteSmsVerifyUI");
        ((EditText) verify.findViewById(R.id.et_code)).setText(code);
        verify.findViewById(R.id.tv_submit).performClick();
    }

    /**
     * Uses the latest passport_sms record and fails if it went to another number; an empty list
     * makes get(-1) throw.
     */
    private static String sentCode(String phone) {
        List<Map<String, String>> sent = server.records("passport_sms");
        assertEquals(phone, sent.get(sent.size() - 1).get("phone"));
        return sent.get(sent.size() - 1).get("code");
    }

    /** Enters the code sent to phone, once the code page shows. */
    private static void enterSentCode(FragmentActivity activity, String phone) throws Exception {
        // Waits for the code page before reading the code, so that the request that shows the page
        // has already been answered.
        page(activity, "LiteSmsVerifyUI");
        enterCode(activity, sentCode(phone));
    }

    /** The page of the type, once the account activity shows it; its view. */
    private static View showing(PhoneAccountActivity activity, Class<?> type) throws Exception {
        // Pages replace one another in the same container, so this waits until the fragment there
        // is an instance of the wanted type, not merely any fragment.
        MainLooper.idleUntil(() -> type.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.phone_account_container)));
        return activity.getSupportFragmentManager().findFragmentById(R.id.phone_account_container).getView();
    }

    private static <T extends Activity> T started(Class<T> type) {
        // Each call takes the next intent off the application's queue, so tests must call this in
        // the order the activities were launched; an empty queue gives null and a
        // NullPointerException at the next line.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The lite login as the home's login button opens it. */
    private static LiteAccountActivity openLite() {
        // The click only fires an intent; started then takes that intent and builds the lite
        // activity from it.
        Robolectric.buildActivity(PPQHomeActivity.class).setup().get().findViewById(R.id.ppq_home_login).performClick();
        return started(LiteAccountActivity.class);
    }


    /**
     * Wraps the action in a PassportExBean and returns the module's raw answer, which callers
     * compare or cast.
     */
    private static Object passport(int action) {
        return CommunicationManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(action));
    }

    @Test
    public void smsCodeSignsInAndLogoutSignsOut() throws Exception {
        // Clears the singleton field before getInstance, so the delivery watched here is not one
        // that an earlier test signed in.
        ReflectionHelpers.setStaticField(MessageDelivery.class, "messageDeliver", null);
        MessageDelivery delivery = MessageDelivery.getInstance();
        PhoneAccountActivity activity = openLoginAndRequestCode();
        enterSentCode(activity, user.get("phone"));
        // The page finishing is the sign the login went through; the passport and cache checks
        // follow from it.
        MainLooper.idleUntil(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals(true, passport(100));
        assertEquals("5001", passport(103));
        UserInfo info = (UserInfo) passport(101);
        assertEquals("小明同学", info.getLoginResponse().nickname);
        // The expected cookie comes from the server's record for this user, so the module and the
        // server must agree.
        assertEquals(user.get("authcookie"), passport(102));
        assertEquals("5001", delivery.cacheData.getCurUserId());

        CommunicationChannel channel = CommunicationManager.getInstance().getPassportModule();
        // After logout the module answers at once (checked right after), but the delivery cache
        // clears only once the main looper has run, and the server drops the cookie later still,
        // hence the idle and the wait.
        channel.sendDataToModule(PassportExBean.obtain(201));
        assertEquals(false, passport(100));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(delivery.cacheData.getCurUserId());
        MainLooper.idleUntil(() -> !user.containsKey("authcookie"));
        assertFalse(user.containsKey("authcookie"));
    }

    @Test
    public void signedInUsersMdbLogIsDelivered() throws Exception {
        ReflectionHelpers.setStaticField(MessageDelivery.class, "messageDeliver", null);
        MessageDelivery delivery = MessageDelivery.getInstance();
        PhoneAccountActivity activity = openLoginAndRequestCode();
        enterSentCode(activity, user.get("phone"));
        MainLooper.idleUntil(activity::isFinishing);
        MdbQos qos = new MdbQos();
        qos.setDeviceId("2");
        assertTrue(delivery.isDeliverMBD(qos));
    }

    @Test
    public void wrongCodeShowsTheServersMessage() throws Exception {
        PhoneAccountActivity activity = openLoginAndRequestCode();
        // Picks a code that cannot match: a sent code of 000000 gives 111111, and any other code
        // gives 000000.
        String wrong = sentCode(user.get("phone")).equals("000000") ? "111111" : "000000";
        enterCode(activity, wrong);
        MainLooper.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("验证码错误或已过期", shadowOf(dialog).getMessage().toString());
        assertFalse(activity.isFinishing());
        assertEquals(false, passport(100));
        // A failed code leaves no user id behind in the module.
        assertNull(passport(103));
    }

    @Test
    public void closingTheCodePageClosesTheLiteHostButReturnsToTheLoginPage() throws Exception {
        LiteAccountActivity lite = openLite();
        Dialog login = page(lite, "LiteSmsLoginUI");
        ((EditText) login.findViewById(R.id.et_phone)).setText(user.get("phone"));
        login.findViewById(R.id.tv_submit).performClick();
        page(lite, "LiteSmsVerifyUI").findViewById(R.id.iv_close).performClick();
        assertTrue(lite.isFinishing());

        PhoneAccountActivity activity = openLoginAndRequestCode();
        page(activity, "LiteSmsVerifyUI").findViewById(R.id.iv_close).performClick();
        assertFalse(activity.isFinishing());
        showing(activity, LoginBySMSUI.class);
    }

    @Test
    public void numberWithTwoAccountsOffersBothAndSignsInTheChosenOne() throws Exception {
        // Ties the record to this app's device id; the copy below inherits it, so both accounts
        // sit on this device with the same phone.
        user.put("device", AppContext.getDeviceId(RuntimeEnvironment.getApplication()));
        // A copy, so that changing uid and nickname leaves the first record as it was.
        Map<String, String> second = new LinkedHashMap<>(user);
        second.put("uid", "5002");
        second.put("nickname", "小红同学");
        server.records("passport_user").add(second);
        ActivityController<PhoneAccountActivity> screen = loginScreen();
        submit(showing(screen.get(), LoginBySMSUI.class), user.get("phone"));
        MainLooper.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // turned while the choice shows: the re-made choice has no accounts and closes; asking again offers them
        screen.recreate();
        // Lets the recreated activity run its posted work, after which the account-choice fragment
        // is gone (checked next).
        shadowOf(Looper.getMainLooper()).idle();
        PhoneAccountActivity activity = screen.get();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("multiAccount"));
        // Clears the shadow's last dialog, so the wait below sees only the choice from the new
        // submit and not the one shown before recreate.
        ShadowAlertDialog.reset();
        submit(showing(activity, LoginBySMSUI.class), user.get("phone"));
        MainLooper.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // Items follow the order the records were added to the server: the first user, then the
        // copy.
        assertEquals("小明同学", choice.getListView().getItemAtPosition(0));
        assertEquals("小红同学", choice.getListView().getItemAtPosition(1));
        // Index 1 is the second record, so the signed-in uid must be 5002.
        shadowOf(choice).clickOnItem(1);
        MainLooper.idleUntil(activity::isFinishing);
        assertEquals("5002", passport(103));
    }

    @Test
    public void loginPageAsksThePartnerFirstAndFallsBackToSms() throws Exception {
        Robolectric.buildActivity(PhoneAccountActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PhoneAccountActivity.class).putExtra("actionid", 17)).setup();
        // Without skipInterflow, the login page's first started activity is the partner's, not the
        // SMS page.
        Intent partner = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<InterflowActivity> interflow = Robolectric.buildActivity(InterflowActivity.class, partner).setup();
        interflow.get().findViewById(R.id.tv_btn1).performClick();
        // Hands the activity started by the button click back to the interflow activity as a new
        // intent; the next queued intent is then the fallback PhoneAccountActivity.
        interflow.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        PhoneAccountActivity fallback = started(PhoneAccountActivity.class);
        submit(showing(fallback, LoginBySMSUI.class), user.get("phone"));
        enterSentCode(fallback, user.get("phone"));
        MainLooper.idleUntil(fallback::isFinishing);
        // Signing in on the fallback also finishes the interflow activity that led to it.
        assertTrue(interflow.get().isFinishing());
        assertEquals("5001", passport(103));
    }

    @Test
    public void qqAccountWithoutAPhoneBindsANumberAfterItsSafetyCheck() throws Exception {
        PhoneAccountActivity activity = openLogin();
        // The other-ways row fills in after start-up, so this waits for the view tagged 1, whose
        // click starts QQAuthActivity.
        MainLooper.idleUntil(() -> activity.findViewById(R.id.other_way_view).findViewWithTag(1) != null);
        activity.findViewById(R.id.other_way_view).findViewWithTag(1).performClick();
        started(QQAuthActivity.class);
        // The user's own phone already belongs to an account, and binding it is refused with the
        // server's message.
        submit(showing(activity, BindPhoneUI.class), user.get("phone"));
        MainLooper.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("该手机号不可绑定", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // A number drawn in the same way with another prefix, so that no record holds it yet.
        String phone = "1370000" + (1000 + server.nextId() % 9000);
        submit(showing(activity, BindPhoneUI.class), phone);
        showing(activity, InspectSafeUI.class).findViewById(R.id.tv_submit).performClick();
        enterSentCode(activity, phone);
        MainLooper.idleUntil(activity::isFinishing);
        assertEquals(phone, PassportSdk.getCurrentUser().getUserAccount());
        assertNotNull(new ArrayList<>(server.records("passport_user")).stream().filter(u -> phone.equals(u.get("phone"))
                && String.valueOf(u.get("sns")).startsWith("4:")).findFirst().orElse(null));
    }

    @Test
    public void qqLoginOnANewDeviceChangesThenSetsThePrimaryDeviceAfterItsSafetyCheck() throws Exception {
        // Links this user to the QQ openId the auth screen will report, and gives it a primary
        // device other than this one, so the login is on a new device.
        user.put("sns", "4:" + StandInAccounts.openId(RuntimeEnvironment.getApplication(), "qq"));
        user.put("primary_device", "another-device");
        LiteAccountActivity lite = openLite();
        page(lite, "LiteSmsLoginUI").findViewById(R.id.rl_qq).performClick();
        started(QQAuthActivity.class);
        // The lite host finishes and hands over to a PhoneAccountActivity, which started takes
        // next.
        MainLooper.idleUntil(lite::isFinishing);

        PhoneAccountActivity device = started(PhoneAccountActivity.class);
        showing(device, PrimaryDeviceUI.class).findViewById(R.id.tv_submit).performClick();
        showing(device, InspectSafeUI.class).findViewById(R.id.tv_submit).performClick();
        enterSentCode(device, user.get("phone"));
        MainLooper.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("已更换主设备", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The server writes the new primary device into the user's record, and here that is this
        // app's device id.
        assertEquals(AppContext.getDeviceId(device), user.get("primary_device"));

        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // Without the reset, the wait below would at once find the dismissed change dialog.
        ShadowAlertDialog.reset();
        showing(device, PrimaryDeviceUI.class).findViewById(R.id.tv_submit).performClick();
        MainLooper.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // A second submit on the same page needs no safety check or code and gets a different
        // title.
        assertEquals("已设为主设备", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void liteSmsPageOffersOneTapWithTheSimsNumberAndSignsIn() throws Exception {
        String sim = "1360000" + (1000 + server.nextId() % 9000);
        // The one-tap page reads the SIM line number set here through the telephony shadow.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setLine1Number(sim);
        LiteAccountActivity lite = openLite();
        page(lite, "LiteSmsLoginUI").findViewById(R.id.rl_mobile_login).performClick();

        Dialog oneTap = page(lite, "LiteMobileLoginUI");
        // Masks the number by keeping the first three and the last four digits: 13600004345 is
        // shown as 136****4345.
        assertEquals(sim.substring(0, 3) + "****" + sim.substring(7),
                ((TextView) oneTap.findViewById(R.id.tv_relogin_name)).getText().toString());
        View submit = oneTap.findViewById(R.id.tv_submit);
        assertFalse(submit.isEnabled());
        // getCurrent picks the drawable for the button's present state, so its colour must change
        // once the protocol is ticked.
        int disabled = ((ColorDrawable) submit.getBackground().getCurrent()).getColor();
        ((CheckBox) oneTap.findViewById(R.id.cb_protocol)).setChecked(true);
        assertNotEquals(disabled, ((ColorDrawable) submit.getBackground().getCurrent()).getColor());
        submit.performClick();
        MainLooper.idleUntil(lite::isFinishing);
        assertEquals(sim, PassportSdk.getCurrentUser().getUserAccount());
    }

    @Test
    public void afterLogoutTheLitePageOffersTheLastWaysRelogin() throws Exception {
        PhoneAccountActivity activity = openLoginAndRequestCode();
        enterSentCode(activity, user.get("phone"));
        MainLooper.idleUntil(activity::isFinishing);
        // Logs out after a completed SMS login, so the lite page then offers an SMS re-login
        // rather than the usual first page.
        CommunicationManager.getInstance().getPassportModule().sendDataToModule(PassportExBean.obtain(201));

        LiteAccountActivity lite = openLite();
        Dialog relogin = page(lite, "LiteReSmsLoginUI");
        // The re-login sends the code to the last phone, which is why the code is read for user's
        // phone.
        relogin.findViewById(R.id.rl_submit).performClick();
        enterSentCode(lite, user.get("phone"));
        MainLooper.idleUntil(lite::isFinishing);
        assertEquals(true, passport(100));
        assertEquals("5001", passport(103));
    }
}
