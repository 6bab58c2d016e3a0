/*
 * An Android Service that runs in a plugin process and lets the host drive plugins, both through a
 * binder and through started intents. The binder stub forwards beans, deliver data and ex-beans to
 * the PluginIpcManager singleton. onCreate hands that singleton the shared callback list and the
 * host process name, and onBind and onUnbind switch its host-ready flag. Each started intent
 * carries an IPCBean under "ipc_bean" and is dispatched on the handler by the bean's plugin
 * action, 300 ms later while no callback is registered. Most entry points first report the target
 * plugin's version through sendPluginVersion, and subclasses change only getProcessName.
 */
package org.velreren.android.plugin.ipc;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.text.TextUtils;
import android.util.PrintWriterPrinter;
import android.util.Printer;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.List;

import org.velreren.android.corejar.plugin.system.SystemData;
import org.velreren.android.plugin.common.PluginDeliverData;
import org.velreren.android.plugin.common.PluginDeliverTransport;
import org.velreren.android.plugin.common.PluginIpcRegistry;
import org.velreren.android.plugin.helper.DeviceInfo;
import org.velreren.android.plugin.helper.PluginInfoCache;
import org.velreren.context.AppContext;
import org.velreren.pluginlibrary.PluginPackageQuery;
import org.velreren.pluginlibrary.component.adapter.AdapterRegistry;
import org.velreren.pluginlibrary.manager.LoadedPlugin;
import org.velreren.pluginlibrary.manager.PluginManager;
import org.velreren.pluginlibrary.manager.ServiceTracker;
import org.velreren.pluginlibrary.pm.PluginLiteInfo;
import org.velreren.pluginlibrary.utils.PluginLog;
import org.velreren.pluginlibrary.utils.PluginRuntimeInfo;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.icommunication.CommunicationChannel;
import org.velreren.video.module.icommunication.CommunicationManager;
import org.velreren.video.module.plugin.exbean.PluginExBean;

public class IPCService1 extends Service {

    /**
     * Follows the most recent register or unregister call rather than a count, so one unregister
     * clears it even when other callbacks remain listed; onStartCommand reads it to decide whether
     * to delay.
     */
    private boolean registered = false;

    /**
     * Handed to PluginIpcManager in onCreate and killed in onDestroy.
     */
    private final RemoteCallbackList<AidlPlugCallback> callbackList = new RemoteCallbackList<>();

    /**
     * Created in the constructor, so it runs on the looper of the thread that builds the service,
     * which is the main thread for a service the system creates.
     */
    private Handler handler;

    public IPCService1() {
        handler = new ServiceHandler(this, this);
    }

