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
import com.iqiyi.hcim.proto.nano.ProtoPackets.QMessage;
import com.iqiyi.hcim.proto.nano.ProtoPackets.QYOneMessage;
import com.iqiyi.hcim.service.BroadcastCenter;
import com.iqiyi.hcim.service.IMService;
import com.iqiyi.hcim.service.conn.ConnState;
import com.iqiyi.hcim.utils.encode.EncoderUtils;
import com.iqiyi.nexus.ArcaneConnection;
import com.iqiyi.nexus.ArcaneFuture;
import com.iqiyi.nexus.PluginStubBuilder;
import com.iqiyi.nexus.filter.ArcaneTypeFilter;
import com.iqiyi.x_imsdk.core.a.b_2;
import com.iqiyi.x_imsdk.core.entity.common.CommonMessageEntity;
import com.iqiyi.x_imsdk.core.message.MessageStore;
import com.iqiyi.x_imsdk.core.service.PPMessageService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import standin.server.ImSockets;
import standin.server.StandInServer;

/**
 * The IM session from the app's start: PPQApplication starts the IM SDK and both services, the
 * login launcher's IM facade logs user 1001 in at the stand-in; user 1002 is a second client.
 */
@RunWith(RobolectricTestRunner.class)
public class ImSessionTest {

    private StandInServer server;
    private Application app;
    private final List<Intent> started = new ArrayList<>();

    @Before
    public void startApp() throws Exception {
        server = StandInServer.start();
        server.records("session").add(Map.of("uid", "1001", "token", "token-a"));
        server.records("session").add(Map.of("uid", "1002", "token", "token-b"));
        app = RuntimeEnvironment.getApplication();
        // PPQApplication starts the message service, HCSDK's init the IM service when it is done;
        // the message service's binding to the IM service counts as a start too.
        Robolectric.buildService(PPMessageService.class, awaitStart(PPMessageService.class, 1)).create().startCommand(0, 1);
        Intent imService = awaitStart(IMService.class, 2);
        Robolectric.buildService(IMService.class, imService).create().startCommand(0, 2);
        // its set-up thread has begun joining the connector once its broadcast receiver is in
        await(() -> shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(wrapper -> wrapper.broadcastReceiver instanceof BroadcastCenter) ? true : null);
    }

    @After
    public void stop() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        HCLogin.INSTANCE.logout(done::countDown);
        done.await(20, TimeUnit.SECONDS);
        server.stop();
    }

    @Test
    public void imServiceLogsInToTheStandIn() {
        loginAnn();
        assertEquals(Map.of("event", "login", "uid", "1001"), last("im"));
        // the config the service restarts with is the one the app set
        assertTrue(HCSDK.INSTANCE.fillStoreConfig(app));
        assertEquals("miho", HCSDK.INSTANCE.getConfig().getServiceName());
    }

    @Test
    public void messageReachesTheOtherUserAndIsAcked() throws Exception {
        loginAnn();
        ArcaneConnection bob = loginBob();

        ArcaneFuture bobsInbox = bob.send(new ArcaneTypeFilter(2));
        HCSender.INSTANCE.sendMessage(new BaseMessage("hello Bob").setTo("1002"));
        QYOneMessage got = bobsInbox.await(10, TimeUnit.SECONDS);
        assertEquals("hello Bob", got.getMsg().body);
        assertEquals("1001", got.getMsg().from);
        // the service acked Ann's message: it joins her list as sent
        await(() -> MessageStore.getMessages().isEmpty() ? null : true);
        assertEquals("hello Bob", MessageStore.getMessages().get(0).getContent());

        QMessage reply = new QMessage();
        reply.mId = "m-2";
        reply.to = "1001";
        reply.body = "hi Ann";
        send(bob, new QYOneMessage().setMsg(reply));
        CommonMessageEntity received = await(() -> MessageStore.getMessages().size() < 2 ? null
                : MessageStore.getMessages().get(1));
        assertEquals("hi Ann", received.getContent());
        assertEquals(1002L, received.getSenderId());
        // Ann's client acked it to the service
        await(() -> "ack".equals(last("im").get("event")) ? true : null);
        assertEquals("m-2", last("im").get("id"));
        bob.close();
    }

    @Test
    public void pingKeepsTheSession() throws Exception {
        server.part(ImSockets.class).setIdleMillis(1500);
        loginAnn();
        for (int i = 0; i < 8; i++) {
            HCPing.INSTANCE.sendOnChildThread();
            Thread.sleep(400);
        }
        // 3.2 s in all, more than twice the idle limit: still the first and only login
        assertTrue(ConnState.INSTANCE.isValidState());
        assertEquals(1, server.records("im").stream().filter(r -> "login".equals(r.get("event"))).count());
    }

    @Test
    public void wrongTokenFailsTheLogin() {
        b_2.a("1001", "stolen", "Ann");
        await(() -> ConnState.INSTANCE.getConnState() == ConnState.STATE_LOGIN_INCORRECT ? true : null);
        assertFalse(Connector.INSTANCE.isQimConnected());
        assertEquals("login failed", last("im").get("event"));
    }

    @Test
    public void logoutEndsTheSession() {
        loginAnn();
        b_2.b();
        await(() -> ConnState.INSTANCE.getConnState() == ConnState.STATE_LOGOUT ? true : null);
        assertFalse(Connector.INSTANCE.isQimConnected());
        assertEquals(Map.of("event", "logout", "uid", "1001"), last("im"));
    }

    @Test
    public void networkChangeGoesToTheSdkLogUploadedOnWifi() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Map<String, String> upload = await(() -> server.records("im_log").stream()
                .filter(r -> r.get("body").contains("Broadcast connChanged")).findFirst().orElse(null));
        // the file's header line and its lines, as one JSON
        JSONObject log = new JSONObject(upload.get("body"));
        assertEquals("2", log.getString("p"));
        assertTrue(log.getString("content").contains(" Broadcast connChanged: "));
    }

    private Intent awaitStart(Class<?> service, int times) {
        return await(() -> {
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) started.add(intent);
            List<Intent> of = started.stream()
                    .filter(intent -> intent.getComponent().getClassName().equals(service.getName())).collect(Collectors.toList());
            return of.size() >= times ? of.get(times - 1) : null;
        });
    }

    private void loginAnn() {
        b_2.a("1001", "token-a", "Ann");
        await(() -> ConnState.INSTANCE.isValidState() ? true : null);
    }

    /** User 1002 on a connection of their own. */
    private ArcaneConnection loginBob() throws Exception {
        ArcaneConnection bob = new ArcaneConnection(new PluginStubBuilder("miho"));
        bob.connect();
        ArcaneFuture answer = bob.send(new ArcaneTypeFilter(5));
        QAuth auth = new QAuth();
        auth.mId = "bob-login";
        auth.uid = "1002";
        auth.token = "token-b";
        send(bob, new QYOneMessage().setAuth(auth));
        assertEquals("A00000", answer.await(10, TimeUnit.SECONDS).getAuthrsp().code);
        return bob;
    }

    private static void send(ArcaneConnection connection, QYOneMessage message) {
        byte[] body = MessageNano.toByteArray(message);
        assertTrue(connection.send(new PacketConverter(
                new Arcane(Spell.build(3, body.length, EncoderUtils.encodeMD5Byte(body)), body))));
    }

    private Map<String, String> last(String records) {
        List<Map<String, String>> list = server.records(records);
        return list.get(list.size() - 1);
    }
}
