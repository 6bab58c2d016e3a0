/*
 * Keeps one shared instance that passes data between the host and the loaded plugins. Outgoing
 * items from notifyIpc and dispatchDeliverData are broadcast over the RemoteCallbackList given to
 * setCallbackList. When that list has no callbacks, the item is cached and a service is started to
 * launch the host, and flushCachedData replays the cache later. Incoming data goes to per-package
 * PluginDeliverCallback listeners or to PluginExHandler entries keyed by receiver name, after the
 * invoke helpers get the first try. Login updates overwrite the user in the shared IPCDataCenter
 * before listeners hear of them.
 */
package org.velreren.android.plugin.ipc;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.PassportExBean;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.android.corejar.plugin.common.PluginBaseData;
import org.velreren.android.plugin.deliver.PluginDeliverCallback;
import org.velreren.android.plugin.common.PluginActionRegistry;
import org.velreren.android.plugin.common.PluginAction;
import org.velreren.android.plugin.common.PluginDataFactory;
import org.velreren.android.plugin.common.PluginDeliverData;
import org.velreren.android.plugin.common.PluginIpcRegistry;
import org.velreren.android.plugin.common.data.PluginLoginData;
import org.velreren.android.plugin.helper.PluginEnvironment;
import org.velreren.android.plugin.invoke.PluginInvokeManager;
import org.velreren.android.plugin.invoke.PluginInvoker;
import org.velreren.android.plugin.plugins.appstore.AppStoreCenter;
import org.velreren.basecore.utils.NetworkChangeReceiver;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.context.AppContext;
import org.velreren.pluginlibrary.utils.PluginLog;
import org.velreren.pluginlibrary.manager.PluginManager;
import org.velreren.video.module.icommunication.CommunicationManager;
import org.velreren.video.module.icommunication.ipc.HostServiceConnector;
import org.velreren.video.module.plugin.exbean.PluginExBean;

public class PluginIpcManager {
    /**
     * Passed to PluginAction.bindPlugin in startPlugin; it stays null until setHostProcessName is
     * called.
     */
    private String hostProcessName;
    /**
     * Set through setCallbackList. While it is null, notifyIpc only logs and dispatchDeliverData
     * returns null, and neither caches anything.
     */
    private RemoteCallbackList<AidlPlugCallback> callbackList;
    private boolean hostReady;
    /**
     * One instance for the life of the manager; syncDataCenter publishes this same object, and the
     * login and start paths overwrite its user.
     */
    private IPCDataCenter dataCenter = new IPCDataCenter();
    /**
     * Deliver data waiting for a callback, keyed by its data string; cacheDeliverData fills it and
     * flushCachedData empties it.
     */
    private Map<String, PluginDeliverData> pendingDeliverData = new HashMap<>();
    /**
     * IPC beans waiting for a callback, keyed by bean.what, so at most one bean per what value is
     * held.
     */
    private Map<Integer, IPCBean> pendingBeans = new HashMap<>();
    /**
     * Maps package name to listener; a second registerListener for the same package replaces the
     * first.
     */
    private ConcurrentHashMap<String, PluginDeliverCallback> pluginListeners = new ConcurrentHashMap<>();
    /**
     * Maps receiver name to handler, and is read by sendDataToPlugin, getDataFromPlugin and
     * onReceiveData.
     */
    private ConcurrentHashMap<String, PluginExHandler> pluginEnterProxies = new ConcurrentHashMap<>();

    private PluginIpcManager() {
    }

    void setHostReady(boolean ready) {
        this.hostReady = ready;
    }

    /**
     * The holder class is loaded on the first call, so the instance is created once and lazily,
     * with JVM class initialization keeping two threads from creating it.
     */
    public static PluginIpcManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void setHostProcessName(String hostProcessName) {
        this.hostProcessName = hostProcessName;
    }