    /**
     * Returns a fresh stub on each call. For remote callers each method runs on a binder thread of
     * this process, and most of them forward to the PluginIpcManager singleton.
     */
    public PlugService.PlugServiceStub createBinder() {
        return new PlugService.PlugServiceStub() {

            @Override
            public void unregisterCallback(AidlPlugCallback callback) {
                if (callback != null && callbackList != null) {
                    registered = false;
                    callbackList.unregister(callback);
                }
            }

            @Override
            public void registerCallback(AidlPlugCallback callback) {
                if (callback != null && callbackList != null) {
                    registered = true;
                    callbackList.register(callback);
                    // Runs after register, so the new callback is already in the list
                    // PluginIpcManager holds when the flush happens.
                    PluginIpcManager.getInstance().flushCachedData();
                }
            }

            @Override
            public int getVersion() {
                // Returns this process's pid, not a version number, so the value changes whenever
                // the process restarts.
                return android.os.Process.myPid();
            }

            @Override
            public void sendBean(IPCBean bean) {
                // A null bean is logged and dropped; nothing reaches PluginIpcManager.
                if (bean == null) {
                    PluginLog.log("IPCService1", getProcessName() + " IPCService1->notifyPlugin->bean is null!");
                    return;
                }
                sendPluginVersion(IPCService1.this, bean.pakName);
                PluginIpcManager.getInstance().launchAppStore(IPCService1.this, bean);
            }

            @Override
            public PluginDeliverData exchangeDeliverData(final PluginDeliverData deliverData) {
                PluginLog.log("IPCService1", "IPCPluginNative host => plugin : enter plugin process success");
                if (deliverData != null) {
                    sendPluginVersion(IPCService1.this, deliverData.getPkg());
                }
                // A null deliverData skips the version report but is still passed on, and whatever
                // handleMessageFromHost returns goes back to the caller.
                return PluginIpcManager.getInstance().handleMessageFromHost(deliverData);
            }

            @Override
            public void disconnect() {
                // Cleans up under the name reported by getProcessName, which differs per subclass.
                PluginIpcManager.getInstance().cleanupPlugin(IPCService1.this, getProcessName());
            }

            @Override
            public void setEnabled(boolean enabled) {
                PluginLog.setDebugEnabled(enabled);
            }

            @Override
            public boolean checkPlugin(String pkgName) {
                LoadedPlugin pluginPackage = PluginManager.getPlugin(pkgName);

                // True only when the plugin is loaded and has a LoadedApk; an unknown or unloaded
                // package gives false.
                return pluginPackage != null && pluginPackage.getLoadedApk() != null;
            }

            @Override
            public void sendEvent(int type, String busiEvent) {
                // A null event is dropped; otherwise the value is stored under its type.
                if (busiEvent != null) {
                    PluginIpcRegistry.putValue(type, busiEvent);
                }

            }

            @Override
            public boolean removePlugin(String pkgName) {
                return PluginManager.removePlugin(pkgName);
            }

            @Override
            public String getPackageName() {
                return PluginRuntimeInfo.getPackageName();
            }

            @Override
            public void sendDeliverData(PluginDeliverData deliverData) {
                PluginIpcManager.getInstance().broadcastDeliverData(deliverData);
            }

            @Override
            public void notifyDeliverData(PluginDeliverData deliverData) {
                if (deliverData != null) {
                    PluginLog.log("IPCService1", "do hanldePluginData ipcservice" + deliverData.toString());
                }
                // Same dispatch as exchangeDeliverData, but the result is discarded.
                PluginIpcManager.getInstance().handleMessageFromHost(deliverData);
            }

            @Override
            public List<String> getPluginList() {
                return PluginRuntimeInfo.getPluginList();
            }

            @Override
            public void sendExBean(final PluginExBean bean) {
                // A null bean is logged as action 0 and gets no version report.
                PluginLog.log("IPCService1", "sendDataToPlugin host => plugin action %d: enter plugin process success", bean != null ? bean.getAction() : 0);
                // Wall-clock time measured around the sendDataToPlugin call only, logged in
                // milliseconds once it returns.
                long startMillis = System.currentTimeMillis();
                if (bean != null) {
                    sendPluginVersion(IPCService1.this, bean.getReceiverName());
                }

                PluginIpcManager.getInstance().sendDataToPlugin(bean, null);
                final long cost = System.currentTimeMillis() - startMillis;
                PluginLog.log("IPCService1", "sendDataToPlugin host => plugin action %d: process over cost time %d ms", bean != null ? bean.getAction() : 0, cost);
            }

            @Override
            public void sendExBeanWithCallback(final PluginExBean bean, final AidlPlugCallback callback) {
                PluginLog.log("IPCService1", "sendDataToPluginAsync host => plugin action %d: enter plugin process success", bean != null ? bean.getAction() : 0);
                if (bean != null) {
                    sendPluginVersion(IPCService1.this, bean.getReceiverName());
                }

                // Unlike sendExBean, passes the caller's callback through and records no timing.
                PluginIpcManager.getInstance().sendDataToPlugin(bean, callback);
            }

            @Override
            public PluginExBean queryExBean(final PluginExBean bean) {
                PluginLog.log("IPCService1", "getDataFromPlugin host => plugin action %d: enter plugin process success", bean != null ? bean.getAction() : 0);
                long startMillis = System.currentTimeMillis();
                if (bean != null) {
                    sendPluginVersion(IPCService1.this, bean.getReceiverName());
                }

                // The binder call does not return until PluginIpcManager yields its result, which
                // goes back to the caller as it is.
                PluginExBean resultBean = PluginIpcManager.getInstance().getDataFromPlugin(bean);
                final long cost = System.currentTimeMillis() - startMillis;
                PluginLog.log("IPCService1", "getDataFromPlugin host => plugin action %d: process over cost time %d ms", bean != null ? bean.getAction() : 0, cost);
                return resultBean;
            }

            @Override
            public void notifyExBean(final PluginExBean bean) {
                // The only ex-bean entry that reports no plugin version.
                PluginIpcManager.getInstance().onReceiveData(bean);
            }
        };
    }

    /**
     * Marks the host ready and registers the service with ServiceTracker before returning a new
     * binder; onUnbind clears the flag again.
     */
    @Override
    public IBinder onBind(Intent intent) {
        PluginLog.log("IPCService1", "%s onBind: %s ", getProcessName(), intent);
        PluginIpcManager.getInstance().setHostReady(true);
        ServiceTracker.track(this, getClass());
        return createBinder();
    }

