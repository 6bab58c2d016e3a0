/*
 * Checks that a system connectivity broadcast, picked up by the watcher that the app registers at
 * start, is re-sent on CardBroadcastManager as NETWORK_CHANGED_FOR_VIDEO, and that CardRuntime
 * then holds the network type and the application context.
 */
package org.velreren.basecard.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.velreren.basecard.common.channel.broadcast.BroadcastListener;
import org.velreren.basecard.common.statics.CardBroadcastManager;
import org.velreren.basecard.common.statics.CardRuntime;
import org.velreren.basecore.utils.NetworkType;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The bus and the watcher the app registers at start, and the host it installs. */
@RunWith(RobolectricTestRunner.class)
public class CardBusTest {

    @Test
    public void aConnectivityChangeReachesTheHostAndTheCards() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Set to connected wifi before any broadcast, so the watcher reads NetworkType.WIFI when
        // it checks.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        // A thread-safe list, since delivery may come from another thread while the loop is still
        // reading it.
        List<String> received = new CopyOnWriteArrayList<>();
        BroadcastListener card = (action, intent) -> received.add(action);
        CardBroadcastManager.getInstance().registerCardReceiver(card,
                new IntentFilter[]{new IntentFilter("NETWORK_CHANGED_FOR_VIDEO")});

        // The broadcast is sent again on each turn in case the watcher is not yet registered; 300
        // turns of 10 ms idling plus 10 ms sleeping give about six seconds in all.
        for (int i = 0; i < 300 && received.isEmpty(); i++) {
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(received.contains("NETWORK_CHANGED_FOR_VIDEO"));
        assertEquals(NetworkType.WIFI, CardRuntime.getNetworkInfo());
        assertEquals(app, CardRuntime.getContext());
    }
}
