/*
 * Runs the IM session end to end under Robolectric against a local server. Each test starts the
 * server and both services as the app does, signs users in through the real login pages, and
 * checks the server's "im" records (login, ack, relay, logout) together with the SDK's connection
 * state and the message screen's rows. Helpers drive the SMS login, a second device's own Arcane
 * connection and raw packet sending; await is given a supplier that yields null until its
 * condition holds. After each test HCLogin logs out and is waited for before the server stops.
 */
package com.iqiyi.hcim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.server.MainLooper.await;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.protobuf.nano.MessageNano;
import com.iqiyi.hcim.connector.Arcane;
import com.iqiyi.hcim.connector.Connector;
import com.iqiyi.hcim.connector.PacketConverter;
import com.iqiyi.hcim.connector.Spell;
import com.iqiyi.hcim.core.im.HCLogin;
import com.iqiyi.hcim.core.im.HCPing;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.core.im.HCSender;
import com.iqiyi.hcim.entity.BaseMessage;
import com.iqiyi.hcim.proto.nano.ProtoPackets.QAuth;
import com.iqiyi.hcim.proto.nano.ProtoPackets.QAuthResponse;
import com.iqiyi.hcim.proto.nano.ProtoPackets.QMessage;
import com.iqiyi.hcim.proto.nano.ProtoPackets.QNotice;
import com.iqiyi.hcim.proto.nano.ProtoPackets.QYOneMessage;
import com.iqiyi.hcim.service.BroadcastCenter;
import com.iqiyi.hcim.service.IMService;
import com.iqiyi.hcim.service.conn.ConnState;
import com.iqiyi.hcim.utils.encode.EncoderUtils;
import com.iqiyi.nexus.ArcaneConnection;
import com.iqiyi.nexus.ArcaneFuture;
import com.iqiyi.nexus.ConnectionConfiguration;
import com.iqiyi.nexus.filter.ArcaneTypeFilter;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.x_imsdk.core.a.ImLoginHelper;
import com.iqiyi.x_imsdk.core.entity.common.CommonMessageEntity;
import com.iqiyi.x_imsdk.core.message.MessageStore;
import com.iqiyi.x_imsdk.core.service.PPMessageService;
import com.velreren.papaqi.PPQHomeActivity;
import com.velreren.papaqi.R;
import com.velreren.papaqi.im.ui.MessagesActivity;
import com.velreren.papaqi.login.helper.PhoneLoginLauncher;
import com.velreren.papaqi.ui.TestUser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.interflow.InterflowActivity;
import org.velreren.video.module.icommunication.CommunicationManager;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import standin.server.ImSockets;
import standin.server.StandInServer;

/**
 * The IM session from the app's start: PPQApplication starts the IM SDK and both services; users
 * sign in as the app has them do (the login launcher's SMS page), which logs them in to IM. Ann is
 * 1001, Bob 1002; a second device signs in at the passport and talks to the IM service itself.
 */
@RunWith(RobolectricTestRunner.class)
public class ImSessionTest {

    private StandInServer server;
    private Application app;
    /**
     * Every service start seen so far, in order; the shadow hands out each started Intent only
     * once, so they are kept here for awaitStart to count.
     */
    private final List<Intent> started = new ArrayList<>();
    private Map<String, String> ann;
    private Map<String, String> bob;

    @Before
    public void startApp() throws Exception {
        // The server is started first, because account writes the users into its passport_user
        // records.
        server = StandInServer.start();
        ann = account("1001", "Ann");
        bob = account("1002", "Bob");
        app = RuntimeEnvironment.getApplication();
        // the launcher hears the passport once for the process; this test's app is a new one
        ReflectionHelpers.setStaticField(PhoneLoginLauncher.class, "passportReceiver", null);
        // PPQApplication starts the message service, HCSDK's init the IM service when it is done;
        // the message service's binding to the IM service counts as a start too.
        Robolectric.buildService(PPMessageService.class, awaitStart(PPMessageService.class, 1)).create().startCommand(0, 1);
        // The IM service's second recorded start is the one built and run, with start id 2.
        Intent imService = awaitStart(IMService.class, 2);
        Robolectric.buildService(IMService.class, imService).create().startCommand(0, 2);
        // its set-up thread has begun joining the connector once its broadcast receiver is in
        await(() -> shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(wrapper -> wrapper.broadcastReceiver instanceof BroadcastCenter) ? true : null);
    }