    /**
     * Wires the PluginIpcManager singleton in sequence: callback list, data-center sync, host
     * process name; then it registers the host adapter, the exit listener and the plugin-ready
     * listener, and calls super.onCreate last. exitListener is declared further down but is set by
     * its field initializer during construction, so it is non-null here.
     */
    @Override
    public void onCreate() {
        PluginLog.log("IPCService1", getProcessName() + " IPCService1 onCreate: " + this);

        PluginIpcManager.getInstance().setCallbackList(callbackList);

        PluginIpcManager.getInstance().syncDataCenter();

        PluginIpcManager.getInstance().setHostProcessName(getProcessName());

        AdapterRegistry.register(new PluginHostAdapter());

        // 注册组件退出监听器
        PluginManager.registerExitListener(exitListener);

        PluginIpcManager.getInstance().registerPluginReadyListener();
        super.onCreate();

    }

    /**
     * Hands each started intent to the handler instead of acting on it here. START_NOT_STICKY
     * tells the system not to recreate the service after killing it unless new start requests are
     * pending.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PluginLog.log("IPCService1", "startPlugin" +getProcessName() + " onStartCommand return START_NOT_STICKY.");

        Message msg = new Message();
        msg.obj = intent;
        // A null intent is only logged and no message is posted.
        if(null == intent){
            super.onStartCommand(intent, flags, startId);
            PluginLog.log("IPCService1", "startPlugin but intent is null!");
        }
        else {
            IPCBean bean = intent.getParcelableExtra("ipc_bean");

            // 未注册回调时延迟处理，路由插件除外
            if(!registered ){
                // A null bean counts as non-router and is delayed too; for example, with no
                // callback registered, a START bean for any other apkName is handled about 300 ms
                // later.
                if (!(bean != null && "com.velreren.routerplugin".equals(bean.apkName))) {
                    handler.sendMessageDelayed(msg,300);
                } else {
                    handler.sendMessage(msg);
                }
            }
            else{
                handler.sendMessage(msg);
            }

            super.onStartCommand(intent, flags, startId);
        }

        return START_NOT_STICKY;
    }

    // 插件退出时通知宿主并停止本服务
    private final PluginManager.ExitListener exitListener = new PluginManager.ExitListener() {
        // An empty package name is ignored; otherwise the host receives deliver data carrying the
        // package and a fresh SystemData as JSON, and only after that does the service stop.
        @Override
        public void onExit(String pkgName) {
            if (!TextUtils.isEmpty(pkgName)) {
                PluginLog.log("IPCService1", getProcessName() + " IAppExitStuff exit!");
                PluginDeliverData data = new PluginDeliverData();
                data.setPkg(pkgName);
                SystemData systemData = new SystemData();
                data.setData(systemData.toJson());
                new PluginDeliverTransport().deliverToHost(data);
                stopSelf();
            }
        }
    };

    @Override
    public boolean onUnbind(Intent intent) {
        PluginLog.log("IPCService1", getProcessName() + " onUnbind");
        // The default onUnbind returns false, so onRebind is never called for this service.
        PluginIpcManager.getInstance().setHostReady(false);
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        PluginLog.log("IPCService1", getProcessName() + " onDestroy");
        try{
            if(null != callbackList){
                // kill unregisters every callback and makes the list refuse further registrations;
                // an exception is printed and destruction continues.
                callbackList.kill();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * A fixed string, not read from the running process; it appears in logs, in cleanupPlugin and
     * as the host process name given to PluginIpcManager, and each subclass overrides it.
     */
    public String getProcessName(){
        return "com.velreren.video:plugin1";
    }

    /**
     * Both fields point at the same service, since the service's constructor passes itself twice.
     */
    private static class ServiceHandler extends Handler {
        private Context context;
        private IPCService1 service;

        public ServiceHandler(Context context, IPCService1 service) {
            this.context = context;
            this.service = service;
        }

