/*
 * Listens for connectivity broadcasts through a single eagerly created receiver. On a connectivity
 * change it reads the network type on the receiving thread. Then, on the network executor, it
 * stores that type in CardRuntime, passes it to each live listener and sends
 * NETWORK_CHANGED_FOR_VIDEO through CardBroadcastManager to in-app receivers.
 */
package org.velreren.basecard.common.statics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

import org.velreren.basecard.common.channel.broadcast.ResultListener;
import org.velreren.basecard.common.thread.RunnableExecutor;
import org.velreren.basecard.common.thread.WorkHandlers;
import org.velreren.basecore.utils.NetworkInfoUtils;
import org.velreren.basecore.utils.NetworkType;
import org.velreren.basecore.utils.StringUtils;

public class NetworkWatcher extends BroadcastReceiver {
    private static NetworkWatcher instance = new NetworkWatcher();
    private volatile boolean paused = false;
    /**
     * Held weakly, so listeners that are collected drop out of the list at the next broadcast
     * instead of being kept alive.
     */
    LinkedList<WeakReference<ResultListener>> receivers = new LinkedList<>();
    RunnableExecutor executor;

    private NetworkWatcher() {
        executor = WorkHandlers.getNetworkHandler();
    }

    public static NetworkWatcher getInstance() {
        return instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = StringUtils.toStr((Object) intent.getAction(), "");
        // Any action other than the connectivity change is ignored.
        if (TextUtils.equals("android.net.conn.CONNECTIVITY_CHANGE", action)) {
            if (executor != null) {
                // Read before posting, so the stored value and every listener see the same
                // snapshot even if the network changes again.
                final NetworkType networkInfo = NetworkInfoUtils.getNetworkType(context);
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        CardRuntime.setNetworkInfo(networkInfo);
                        Iterator<WeakReference<ResultListener>> it = receivers.iterator();
                        while (it.hasNext()) {
                            WeakReference<ResultListener> rl = it.next();
                            ResultListener target = rl.get();
                            if (target == null) {
                                it.remove();
                            } else {
                                target.onResult(networkInfo);
                            }
                        }
                        Intent i = new Intent();
                        i.setAction("NETWORK_CHANGED_FOR_VIDEO");
                        // Reaches only receivers registered through registerCardReceiver for this
                        // action; with none, the intent is dropped.
                        CardBroadcastManager.getInstance().dispatchIntent(i);
                    }
                });
            }
        }
    }
}