    @After
    public void stop() throws InterruptedException {
        // Cleared again so that a receiver registered in this test's app is not kept for the next
        // one.
        ReflectionHelpers.setStaticField(PhoneLoginLauncher.class, "passportReceiver", null);
        CountDownLatch done = new CountDownLatch(1);
        // Logout runs asynchronously and its callback counts down the latch; the wait is capped at
        // 20 s so that a logout that never finishes cannot block the server's stop.
        HCLogin.INSTANCE.logout(done::countDown);
        done.await(20, TimeUnit.SECONDS);
        server.stop();
    }

    @Test
    public void appLoginLogsInToImAndLogoutEndsTheSession() throws Exception {
        // appLogin returns only once the connector is connected and the server's last im record
        // carries Ann's uid.
        appLogin(ann);
        assertEquals(Map.of("event", "login", "uid", "1001"), last("im"));
        // the config the service restarts with is the one the app set
        assertTrue(HCSDK.INSTANCE.fillStoreConfig(app));
        assertEquals("miho", HCSDK.INSTANCE.getConfig().getServiceName());

        // The passport module event sent here must end the IM session: the state turns to
        // STATE_LOGOUT and the server records a logout for 1001.
        CommunicationManager.getInstance().getPassportModule().sendDataToModule(PassportExBean.obtain(201));
        await(() -> ConnState.INSTANCE.getConnState() == ConnState.STATE_LOGOUT ? true : null);
        assertFalse(Connector.INSTANCE.isQimConnected());
        assertEquals(Map.of("event", "logout", "uid", "1001"), last("im"));
    }

    @Test
    public void messageReachesTheOtherUserAndIsAckedOnce() throws Exception {
        appLogin(ann);
        ArcaneConnection bob = secondDevice(this.bob);

        // The future is registered before Ann sends, so the packet cannot reach Bob before
        // anything is listening for it.
        ArcaneFuture bobsInbox = bob.send(new ArcaneTypeFilter(2));
        HCSender.INSTANCE.sendMessage(new BaseMessage("hello Bob").setTo("1002"));
        QYOneMessage got = bobsInbox.await(10, TimeUnit.SECONDS);
        assertEquals("hello Bob", got.getMsg().body);
        assertEquals("1001", got.getMsg().from);
        // the service acked Ann's message: it joins her list as sent
        await(() -> MessageStore.getMessages().isEmpty() ? null : true);
        assertEquals("hello Bob", MessageStore.getMessages().get(0).getContent());
        assertEquals(1002L, MessageStore.getMessages().get(0).getSessionId());

        QMessage reply = new QMessage();
        reply.mId = "m-2";
        reply.to = "1001";
        reply.body = "hi Ann";
        // from is left unset in Bob's packet, yet the assertions below require sender 1002, so the
        // sender is supplied on the way to Ann.
        send(bob, new QYOneMessage().setMsg(reply));
        CommonMessageEntity received = await(() -> MessageStore.getMessages().size() < 2 ? null
                : MessageStore.getMessages().get(1));
        assertEquals("hi Ann", received.getContent());
        assertEquals(1002L, received.getSenderId());
        // Ann's client acked it to the service
        await(() -> "ack".equals(last("im").get("event")) ? true : null);
        assertEquals("m-2", last("im").get("id"));
        // Bob resends it, then says more: the resent one keeps its one row
        send(bob, new QYOneMessage().setMsg(reply));
        reply.mId = "m-3";
        send(bob, new QYOneMessage().setMsg(reply));
        await(() -> MessageStore.getMessages().size() < 3 ? null : true);
        assertEquals("m-3", MessageStore.getMessages().get(2).getMessageId());
        bob.close();
    }