        @Override
        public void handleMessage(Message msg) {
            // msg.obj is always the started Intent that onStartCommand put there, and a null
            // intent never gets a message.
            Intent intent = (Intent) msg.obj;
            if (intent != null) {
                try {
                    // isEmpty guards against a null action before equals; the quit action is
                    // checked first, so a quit intent's bean is never read.
                    if (!TextUtils.isEmpty(intent.getAction())
                            && intent.getAction().equals("com.velreren.video.plugin.ipc.action.QUIT")) {
                        if (context != null && service != null) {
                            PluginLog.log("IPCService1", "action is quit ,execute stop service!");
                            PluginIpcManager.getInstance().cleanupPlugin(context, service.getProcessName());
                            service.stopSelf();
                        }
                    } else {
                        IPCBean bean = intent.getParcelableExtra("ipc_bean");
                        if (bean != null && context != null) {
                            // Reported for every bean before dispatch, even when its action turns
                            // out to be DEFAULT.
                            sendPluginVersion(context, bean.pakName);
                            // A what value with no matching constant resolves to DEFAULT and falls
                            // into the empty default branch.
                            switch (bean.getPluginAction()) {
                                case LOGIN:
                                    PluginLog.log("IPCService1", "%s execute login!", bean.pakName);
                                    PluginIpcManager.getInstance().handlePluginLogin(bean);
                                    break;
                                case START:
                                    PluginLog.log("IPCService1", "startPlugin %s execute start!", bean.pakName);

                                    PluginIpcManager.getInstance().startPlugin(context, bean);

                                    break;
                                case LOGOUT:
                                    PluginLog.log("IPCService1", "%s execute logout!", bean.pakName);
                                    PluginIpcManager.getInstance().refreshPluginState(bean);

                                    break;
                                case PRELOAD:
                                    PluginLog.log("IPCService1", "%s execute preload!", bean.pakName);
                                    PluginIpcManager.getInstance().onBeanWithContext(context, bean);
                                    break;
                                case STOPSERVICE:
                                    PluginLog.log("IPCService1", "%s execute stop service!", bean.pakName);
                                    PluginIpcManager.getInstance().stopPluginService(bean);
                                    break;
                                default:break;
                            }

                        }
                    }
                } catch (Exception e) {
                    // An exception from any action is logged and swallowed, so it does not escape
                    // handleMessage.
                    PluginLog.log("IPCService1", "exception in onStartCommand->handleMessage " +e);
                }
            }
        }
    }

    /**
     * 向宿主端发送插件版本信息
     * 
     * @param context Context对象
     * @param pkg 插件包名
     */
    static void sendPluginVersion(Context context, String pkg) {
        // A null or empty package name sends nothing.
        if(TextUtils.isEmpty(pkg)){
            return;
        }

        // Each call looks up the plugin info and sends one ClientExBean, so every entry point that
        // calls this costs one lookup and one message.
        CommunicationChannel channel = CommunicationManager.getInstance().getClientModule();
        Bundle extra = new Bundle();
        ClientExBean exBean = new ClientExBean(128);
        PluginLiteInfo info = PluginPackageQuery.getPluginInfo(context, pkg);
        // For an unknown plugin, ver is the literal "unknow", grey_ver is empty and nothing is
        // cached.
        if (info == null) {
            extra.putString("pkg", pkg);
            extra.putString("ver", "unknow");
            extra.putString("grey_ver", "");
            exBean.bundle = extra;
            channel.sendDataToModule(exBean);
            return;
        }

        extra.putString("pkg", pkg);
        extra.putString("ver", info.pluginVersion);
        extra.putString("grey_ver", info.pluginGrayVersion);
        exBean.bundle = extra;
        channel.sendDataToModule(exBean);
        // Only plugins that were found are cached, and only after the message is sent.
        PluginInfoCache.cachePluginInfo(info);
    }

    /**
     * Reached through dumpsys. It prints only when the first argument equals the literal checked
     * below and the second names a known command: mem_info prints device, deliver and runtime
     * info, act_stack dumps the activity stack, and get_version needs exactly three arguments. For
     * example, that literal, get_version and a package name print that plugin's version, or
     * nothing when the package is unknown or the name is empty.
     */
    @Override
    protected void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        final Printer p = new PrintWriterPrinter(writer);
        if (args != null && args.length > 1) {
            if ("qyplugin".equals(args[0])) {
                if ("mem_info".equals(args[1])) {
                    p.println("Device Info: ");
                    p.println(DeviceInfo.getDeviceInfo(AppContext.appContext));
                    p.println("\n Plugin List: ");
                    p.println(DeviceInfo.getRemoteDeliverInfo());
                    p.println("\n Current Running Plugins: ");
                    p.println(DeviceInfo.getPluginRuntimeInfo());
                    p.println("\n");
                } else if ("act_stack".equals(args[1])) {
                    PluginManager.dumpActivityStack(writer);
                } else if ("get_version".equals(args[1]) && 3 == args.length) {
                    if (!TextUtils.isEmpty(args[2])) {
                        PluginLiteInfo piu = PluginPackageQuery
                                .getPluginInfo(AppContext.appContext, args[2]);
                        if (piu != null) {
                            p.println(piu.pluginVersion);
                        }
                    }
                }
            }
        }
    }

}
