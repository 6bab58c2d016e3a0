package com.iqiyi.impushservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.server.MainLooper.await;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.huawei.android.pushagent.api.PushEventReceiver;
import com.iqiyi.hcim.service.IMService;
import com.iqiyi.impushservice.core.PushServiceManager;
import com.iqiyi.impushservice.utils.MessageUtils;
import com.iqiyi.pushservice.PushService;
import com.iqiyi.pushservice.api.iQiyiPushManager;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.Pushes;
import standin.server.StandInServer;

/**
 * Push from the app's start: the IM service the app starts starts the push client on its socket;
 * the legacy API binds the push service; the vendor receivers hand their messages to the app.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * A fresh server for each test, so records from one test never reach the next.
     */
    private StandInServer server;
    private Application app;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void appRegistersAndAPushArrivesAndIsAcked() {
        startImService();
        String deviceId = PushServiceManager.getDeviceId(app);
        // Reads the record list twice, once to test for emptiness and once to take the first
        // registration.
        Map<String, String> registered = await(() -> server.records("push_register").isEmpty() ? null : server.records("push_register").get(0));
        assertEquals("1", registered.get("app_id"));
        assertEquals("papaqi", registered.get("app_key"));
        assertEquals(deviceId, registered.get("device_id"));

        // App id 1 matches the app_id just registered; the returned id is what the ack and the
        // stored message are keyed by.
        long pushId = server.part(Pushes.class).push(deviceId, 1, "{\"title\":\"hello\"}");
        // Map.equals needs exactly these three entries, so a record with any extra key would not
        // count as the ack.
        await(() -> server.records("push").contains(Map.of("event", "ack", "deviceid", deviceId, "pushid", String.valueOf(pushId))) ? true : null);
        // The message is stored under its push id as a string, and the payload sits inside as an
        // escaped JSON string, not a nested object.
        String stored = app.getSharedPreferences(MessageUtils.STORE, Context.MODE_PRIVATE).getString(String.valueOf(pushId), null);
        assertEquals("{\"appid\":1,\"message\":\"{\\\"title\\\":\\\"hello\\\"}\"}", stored);
    }

    @Test
    public void legacyApiBindsThePushServiceAndGetsItsAnswers() {
        startImService();
        String deviceId = PushServiceManager.getDeviceId(app);
        // Waits for a connect event so the push client is on its socket before the legacy API
        // binds; the stream runs over a copy of the record list.
        await(() -> new ArrayList<>(server.records("push")).stream().anyMatch(r -> "connect".equals(r.get("event"))) ? true : null);
        // the host binds the service the API's intent names
        Intent intent = new Intent("com.iqiyi.pushservice.PushService").setPackage(app.getPackageName());
        PushService service = Robolectric.buildService(PushService.class, intent).create().get();
        // Robolectric does not bind a real service, so the shadow is told which binder to hand to
        // whoever binds this intent.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, PushService.class), service.onBind(intent));
        List<Object> answers = new CopyOnWriteArrayList<>();
        // Every notification's message is appended, so the first entry is the first answer.
        Observer observer = (observable, message) -> answers.add(message);
        iQiyiPushManager.registerListener(observer);
        iQiyiPushManager.init((short) 1, "papaqi", app.getPackageName(), "1.0");
        iQiyiPushManager.startWork(app);
        // Waits until the API has bound, then runs the main looper's queued tasks so the
        // connection callback has run before any message is pushed.
        await(() -> shadowOf(app).getBoundServiceConnections().isEmpty() ? null : true);
        shadowOf(Looper.getMainLooper()).idle();

        // a message to this device's topic comes back through the service's callback
        iQiyiPushManager.pushMessage(app, deviceId, "hi there");
        assertEquals("hi there", await(() -> answers.isEmpty() ? null : answers.get(0)));
        // The listener is registered through a static method, so it is removed before the test
        // ends.
        iQiyiPushManager.unRegisterListener(observer);
    }

    @Test
    public void vendorPassThroughMessagesComeOutAsTheAppsBroadcast() {
        List<Intent> got = new CopyOnWriteArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter("com.iqiyi.pushsdk.PUSH_MSG"), Context.RECEIVER_NOT_EXPORTED);

        // Pass-through set to 1 marks the Xiaomi message as one whose content should reach the
        // app.
        MiPushMessage xiaomi = new MiPushMessage();
        xiaomi.setContent("from Xiaomi");
        xiaomi.setPassThrough(1);
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName())
                .putExtra("key_message", xiaomi));
        // The Huawei receiver gets its message as UTF-8 bytes under "msg", not as a string.
        app.sendBroadcast(new Intent(PushEventReceiver.ACTION_RECEIVE).setPackage(app.getPackageName())
                .putExtra("msg", "from Huawei".getBytes(StandardCharsets.UTF_8)));
        await(() -> got.size() == 2 ? true : null);
        // The order of the checks relies on the two broadcasts arriving in the order they were
        // sent; the app tags Xiaomi messages with type "2" and Huawei ones with "3".
        assertEquals("from Xiaomi", got.get(0).getStringExtra("msg"));
        assertEquals("2", got.get(0).getStringExtra("type"));
        assertEquals("from Huawei", got.get(1).getStringExtra("msg"));
        assertEquals("3", got.get(1).getStringExtra("type"));
    }

    @Test
    public void aBootStartsThePushServiceThatRanBefore() throws Exception {
        // the app asks to hear the boot, which its restarter listens for
        String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS)
                .requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.RECEIVE_BOOT_COMPLETED));
        ShadowProcess.setPid(4242);
        // Creating and destroying the service leaves a record that it has run, which the boot
        // receiver uses to decide whether to restart it.
        Robolectric.buildService(PushService.class).create().destroy();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        await(() -> {
            // Drains the started-service queue and matches on the action, since the restart names
            // the service by its class name there.
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
                if (PushService.class.getName().equals(intent.getAction())) return intent;
            }
            return null;
        });
    }

    /**
     * The IM service as the app's start asks for it (push starts on its socket).
     */
    private void startImService() {
        Intent started = await(() -> {
            // Drains started services until one targets IMService by component, which is how the
            // app's start asks for it.
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
                if (IMService.class.getName().equals(intent.getComponent().getClassName())) return intent;
            }
            return null;
        });
        // Creating the service and delivering one start command (flags 0, start id 1) is what
        // brings up the push client on its socket.
        Robolectric.buildService(IMService.class, started).create().startCommand(0, 1);
    }
}