    @Test
    public void pingKeepsTheSession() throws Exception {
        // The server drops a connection idle for 1.5 s; the loop pings every 400 ms, well inside
        // that limit.
        server.part(ImSockets.class).setIdleMillis(1500);
        appLogin(ann);
        for (int i = 0; i < 8; i++) {
            HCPing.INSTANCE.sendOnChildThread();
            Thread.sleep(400);
        }
        // 3.2 s in all, more than twice the idle limit: still the first and only login
        assertTrue(ConnState.INSTANCE.isValidState());
        // A dropped and re-made connection would add a second login record, so exactly one shows
        // the session lasted.
        assertEquals(1, new ArrayList<>(server.records("im")).stream().filter(r -> "login".equals(r.get("event"))).count());
    }

    @Test
    public void wrongTokenFailsTheLogin() {
        // No app login comes first; the token is not the account's authcookie, so the server must
        // refuse it.
        ImLoginHelper.login("1001", "stolen", "Ann");
        await(() -> ConnState.INSTANCE.getConnState() == ConnState.STATE_LOGIN_INCORRECT ? true : null);
        assertFalse(Connector.INSTANCE.isQimConnected());
        assertEquals("login failed", last("im").get("event"));
    }

    @Test
    public void messagesScreenShowsEachUsersRowsOnce() throws Exception {
        MessagesActivity screen = openMessagesScreen();
        appLogin(ann);
        BaseMessage hello = new BaseMessage("hello Bob").setTo("1002");
        HCSender.INSTANCE.sendMessage(hello);
        // sent again, as after a new login: the service relays it twice, Ann's list has it once
        HCSender.INSTANCE.sendMessage(hello);
        await(() -> new ArrayList<>(server.records("im")).stream().filter(r -> "relay".equals(r.get("event"))).count() == 2 ? true : null);
        // Four rows: the three the screen shows without messages (the count the conflict test
        // expects for Bob) plus one for hello Bob; had both relays become rows, there would be
        // five.
        TestUser.await(() -> rows(screen).getAdapter().getItemCount() == 4 && row(screen, 3) != null);
        assertTrue(hello.getDate() > 0);
        // The row's time is the message's own date in MM-dd HH:mm, so sending must have set
        // hello's date.
        String sent = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(hello.getDate());
        assertRow(row(screen, 3), "1001", "hello Bob", sent);

        // Ann signs out, Bob signs in on this device: the service hands him what waited
        CommunicationManager.getInstance().getPassportModule().sendDataToModule(PassportExBean.obtain(201));
        await(() -> ConnState.INSTANCE.getConnState() == ConnState.STATE_LOGOUT ? true : null);
        appLogin(bob);
        // Waits until Bob's row has its sender name and his client has acked what waited; the row
        // must still show Ann as the sender, with the same text and time.
        TestUser.await(() -> rows(screen).getAdapter().getItemCount() == 4 && row(screen, 3) != null
                && ((TextView) row(screen, 3).findViewById(R.id.tv_message_sender_name)).getText().length() > 0
                && "ack".equals(last("im").get("event")));
        assertRow(row(screen, 3), "1001", "hello Bob", sent);
    }

    @Test
    public void aConflictEndsTheSessionSoTheNextUserSeesOnlyTheirRows() throws Exception {
        MessagesActivity screen = openMessagesScreen();
        appLogin(ann);
        // 1003 has no account here; only the row on Ann's screen matters.
        HCSender.INSTANCE.sendMessage(new BaseMessage("hello Carl").setTo("1003"));
        TestUser.await(() -> rows(screen).getAdapter().getItemCount() == 4);
        // Ann signs in elsewhere, signs out here, and Bob signs in on this device
        secondDevice(ann);
        await(() -> ConnState.INSTANCE.getConnState() == ConnState.STATE_CONFLICT ? true : null);
        CommunicationManager.getInstance().getPassportModule().sendDataToModule(PassportExBean.obtain(201));
        appLogin(bob);
        // The state text, first child of the list's parent, reads online only once Bob's session
        // is up; by then Ann's row must be gone, leaving 3.
        TestUser.await(() -> screen.getString(R.string.messages_state_online).equals(((TextView) ((ViewGroup) rows(screen)
                .getParent()).getChildAt(0)).getText().toString()));
        assertEquals(3, rows(screen).getAdapter().getItemCount());
    }

