/*
 * Builds push packets for connect, ack and publish, wraps each in a PushOneMessage and hands its
 * serialized bytes to the IM Connector under business id 2. Nothing here waits for an answer: each
 * method's boolean only says whether Connector.sendData took the bytes. Empty or null uid, token
 * and version become "", so those fields always hold a value when serialized.
 */
package com.iqiyi.impushservice.core;

import android.text.TextUtils;

import com.google.protobuf.nano.MessageNano;
import com.iqiyi.hcim.connector.Connector;
import com.iqiyi.impushservice.log.PushLogger;
import com.iqiyi.impushservice.proto.nano.PushPacket;

import org.json.JSONObject;

/**
 * The push channel over the IM socket: PushPacket frames of business 2 (answers come back through
 * SocketBinder to PushServiceManager).
 */
public class PushConnection {

    private static final int BIZ_PUSH = 2;

    /**
     * Sends the connect packet; the newest global message id and the app secret go in its extra.
     * False when it could not be sent.
     */
    public boolean connectIm(String uid, String token, String deviceId, short appId, String appSecret,
            int platform, int network, long globalMsgId, String appVersion) {
        PushPacket.PushConnect connect = new PushPacket.PushConnect();
        connect.uid = TextUtils.isEmpty(uid) ? "" : uid;
        connect.iPushToken = TextUtils.isEmpty(token) ? "" : token;
        connect.deviceid = deviceId;
        connect.appid = appId;
        connect.platform = platform;
        connect.network = network;
        connect.appVersion = TextUtils.isEmpty(appVersion) ? "" : appVersion;
        try {
            // If the JSON cannot be built, extra keeps its default and the connect is still sent.
            connect.extra = new JSONObject().put("global_msg_id", globalMsgId).put("app_secret", appSecret).toString();
        } catch (Exception e) {
            PushLogger.error("connectIm extra " + e);
        }
        return send(new PushPacket.PushOneMessage().setPushConnect(connect));
    }

    public boolean sendAck(String deviceId, long pushId, String uid, String token) {
        PushPacket.PushACK ack = new PushPacket.PushACK();
        ack.deviceid = deviceId;
        ack.pushid = pushId;
        // As in connectIm, a missing uid or token is sent as "" rather than left null.
        ack.uid = TextUtils.isEmpty(uid) ? "" : uid;
        ack.iPushToken = TextUtils.isEmpty(token) ? "" : token;
        return send(new PushPacket.PushOneMessage().setPushACK(ack));
    }

    /**
     * A message from this app to a topic (a device or user), as {"topic","info"}.
     */
    public boolean publish(int appId, String topic, String info, long msgId) {
        PushPacket.PushMessage message = new PushPacket.PushMessage();
        message.appid = appId;
        message.pushid = msgId;
        message.ts = System.currentTimeMillis();
        try {
            message.payload = new JSONObject().put("topic", topic).put("info", info).toString();
        } catch (Exception e) {
            // Unlike connectIm, a payload that cannot be built stops the send and returns false.
            return false;
        }
        return send(new PushPacket.PushOneMessage().setPushMessage(message));
    }

    private boolean send(PushPacket.PushOneMessage one) {
        // The whole wrapper is serialized, so the receiver learns from it which element is set;
        // the log records that case and whether sendData accepted the bytes.
        boolean sent = Connector.INSTANCE.sendData(BIZ_PUSH, MessageNano.toByteArray(one));
        PushLogger.info("PushConnection", "send case %s: %s", one.getElementCase(), sent);
        return sent;
    }
}
