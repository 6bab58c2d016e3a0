package standin.server;

import com.google.protobuf.nano.MessageNano;
import com.iqiyi.impushservice.proto.nano.PushPacket.PushACK;
import com.iqiyi.impushservice.proto.nano.PushPacket.PushConnect;
import com.iqiyi.impushservice.proto.nano.PushPacket.PushConnectResp;
import com.iqiyi.impushservice.proto.nano.PushPacket.PushMessage;
import com.iqiyi.impushservice.proto.nano.PushPacket.PushOneMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the push service (cloudpush.example), which can't be had here. Its register action
 * (/apis/push/app/register.action) takes an app on a device (app_id, app_key and device_id needed)
 * into records("push_register"). Its channel runs inside the IM socket (ImSockets hands it the
 * frames of business 2, PushPacket): a device connects with its app id and device id, gets the
 * pushes for it (qos 1, kept until it acks them, sent again at its next connect) and acks them; a
 * device's message to a topic (a device id or a uid) is pushed to that device. Connects, pushes,
 * acks and messages go to records("push").
 */
public final class Pushes implements Closeable {

    /**
     * One device's connection: sends a frame body of business 2.
     */
    interface Link {
        void send(byte[] body) throws IOException;
    }

    private final StandInServer server;
    private final Map<String, Device> devices = new ConcurrentHashMap<>();

    private Pushes(StandInServer server) {
        this.server = server;
    }

    static void start(StandInServer server) {
        Pushes pushes = server.addPart(new Pushes(server));
        server.on("/apis/push/app/register.action", pushes::register);
    }

    private StandInServer.Response register(StandInServer.Call call) throws Exception {
        for (String needed : new String[]{"app_id", "app_key", "device_id"}) {
            if (call.params.getOrDefault(needed, "").isEmpty()) {
                return StandInServer.Response.json(new JSONObject().put("code", "A00001").put("msg", needed + " is needed"));
            }
        }
        server.records("push_register").add(new LinkedHashMap<>(call.params));
        return StandInServer.Response.json(new JSONObject().put("code", "A00000"));
    }

    /**
     * Pushes payload to the device for the app (now, or when it connects); the push's id.
     */
    public long push(String deviceId, int appId, String payload) {
        PushMessage message = new PushMessage();
        message.pushid = server.nextId();
        message.qos = 1;
        message.appid = appId;
        message.ts = System.currentTimeMillis();
        message.payload = payload;
        Device device = device(deviceId);
        device.pending.put(message.pushid, new PushOneMessage().setPushMessage(message));
        record("event", "push", "deviceid", deviceId, "pushid", String.valueOf(message.pushid), "payload", payload);
        device.flush();
        return message.pushid;
    }

    void receive(Link link, byte[] body) throws IOException {
        PushOneMessage one = PushOneMessage.parseFrom(body);
        switch (one.getElementCase()) {
            case 2:
                PushConnect connect = one.getPushConnect();
                PushConnectResp response = new PushConnectResp();
                if (connect.appid <= 0 || connect.deviceid.isEmpty()) {
                    response.code = "A00001";
                    response.msg = "app id and device id are needed";
                    link.send(MessageNano.toByteArray(new PushOneMessage().setPushConnectResp(response)));
                    return;
                }
                Device device = device(connect.deviceid);
                device.link = link;
                device.uid = connect.uid;
                response.code = "A00000";
                response.msg = "ok";
                link.send(MessageNano.toByteArray(new PushOneMessage().setPushConnectResp(response)));
                record("event", "connect", "deviceid", connect.deviceid, "appid", String.valueOf(connect.appid));
                device.flush();
                return;
            case 4:
                PushMessage message = one.getPushMessage();
                JSONObject payload;
                try {
                    payload = new JSONObject(message.payload);
                } catch (JSONException notJson) {
                    return;
                }
                String topic = payload.optString("topic");
                record("event", "message", "topic", topic, "info", payload.optString("info"));
                for (Map.Entry<String, Device> to : devices.entrySet()) {
                    if (topic.equals(to.getKey()) || topic.equals(to.getValue().uid)) {
                        push(to.getKey(), message.appid, payload.optString("info"));
                    }
                }
                return;
            case 5:
                PushACK ack = one.getPushACK();
                if (device(ack.deviceid).pending.remove(ack.pushid) != null) {
                    record("event", "ack", "deviceid", ack.deviceid, "pushid", String.valueOf(ack.pushid));
                }
                return;
            default:
                break;
        }
    }

    private Device device(String deviceId) {
        return devices.computeIfAbsent(deviceId, id -> new Device());
    }

    private void record(String... keyValues) {
        Map<String, String> record = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) record.put(keyValues[i], keyValues[i + 1]);
        server.records("push").add(record);
    }

    @Override
    public void close() {
        devices.clear();
    }

    private static final class Device {
        final Map<Long, PushOneMessage> pending = Collections.synchronizedMap(new LinkedHashMap<>());
        volatile Link link;
        volatile String uid;

        /**
         * Sends what waits, oldest first; a broken link keeps it for the next connect.
         */
        void flush() {
            Link to = link;
            if (to == null) return;
            List<PushOneMessage> waiting;
            synchronized (pending) {
                waiting = new ArrayList<>(pending.values());
            }
            try {
                for (PushOneMessage one : waiting) to.send(MessageNano.toByteArray(one));
            } catch (IOException broken) {
                link = null;
            }
        }
    }
}