    @Test
    public void messagesScreenFollowsTheLoginAndCountsFeedNotices() throws Exception {
        MessagesActivity screen = openMessagesScreen();
        TextView state = (TextView) ((ViewGroup) rows(screen).getParent()).getChildAt(0);
        appLogin(ann);
        TestUser.await(() -> screen.getString(R.string.messages_state_online).equals(state.getText().toString()));

        QNotice notice = new QNotice();
        notice.mId = "n-1";
        notice.to = "1001";
        notice.business = "feed";
        notice.body = "comment";
        // A feed notice from Bob's device to Ann; row 2's red dot must count it as 1.
        send(secondDevice(bob), new QYOneMessage().setNotice(notice));
        TestUser.await(() -> row(screen, 2) != null
                && "1".equals(((TextView) row(screen, 2).findViewById(R.id.red_dot_container)).getText().toString()));

        // Ann signs in on a second device: this one is told by the screen
        secondDevice(ann);
        TestUser.await(() -> screen.getString(R.string.messages_state_conflict).equals(state.getText().toString()));
    }

    @Test
    public void networkChangeGoesToTheSdkLogUploadedOnWifi() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connectivity shadow reports a connected Wi-Fi network, then the broadcast tells the
        // SDK the network changed.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Map<String, String> upload = await(() -> new ArrayList<>(server.records("im_log")).stream()
                .filter(r -> r.get("body").contains("Broadcast connChanged")).findFirst().orElse(null));
        // the file's header line and its lines, as one JSON
        JSONObject log = new JSONObject(upload.get("body"));
        assertEquals("2", log.getString("p"));
        assertTrue(log.getString("content").contains(" Broadcast connChanged: "));
    }

    /**
     * Drains every newly started service Intent into started, then returns the given service's
     * times-th start (counted from 1), or null so that await keeps polling; e.g. times 2 waits for
     * the second IMService start even if the first was drained earlier.
     */
    private Intent awaitStart(Class<?> service, int times) {
        return await(() -> {
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) started.add(intent);
            List<Intent> of = started.stream()
                    .filter(intent -> intent.getComponent().getClassName().equals(service.getName())).collect(Collectors.toList());
            return of.size() >= times ? of.get(times - 1) : null;
        });
    }

    /** A passport account with its profile complete, so no profile page follows its login. */
    private Map<String, String> account(String uid, String name) {
        Map<String, String> user = new LinkedHashMap<>();
        user.put("uid", uid);
        // The phone is 1380000 followed by the uid, e.g. 13800001001 for Ann; lastCode and the
        // login pages find the user by it.
        user.put("phone", "1380000" + uid);
        user.put("nickname", name);
        for (String key : new String[]{"nick_set", "icon", "gender", "birthday", "self_intro"}) {
            user.put(key, "1");
        }
        server.records("passport_user").add(user);
        return user;
    }

    /**
     * The latest SMS code sent to this user's phone: reduce keeps the last match, and get throws
     * when no SMS was sent yet.
     */
    private String lastCode(Map<String, String> user) {
        return new ArrayList<>(server.records("passport_sms")).stream().filter(sms -> user.get("phone").equals(sms.get("phone")))
                .reduce((first, second) -> second).get().get("code");
    }

    /**
     * Signs in as a comment panel has the user do: the login launcher asks the partner app first,
     * which answers TOKEN_FAILED, so its page falls back to the SMS page.
     */
    private void appLogin(Map<String, String> user) {
        // Each page is taken from the next started activity in turn, so these steps must keep this
        // order.
        PhoneLoginLauncher.login(app, null);
        Robolectric.buildActivity(PhoneAccountActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        ActivityController<InterflowActivity> partner = Robolectric.buildActivity(InterflowActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        partner.get().findViewById(org.velreren.android.video.ui.account.R.id.tv_btn1).performClick();
        // The partner page's answer comes back to it as a new intent; only after that is the SMS
        // page's activity started.
        partner.newIntent(shadowOf(app).getNextStartedActivity());
        PhoneAccountActivity page = Robolectric.buildActivity(PhoneAccountActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        await(() -> page.findViewById(org.velreren.android.video.ui.account.R.id.et_phone));
        ((EditText) page.findViewById(org.velreren.android.video.ui.account.R.id.et_phone)).setText(user.get("phone"));
        page.findViewById(org.velreren.android.video.ui.account.R.id.tv_submit).performClick();
        // The code dialog is found by its fragment tag once it is shown.
        DialogFragment verify = await(() -> (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("LiteSmsVerifyUI"));
        ((EditText) verify.getDialog().findViewById(org.velreren.android.video.ui.account.R.id.et_code)).setText(lastCode(user));
        verify.getDialog().findViewById(org.velreren.android.video.ui.account.R.id.tv_submit).performClick();
        // Returns only when the SDK state is valid, the connector is up and the server's latest im
        // record is this user's, so records left by an earlier user cannot satisfy it.
        await(() -> ConnState.INSTANCE.isValidState() && Connector.INSTANCE.isQimConnected()
                && user.get("uid").equals(last("im").get("uid")) ? true : null);
    }

    /** The user signs in by SMS on a second device, which then logs in to IM on its own connection. */
    private ArcaneConnection secondDevice(Map<String, String> user) throws Exception {
        String query = "phone=" + user.get("phone");
        // An SMS is requested first so that lastCode finds a code for this phone.
        new URL("http://127.0.0.1:" + server.port() + "/passport/sms/send?" + query).openStream().close();
        byte[] answer = new URL("http://127.0.0.1:" + server.port() + "/passport/sms/login?" + query
                + "&code=" + lastCode(user) + "&device_id=second").openStream().readAllBytes();
        // The login answer must contain the authcookie that the server put into this user's map;
        // it then serves as the IM token.
        assertTrue(new String(answer, StandardCharsets.UTF_8).contains(user.get("authcookie")));
        ArcaneConnection device = connect();
        assertEquals("A00000", imLogin(device, user.get("uid"), user.get("authcookie")).code);
        return device;
    }

    private static ArcaneConnection connect() throws Exception {
        ArcaneConnection connection = new ArcaneConnection(new ConnectionConfiguration("miho"));
        connection.connect();
        return connection;
    }

    private static QAuthResponse imLogin(ArcaneConnection connection, String uid, String token) throws Exception {
        // The answer future is registered before the auth packet goes out, so the reply cannot be
        // missed.
        ArcaneFuture answer = connection.send(new ArcaneTypeFilter(5));
        QAuth auth = new QAuth();
        // e.g. 1001-login for Ann.
        auth.mId = uid + "-login";
        auth.uid = uid;
        auth.token = token;
        send(connection, new QYOneMessage().setAuth(auth));
        return answer.await(10, TimeUnit.SECONDS).getAuthrsp();
    }

    private MessagesActivity openMessagesScreen() {
        PPQHomeActivity home = Robolectric.buildActivity(PPQHomeActivity.class).setup().get();
        home.findViewById(R.id.ppq_home_messages).performClick();
        return Robolectric.buildActivity(MessagesActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private static RecyclerView rows(MessagesActivity screen) {
        // The screen's root holds the state text at child 0 and the message list at child 1; the
        // tests read both by position.
        ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        return (RecyclerView) root.getChildAt(1);
    }

    private static View row(MessagesActivity screen, int position) {
        RecyclerView.ViewHolder holder = rows(screen).findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static void assertRow(View row, String sender, String text, String time) {
        assertEquals(sender, ((TextView) row.findViewById(R.id.tv_message_sender_name)).getText().toString());
        assertEquals(text, ((TextView) row.findViewById(R.id.message_content_tv)).getText().toString());
        assertEquals(time, ((TextView) row.findViewById(R.id.tv_message_send_time)).getText().toString());
    }

    private static void send(ArcaneConnection connection, QYOneMessage message) {
        byte[] body = MessageNano.toByteArray(message);
        // Each packet is framed by Spell with type 3, the body's length and its MD5, then wrapped
        // for the connection; send must report success.
        assertTrue(connection.send(new PacketConverter(
                new Arcane(Spell.build(3, body.length, EncoderUtils.encodeMD5Byte(body)), body))));
    }

    private Map<String, String> last(String records) {
        List<Map<String, String>> list = server.records(records);
        // An empty map when nothing is recorded, so a get on it returns null instead of failing.
        return list.isEmpty() ? Map.of() : list.get(list.size() - 1);
    }
}