    /**
     * Installs a listener that runs each time a plugin with a non-empty package name becomes
     * ready: it releases that plugin's action, tells every remote callback the package name, and
     * then makes sure the host service is connected.
     */
    public void registerPluginReadyListener() {
        PluginManager.setPluginReadyListener(new PluginManager.PluginReadyListener() {
            @Override
            public void onPluginReady(final String pkgName) {
                if (!TextUtils.isEmpty(pkgName)) {
                    PluginAction action = PluginActionRegistry.getInstance().getAction(pkgName);
                    if (action != null) {
                        action.onRelease();
                    }
                    // Locks the same monitor as notifyIpc and dispatchDeliverData, because
                    // RemoteCallbackList permits only one beginBroadcast and finishBroadcast pair
                    // at a time.
                    synchronized (PluginIpcManager.this) {
                        try {
                            int callbackSize = PluginIpcManager.this.callbackList.beginBroadcast();
                            PluginLog.log("IpcPlugin", "send plugin ready on %s, with callback size %d ", pkgName, Integer.valueOf(callbackSize));
                            for (int i = 0; i < callbackSize; i++) {
                                // A RemoteException from one callback is logged and the loop
                                // continues, so one failing callback does not stop the others.
                                try {
                                    ((AidlPlugCallback) PluginIpcManager.this.callbackList.getBroadcastItem(i)).onPluginMessage(pkgName);
                                    PluginLog.log("IpcPlugin", " docallback :" + pkgName);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                            PluginIpcManager.this.callbackList.finishBroadcast();
                            // Runs only after finishBroadcast; if anything earlier in the block
                            // throws, the connection attempt is skipped.
                            PluginIpcManager.connectHostService();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Connects only when HostServiceConnector reports no connection, so repeated plugin-ready
     * events do not start a second connect. The callback only logs, and any exception from the
     * connector is caught.
     */
    private static void connectHostService() {
        try {
            if (!HostServiceConnector.getInstance().isConnected()) {
                HostServiceConnector.getInstance().connect(new HostServiceConnector.ConnectionCallback() {
                    @Override
                    public void onConnected() {
                        PluginLog.log("IpcPlugin", "host service connection success!");
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A plugin registers here to get the host's deliver data for its package (handleMessageFromHost,
     * broadcastDeliverData) and the login changes.
     */
    public void registerListener(String pkg, PluginDeliverCallback listener) {
        pluginListeners.put(pkg, listener);
    }

    public void setCallbackList(RemoteCallbackList<AidlPlugCallback> callbackList) {
        this.callbackList = callbackList;
    }

    public void syncDataCenter() {
        PluginIpcRegistry.setDataCenter(this.dataCenter);
    }

    public IPCDataCenter getDataCenter() {
        return this.dataCenter;
    }

    /**
     * Sends the bean to every registered callback through onPluginEvent, logging and skipping any
     * that fail. The bean is cached only when the list exists but is empty, not when the list is
     * null.
     */
    public synchronized void notifyIpc(IPCBean bean) {
        if (PluginLog.isDebug()) {
            PluginLog.log("IpcPlugin", "IpcPlugin notifyIPC:%s", bean.toString());
        }
        try {
            if (this.callbackList == null) {
                PluginLog.log("IpcPlugin", "IpcPlugin notifyIPC_mCallbackList=null");
            } else {
                int callbackCount = this.callbackList.beginBroadcast();
                PluginLog.log("IpcPlugin", "IpcPlugin notifyIPC_callbackCount =%d", Integer.valueOf(callbackCount));
                for (int i = 0; i < callbackCount; i++) {
                    try {
                        this.callbackList.getBroadcastItem(i).onPluginEvent(bean);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                this.callbackList.finishBroadcast();
                // With no listeners the loop above runs zero times, and the bean is cached and the
                // host launched after the broadcast is finished.
                if (callbackCount == 0) {
                    cacheBean(bean);
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Returns early on a null context or bean or an empty package name. For a package without a
     * registered PluginAction, it sets the user but binds nothing.
     */
    public void startPlugin(Context context, IPCBean bean) {
        if (context == null || bean == null) {
            PluginLog.log("IpcPlugin", "startPlugin handleStartPlugin,but context or bean is null!");
            return;
        }
        String path = bean.pakName;
        if (StringUtils.isEmpty(path)) {
            PluginLog.log("IpcPlugin", "startPlugin handleStartPlugin,but packageName is null!");
            return;
        }
        PluginLog.log("IpcPlugin", "startPlugin handleStartPlugin: %s", path);
        // Runs before the action lookup, so the user is stored even when no action is registered
        // for the package.
        this.dataCenter.setIpcDataUser(bean.ipcDataUser);
        PluginAction pluginAction = PluginActionRegistry.getInstance().getAction(path);
        if (pluginAction != null) {
            PluginLog.log("IpcPlugin", "startPlugin pluginAction is %s and execute method enterPluginProxy", pluginAction.getClass().getSimpleName());
            if (bean.intent != null) {
                // Extras in the intent are unparcelled with this class's loader, so classes known
                // to this module can be read from them.
                bean.intent.setExtrasClassLoader(PluginIpcManager.class.getClassLoader());
            }
            pluginAction.bindPlugin(context, null, bean, this.hostProcessName);
        }
    }

    public void stopPluginService(IPCBean bean) {
        PluginLog.log("IpcPlugin", "handleStopPluginService....");
        // The service is stopped through bean.intent only when the bean names a package.
        if (!StringUtils.isEmpty(bean.pakName)) {
            PluginManager.stopService(bean.intent);
        }
    }

    public void onBeanWithContext(Context context, IPCBean bean) {
    }

    public void launchAppStore(Context context, IPCBean bean) {
        if (context == null || bean == null) {
            return;
        }
        // Only this one package name is forwarded to AppStoreCenter; any other bean is ignored.
        if (bean.pakName.equals("tv.pps.appstore")) {
            AppStoreCenter.notifyDownloadStatus(context, bean);
        }
    }

    /**
     * handlePluginLogin and refreshPluginState do the same thing: replace the data center's user
     * with the bean's and push a fresh login state to every listener. A null bean changes nothing.
     */
    public void handlePluginLogin(IPCBean pluginIPCBean) {
        PluginLog.log("IpcPlugin", "handlePluginLogin");
        if (pluginIPCBean != null) {
            if (this.dataCenter != null) {
                this.dataCenter.setIpcDataUser(pluginIPCBean.ipcDataUser);
            }
            notifyPluginListeners();
        }
    }

    public void refreshPluginState(IPCBean pluginIPCBean) {
        if (pluginIPCBean != null) {
            if (this.dataCenter != null) {
                this.dataCenter.setIpcDataUser(pluginIPCBean.ipcDataUser);
            }
            notifyPluginListeners();
        }
    }

    /**
     * Builds one PluginLoginData shared by all listeners. Its flag and user info are set only when
     * the passport module answers true; otherwise it keeps its defaults.
     */
    private void notifyPluginListeners() {
        PluginLoginData pluginLoginData = new PluginLoginData();
        if ((Boolean) CommunicationManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(100))) {
            pluginLoginData.setFlag(true);
            pluginLoginData.setUserInfo(PluginEnvironment.getCurrentUserInfo());
        }

        // Iterating a ConcurrentHashMap does not throw if a listener registers meanwhile, but a
        // listener added during the loop may or may not be called.
        for (Map.Entry<String, PluginDeliverCallback> e : pluginListeners.entrySet()) {
            PluginDeliverCallback callback = e.getValue();
            if (callback != null) {
                callback.getDeliverData(pluginLoginData.getActionId(), pluginLoginData);
            }
        }
    }

    /**
     * Returns the answer of the first callback whose deliverData does not throw. It returns null
     * when the list is null, when it is empty (the data is then cached and the host launched), or
     * when every callback throws RemoteException. For example, with three callbacks where the
     * first throws and the second returns X, X is returned and the third is never asked.
     */
    public synchronized PluginDeliverData dispatchDeliverData(PluginDeliverData data) {
        try {
            if (this.callbackList == null) {
                return null;
            }
            int pluginsListenerSize = this.callbackList.beginBroadcast();
            if (pluginsListenerSize == 0) {
                cacheDeliverData(data);
            }
            PluginLog.log("IpcPlugin", "plugin => host mCallBackList callbackCount = " + pluginsListenerSize);
            // The answer of the first callback that does not fail is returned.
            int i = 0;
            while (i < pluginsListenerSize) {
                try {
                    return this.callbackList.getBroadcastItem(i).deliverData(data);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    i++;
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        } finally {
            // finally runs even after the return inside the loop, so beginBroadcast is paired with
            // finishBroadcast; the null check covers the early return when no list is set.
            if (this.callbackList != null) {
                this.callbackList.finishBroadcast();
            }
        }
        return null;
    }

    /**
     * Tries PluginInvoker first and returns its answer if it is non-null. Otherwise
     * queryPluginStatus turns the data string into a PluginBaseData, which goes to the listener
     * registered for data.getPkg(). The result is null for null data, an empty package, no
     * listener or a null conversion.
     */
    public PluginDeliverData handleMessageFromHost(PluginDeliverData data) {
        PluginDeliverData result = null;
        if (data != null) {
            PluginInvoker invoker = new PluginInvoker();
            if ((result = invoker.dispatchDeliverOrNull(data)) != null) {
                return result;
            }

            String pkg = data.getPkg();
            if (!TextUtils.isEmpty(pkg) && result == null) {
                PluginDeliverCallback pw = this.pluginListeners.get(pkg);
                if (pw != null) {
                    PluginLog.log("IpcPlugin", pkg + " listener 注册成功:" + pw.getClass().getName() + "  " + pw.toString());
                    PluginBaseData pluginData = PluginDataFactory.sendPlayerEvent().queryPluginStatus(data.getData());
                    if (pluginData != null) {
                        PluginLog.log("IpcPlugin", pkg + " pluginData not null and do onDataTransfer:" + pluginData.toJson());
                        result = pw.getDeliverData(pluginData.getActionId(), pluginData);
                    } else {
                        PluginLog.log("IpcPlugin", pkg + " pluginData==null and do nothing");
                    }
                } else {
                    PluginLog.log("IpcPlugin", pkg + " listener 尚未注册");
                }
            }
        } else {
            PluginLog.log("IpcPlugin", "handleMessageFromHost do nothing ");
        }
        return result;
    }

    /**
     * Offers the data to every registered listener and ignores their answers. queryPluginStatus is
     * called again for each listener, and a listener is skipped when that call returns null.
     */
    public void broadcastDeliverData(PluginDeliverData data) {
        if (data != null) {
            for (Map.Entry<String, PluginDeliverCallback> e : this.pluginListeners.entrySet()) {
                PluginDeliverCallback pw = e.getValue();
                if (pw != null) {
                    PluginBaseData pluginData = PluginDataFactory.sendPlayerEvent().queryPluginStatus(data.getData());
                    if (pluginData != null) {
                        pw.getDeliverData(pluginData.getActionId(), pluginData);
                    }
                }
            }
        }
    }

    /**
     * Keeps the first item for a given data string and drops later items with the same data. Items
     * with null or empty data are not stored, yet the host launch is requested in every case.
     */
    private void cacheDeliverData(PluginDeliverData deliverData) {
        if (!(deliverData == null || StringUtils.isEmpty(deliverData.getData()))) {
            if (!this.pendingDeliverData.containsKey(deliverData.getData())) {
                this.pendingDeliverData.put(deliverData.getData(), deliverData);
            }
        }
        launchHostProcess();
    }

    /**
     * Keyed by bean.what: if two beans with what 3 arrive while no callback exists, only the first
     * is kept for replay. A null bean is not stored, but the host is still launched.
     */
    private void cacheBean(IPCBean bean) {
        if (bean != null) {
            if (!this.pendingBeans.containsKey(Integer.valueOf(bean.what))) {
                this.pendingBeans.put(Integer.valueOf(bean.what), bean);
            }
        }
        launchHostProcess();
    }

    // Asks the restoration service to launch the host process.
    private void launchHostProcess() {
        // Nothing is started while AppContext.appContext is null, and the cached items stay until
        // flushCachedData runs.
        Context context = AppContext.appContext;
        if (context != null) {
            Intent intent = new Intent(context, PluginIPCConnectionRestorationService.class);
            // This action string tells the restoration service which job to do.
            intent.setAction("action_launch_host_process");
            context.startService(intent);
        }
    }

    /**
     * Replays cached items once callbacks exist. dispatchDeliverData and notifyIpc re-enter this
     * monitor. Each map is copied and cleared before replay, so if there are still no callbacks
     * the items are cached again and the map is not modified while it is iterated.
     */
    public synchronized void flushCachedData() {
        if (this.pendingDeliverData != null) {
            // Deliver data is replayed before beans, and within each map the order follows HashMap
            // iteration, not the order in which items arrived.
            synchronized (this.pendingDeliverData) {
                if (this.pendingDeliverData.size() > 0) {
                    Map<String, PluginDeliverData> pending = new HashMap<>(this.pendingDeliverData);
                    this.pendingDeliverData.clear();
                    for (Map.Entry<String, PluginDeliverData> e : pending.entrySet()) {
                        PluginDeliverData data = e.getValue();
                        if (data != null) {
                            dispatchDeliverData(data);
                        }
                    }
                }
            }
        }
        if (this.pendingBeans != null) {
            synchronized (this.pendingBeans) {
                if (this.pendingBeans.size() > 0) {
                    Map<Integer, IPCBean> pendingCopy = new HashMap<>(this.pendingBeans);
                    this.pendingBeans.clear();
                    for (Map.Entry<Integer, IPCBean> e2 : pendingCopy.entrySet()) {
                        IPCBean bean = e2.getValue();
                        if (bean != null) {
                            notifyIpc(bean);
                        }
                    }
                }
            }
        }
    }

    /**
     * Unloads the plugin, then refreshes the network receiver only when an instance already
     * exists, so none is created here.
     */
    public void cleanupPlugin(Context context, String pkg) {
        PluginManager.unloadPlugin(context, pkg);
        if (NetworkChangeReceiver.hasInstance()) {
            NetworkChangeReceiver.getInstance(context).refresh();
        }
    }

    /**
     * Tries PluginInvokeManager first; if it does not take the bundle, the handler for the
     * receiver name gets it along with the callback. With no handler, the callback, if present,
     * receives a new PluginExBean built from only the action and receiver name. A bundle with an
     * empty receiver name that the invoker rejects is dropped without a reply.
     */
    public void sendDataToPlugin(PluginExBean bundle, AidlPlugCallback callback) {
        if (bundle != null) {
            // Set before any dispatch so the extras unparcel with this module's class loader.
            bundle.getExtras().setClassLoader(getClass().getClassLoader());
            if (PluginInvokeManager.getInstance().invoke(bundle, callback)) {
                PluginLog.log("IpcPlugin", "sendDataToPlugin process by pluginCenter!");
            } else if (!TextUtils.isEmpty(bundle.getReceiverName())) {
                PluginExHandler proxy = this.pluginEnterProxies.get(bundle.getReceiverName());
                if (proxy != null) {
                    PluginLog.log("IpcPlugin", "sendDataToPlugin:%s,mEnterProxy:%s", bundle.getReceiverName(), proxy.getClass().getName());
                    proxy.dispatch(bundle, callback);
                    return;
                }
                if (callback != null) {
                    PluginExBean pluginExBean = new PluginExBean(bundle.getAction(), bundle.getReceiverName());
                    try {
                        callback.onExBeanReceived(pluginExBean);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                PluginLog.log("IpcPlugin", "sendDataToPlugin:%s mEntryProxy is null!", bundle.getReceiverName());
            }
        }
    }

    /**
     * Answers from PluginInvokeManager.query when that is non-null, and otherwise from the handler
     * for the receiver name. It returns null for a null bundle, an empty receiver name or no
     * handler.
     */
    public PluginExBean getDataFromPlugin(PluginExBean bundle) {
        PluginExBean result = null;
        if (bundle != null) {
            bundle.getExtras().setClassLoader(getClass().getClassLoader());

            if ((result = PluginInvokeManager.getInstance().query(bundle)) != null) {
                return result;
            }

            if (!TextUtils.isEmpty(bundle.getReceiverName())) {
                PluginExHandler proxy = this.pluginEnterProxies.get(bundle.getReceiverName());
                if (proxy != null) {
                    PluginLog.log("IpcPlugin", "getDataFromPlugin:%s,mEnterProxy:%s", bundle.getReceiverName(), proxy.getClass().getName());
                    result = proxy.handleRequest(bundle);
                } else {
                    PluginLog.log("IpcPlugin", "getDataFromPlugin:%s mEntryProxy is null!", bundle.getReceiverName());
                }
            }
        }
        return result;
    }

    /**
     * Unlike sendDataToPlugin, this sends the bundle to every handler whose isValidCode accepts
     * its action, possibly several, and always with a null callback.
     */
    public void onReceiveData(PluginExBean bundle) {
        if (bundle != null) {
            bundle.getExtras().setClassLoader(getClass().getClassLoader());

            Set<Map.Entry<String, PluginExHandler>> entries = pluginEnterProxies.entrySet();
            if (entries != null) {
                for (Map.Entry<String, PluginExHandler> entry : entries) {
                    PluginExHandler handler = entry.getValue();
                    if (handler != null && handler.isValidCode(bundle.getAction())) {
                        PluginLog.log("IpcPlugin", "onReceiveData:%s,mBundle:%s", handler.getClass().getName(), bundle.toString());
                        handler.dispatch(bundle, null);
                    }
                }
            }
        }
    }

    private static class InstanceHolder {
        private static final PluginIpcManager INSTANCE = new PluginIpcManager();
    }
}
