package com.huawei.android.pushagent.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.android.pushagent.PushReceiver;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the Huawei push SDK's event receiver (the Huawei push cloud can't be had here). It
 * takes the broadcasts its push service would send: REGISTRATION (the token's bytes in
 * "device_token"), RECEIVE (a pass-through message's bytes in "msg") and CLICK (a notification
 * opened); each goes to its callback with the intent's extras.
 */
public abstract class PushEventReceiver extends BroadcastReceiver {

    public static final String ACTION_REGISTRATION = "com.huawei.android.push.intent.REGISTRATION";
    public static final String ACTION_RECEIVE = "com.huawei.android.push.intent.RECEIVE";
    public static final String ACTION_CLICK = "com.huawei.android.push.intent.CLICK";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        if (ACTION_REGISTRATION.equals(intent.getAction())) {
            byte[] token = extras.getByteArray("device_token");
            onToken(context, token == null ? "" : new String(token, StandardCharsets.UTF_8), extras);
        } else if (ACTION_RECEIVE.equals(intent.getAction())) {
            byte[] msg = extras.getByteArray("msg");
            onPushMsg(context, msg == null ? new byte[0] : msg, extras);
        } else if (ACTION_CLICK.equals(intent.getAction())) {
            onEvent(context, PushReceiver.Event.NOTIFICATION_OPENED, extras);
        }
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
    }
}
