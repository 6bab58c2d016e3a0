/*
 * Ties three paths together: bound clients register callbacks, requests either add app ids or
 * publish over PushConnection, and the message store's change listener delivers pending pushes.
 * Every store change and every app-id request runs answerStoredPushes. That method sends each
 * stored push for a known app id to all callbacks and then removes it. The service marks itself
 * running in PushPrefs for its whole life. When the last callback unregisters, the known app ids
 * are forgotten, so stored pushes wait until a client asks again.
 */
package com.iqiyi.pushservice;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteCallbackList;

import com.iqiyi.impushservice.core.PushConnection;
import com.iqiyi.impushservice.prefs.PushPrefs;
import com.iqiyi.impushservice.utils.MessageUtils;
import com.iqiyi.pushservice.utils.LogUtils;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The push service the legacy API (iQiyiPushManager) binds. Its clients register a callback, then
 * ask (Bundle key "" = request code): 1000 a message to a topic over the IM push channel, 1007
 * debug logs on or off. Its connect and disconnect requests (1003, 1004) put the app version under
 * that key after the code, so they come without one: their app id is answered while a callback is
 * registered. The pushes the IM push client keeps (MessageUtils.STORE) for such an app id are
 * answered through every callback as {"appid", "message"}, then dropped from the store.
 */
public class PushService extends Service implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static final String TAG = "PushService";

    /**
     * Tracks the clients' callbacks across processes and drops one whose process dies.
     */
    private final RemoteCallbackList<IPushServiceCallback> callbacks = new RemoteCallbackList<>();
    /**
     * Binder threads write it and delivery reads it, hence a concurrent set.
     */
    private final Set<Integer> appIds = ConcurrentHashMap.newKeySet();
    private final PushConnection connection = new PushConnection();

    private final IPushService.Stub binder = new IPushService.Stub() {
        @Override
        public void registerCallback(Bundle bundle, IPushServiceCallback callback) {
            if (callback != null) callbacks.register(callback);
        }

        @Override
        public void unregisterCallback(Bundle bundle, IPushServiceCallback callback) {
            // Clears the app ids only when this call removed a callback and none remain.
            if (callback != null && callbacks.unregister(callback) && callbacks.getRegisteredCallbackCount() == 0) {
                appIds.clear();
            }
        }

        @Override
        public int request(Bundle bundle) {
            return handle(bundle);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        PushPrefs.setServiceRunning(this, true);
        // From here on, each write to the store triggers delivery; onDestroy undoes these steps in
        // reverse order.
        store().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        store().unregisterOnSharedPreferenceChangeListener(this);
        // kill unregisters every callback, so no later broadcast reaches a client.
        callbacks.kill();
        PushPrefs.setServiceRunning(this, false);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        answerStoredPushes();
    }

    private SharedPreferences store() {
        return getSharedPreferences(MessageUtils.STORE, MODE_PRIVATE);
    }

    /**
     * 0 done, -1 not sent or not known.
     */
    private int handle(Bundle bundle) {
        if (bundle == null) return -1;
        Object code = bundle.get("");
        LogUtils.logd(TAG, "request " + code);
        // A request with no code at all also takes this path, since null is not an Integer; a
        // missing appid reads as 0.
        if (!(code instanceof Integer)) {
            appIds.add((int) bundle.getShort("appid"));
            answerStoredPushes();
            return 0;
        }
        switch ((Integer) code) {
            case 1007:
                LogUtils.setDebug(bundle.getBoolean("debug_mode"));
                return 0;
            case 1000:
                // the API sends the topic's UTF-8 bytes as ISO-8859-1 text
                String topic = new String(bundle.getString("topic", "").getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                // Returns 0 when the publish succeeds and -1 otherwise; a missing appid or msg_id
                // reads as 0.
                return connection.publish(bundle.getInt("appid"), topic, bundle.getString("info"), bundle.getLong("msg_id")) ? 0 : -1;
            default:
                return -1;
        }
    }

    /**
     * Synchronized because the store listener and binder threads can both call it; without the
     * lock, two runs could send one push twice before it is removed.
     */
    private synchronized void answerStoredPushes() {
        SharedPreferences store = store();
        for (Map.Entry<String, ?> entry : store.getAll().entrySet()) {
            try {
                JSONObject push = new JSONObject(String.valueOf(entry.getValue()));
                int appId = push.getInt("appid");
                // Pushes for app ids not yet asked for stay in the store for a later request.
                if (!appIds.contains(appId)) continue;
                Bundle answer = new Bundle();
                answer.putInt("appid", appId);
                answer.putString("message", push.getString("message"));
                answer(answer);
                // Removed only after the broadcast, even when no callback is registered or every
                // callback failed.
                store.edit().remove(entry.getKey()).apply();
            } catch (Exception e) {
                LogUtils.logd(TAG, "stored push " + entry.getKey() + ": " + e);
            }
        }
    }

    private void answer(Bundle answer) {
        int count = callbacks.beginBroadcast();
        try {
            for (int i = 0; i < count; i++) {
                try {
                    // One client's failure is logged, and the others still get the push.
                    callbacks.getBroadcastItem(i).response(answer);
                } catch (Exception e) {
                    LogUtils.logd(TAG, "callback " + i + ": " + e);
                }
            }
        } finally {
            // Every beginBroadcast must be paired with finishBroadcast, even after an error, or
            // the next broadcast fails.
            callbacks.finishBroadcast();
        }
    }
}
