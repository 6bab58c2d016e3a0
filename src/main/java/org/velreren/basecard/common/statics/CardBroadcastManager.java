/*
 * Routes intents to listeners inside the app and bridges Android system broadcasts to them,
 * through a single lazily created instance. Listeners register with arrays of IntentFilters, and
 * each registration runs as a task on the broadcast executor, which creates or reuses one
 * ReceiverManager for in-app actions or one SysReceiverProxy for system actions per action string.
 * dispatchIntent hands an intent to the ReceiverManager for its action; system proxies are not
 * reached through it. init must run before system receivers can be registered, since it supplies
 * the context and the proxy factory.
 */
package org.velreren.basecard.common.statics;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.WeakHashMap;

import org.velreren.basecard.common.channel.broadcast.BroadcastListener;
import org.velreren.basecard.common.channel.broadcast.ProxyFactory;
import org.velreren.basecard.common.channel.broadcast.ReceiverManager;
import org.velreren.basecard.common.channel.broadcast.SysReceiverProxy;
import org.velreren.basecard.common.thread.RunnableExecutor;
import org.velreren.basecard.common.thread.WorkHandlers;
import org.velreren.basecard.common.util.CardLog;

/**
 * 事件分发
 */
public final class CardBroadcastManager {
    private static CardBroadcastManager instance;
    protected Context context;
    protected Handler mainHandler;
    protected RunnableExecutor executor;
    /**
     * ReceiverManagers keyed by action, filled only from the registration task and read by
     * dispatchIntent.
     */
    private HashMap<String, ReceiverManager> actionReceivers = new HashMap<>();
    /**
     * System proxies keyed by action; each one is registered with the Android context once, when
     * it is first created.
     */
    private HashMap<String, SysReceiverProxy> proxies = new HashMap<>();
    private WeakHashMap<Object, Object> observers = new WeakHashMap<>();
    private ProxyFactory proxyFactory;

    /**
     * The executor and main-thread handler are set here, so they exist before init is called.
     */
    private CardBroadcastManager() {
        initExecutor();
        initHandler();
    }

    /**
     * Gives the bus the app's context, which matching and system receivers need, and its system
     * receiver proxies. Proxies registered with an earlier context are dropped.
     */
    public void init(Context context) {
        this.context = context;
        proxyFactory = new ProxyFactory() {
            @Override
            public SysReceiverProxy createProxy(Context context, String action, Handler callHandler,
                                                RunnableExecutor delegateHandler) {
                return new SysReceiverProxy(context, action, callHandler, delegateHandler);
            }
        };
        proxies.clear();
    }

    public synchronized static CardBroadcastManager getInstance() {
        if (instance == null) {
            instance = new CardBroadcastManager();
        }
        return instance;
    }

    private void initHandler() {
        if (mainHandler == null) {
            // If creating the handler throws, the error is logged and mainHandler stays null,
            // which is then passed to every new ReceiverManager and proxy.
            try {
                mainHandler = new Handler(Looper.getMainLooper());
            } catch (Exception ignore) {
                CardLog.logException("CardBroadcastManager", ignore);
            }
        }
    }

    private void initExecutor() {
        if (executor == null) {
            executor = WorkHandlers.getBroadcastHandler();
        }
    }

    public void registerCardReceiver(final BroadcastListener receiver, final IntentFilter[] intentFilters) {
        // Null or empty input, or no executor, makes the call do nothing.
        if (receiver == null || intentFilters == null || intentFilters.length == 0 || executor == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < intentFilters.length; i++) {
                    IntentFilter intentFilter = intentFilters[i];
                    if (intentFilter == null || intentFilter.countActions() <= 0) {
                        continue;
                    }
                    // Only the filter's first action is used as the key; further actions in the
                    // same filter get no manager of their own, though the whole filter is still
                    // handed to the manager.
                    String action = intentFilter.getAction(0);
                    if (!TextUtils.isEmpty(action)) {
                        try {
                            ReceiverManager receiverManager = actionReceivers.get(action);
                            if (receiverManager == null) {
                                receiverManager = new ReceiverManager(context, action, mainHandler, executor);
                                actionReceivers.put(action, receiverManager);
                            }
                            receiverManager.register(receiver, intentFilter);
                        } catch (Exception ignore) {
                            CardLog.logException("CardBroadcastManager", ignore);
                        }
                    }
                }
            }
        });
    }

    public void registerSystemReceiver(final BroadcastListener receiver, final IntentFilter[] intentFilters) {
        if (receiver == null || intentFilters == null || intentFilters.length == 0 || executor == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < intentFilters.length; i++) {
                    IntentFilter intentFilter = intentFilters[i];
                    if (intentFilter == null || intentFilter.countActions() <= 0) {
                        continue;
                    }
                    String action = intentFilter.getAction(0);
                    if (!TextUtils.isEmpty(action)) {
                        try {
                            SysReceiverProxy receiverProxy = proxies.get(action);
                            if (receiverProxy == null) {
                                if (proxyFactory != null) {
                                    receiverProxy = proxyFactory.createProxy(context, action, mainHandler, executor);
                                }
                                // Without init there is no factory, and without a context there is
                                // nothing to register with, so the filter is skipped and nothing
                                // is stored.
                                if (receiverProxy == null || context == null) {
                                    continue;
                                }
                                // API 33 and later take an export flag; here the proxy is marked
                                // not exported, so only the system and this app can deliver to it.
                                if (Build.VERSION.SDK_INT >= 33) {
                                    context.registerReceiver(receiverProxy, intentFilter, Context.RECEIVER_NOT_EXPORTED);
                                } else {
                                    context.registerReceiver(receiverProxy, intentFilter);
                                }
                                // Stored only after registerReceiver succeeds, so a throwing
                                // registration is tried again for the next filter with the same
                                // action.
                                proxies.put(action, receiverProxy);
                            }
                            receiverProxy.register(receiver, intentFilter);
                        } catch (Exception ignore) {
                            CardLog.logException("CardBroadcastManager", ignore);
                        }
                    }
                }
            }
        });
    }

    public void dispatchIntent(Intent intent) {
        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
            String action = intent.getAction();
            // An action with no ReceiverManager yet is dropped without notice.
            ReceiverManager manager = actionReceivers.get(action);
            if (manager != null) {
                manager.dispatch(intent);
            }
        }
    }
}
