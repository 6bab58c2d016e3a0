/*
 * Brings up the app's shared services once per process. attachBaseContext publishes the instance
 * into three static slots before anything else runs. onCreate then initialises each SDK and
 * registers its module with CommunicationManager in a fixed order: the communication hub,
 * passport, fingerprint, session and pingback, images, back-pop layers, router tables, web debug,
 * IM, cards, the remaining modules, the plugin center and downloads. The private init methods only
 * group steps of that sequence, while startPluginCenter is public as well.
 */
package com.velreren.papaqi;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;
import com.iqiyi.hcim.core.im.HCConfig;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.webcontainer.conf.WebDebugTools;
import com.iqiyi.x_imsdk.core.service.PPMessageService;
import com.velreren.card.common.holder.CardHolder;
import com.velreren.papaqi.card.PPQCardHost;
import com.velreren.papaqi.login.pingback.PingbackEnvImpl;
import com.velreren.papaqi.login.pingback.PingbackRegistrar;
import com.velreren.papaqi.statistics.session.SessionIds;
import com.velreren.security.fingerprint.FingerPrintManager;
import com.iqiyi.passportsdk.PassportModule;
import com.iqiyi.passportsdk.PassportSdk;

import download.worker.DownloadManager;
import download.worker.DownloadCleanCallback;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.pingback.PingbackManagerWrapper;
import org.velreren.basecard.common.statics.CardBroadcastManager;
import org.velreren.basecard.common.statics.CardRuntime;
import org.velreren.basecard.common.statics.NetworkWatcher;
import org.velreren.android.plugin.controller.InitTask;
import org.velreren.android.plugin.controller.PluginController;
import org.velreren.android.plugin.controller.PluginHelper;
import org.velreren.android.plugin.helper.PluginDeliverUtils;
import org.velreren.basecore.app.AppGlobals;
import org.velreren.basecore.image.HostsNetworkFetcher;
import org.velreren.basecore.job.JobManagerUtils;
import org.velreren.pluginlibrary.deliver.PluginDeliverHelper;
import org.velreren.video.module.client.ClientModule;
import org.velreren.video.module.icommunication.CommunicationManager;
import org.velreren.video.module.paopao.PaoPaoModule;
import org.velreren.video.module.player.PlayerModule;
import org.velreren.video.module.plugincenter.PluginCenterModule;
import org.velreren.context.AppContext;
import org.velreren.context.back.BackPopLayerManager;
import org.velreren.video.router.RouterTableInitializer;
import org.velreren.video.router.RouterTableInitializerQYContainer;
import org.velreren.video.router.router.PPRouterLazyInitializer;

import standin.pay.PayModule;

/**
 * The app's Application. Set in attachBaseContext: several classes read it in static initialisers.
 * onCreate starts each part of the app.
 */
public class PPQApplication extends Application {

    /**
     * Held for the life of the process and null until attachBaseContext runs, so both getters
     * return null if called before then.
     */
    private static PPQApplication sInstance;

    /**
     * Same object as getInstance, typed as a Context for callers that only need one.
     */
    public static Context getAppContext() {
        return sInstance;
    }

    public static Application getInstance() {
        return sInstance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set here rather than in onCreate because attachBaseContext runs before the app's content
        // providers are created and before onCreate, so static initialisers that read these slots
        // already find the application.
        sInstance = this;
        AppGlobals.application = this;
        AppContext.appContext = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The hub is initialised first because every registerModule call below goes through it.
        CommunicationManager.getInstance().init(this);
        // The passport SDK is initialised before its module is registered on the hub.
        PassportSdk.init(this);
        CommunicationManager.getInstance().registerModule(CommunicationManager.MODULE_PASSPORT, new PassportModule());
        FingerPrintManager.getInstance().init(this);
        // A new session id is made on each process start, before pingback collection is started
        // below.
        SessionIds.refreshSessionId();
        // Pingback setup keeps a fixed order: registration, then init with the app's environment,
        // then start last.
        PingbackRegistrar.register();
        PingbackManagerWrapper.init(this, new PingbackEnvImpl());
        PingbackManagerWrapper.start();
        // Fresco has to be initialised before any drawee view is inflated, so it runs here, before
        // any screen can open.
        initImagePipeline();
        BackPopLayerManager.getInstance().register(this);
        // Tables are only handed to the lazy initializer here; both are added before any route can
        // be resolved.
        PPRouterLazyInitializer.addTable(new RouterTableInitializer());
        PPRouterLazyInitializer.addTable(new RouterTableInitializerQYContainer());
        WebDebugTools.registerDebugHandlers();
        initIm();
        initCardStaff();
        CommunicationManager.getInstance().registerModule(CommunicationManager.MODULE_CLIENT, new ClientModule(this));
        CommunicationManager.getInstance().registerModule(CommunicationManager.MODULE_PAOPAO, new PaoPaoModule());
        CommunicationManager.getInstance().registerModule(CommunicationManager.MODULE_PAY, new PayModule());
        startPluginCenter();
        // Download records are set up last; the callback only logs once cleaning of old records
        // completes.
        DownloadManager.getInstance(this).init(new DownloadCleanCallback() {
            @Override
            public void onComplete() {
                DebugLog.log("PPQApplication", "download records cleaned");
            }
        });
    }

    /**
     * The IM SDK on the "miho" service (push shares its socket, so it stays open): it starts the
     * IM service; the message service joins its callbacks before any login (the login launcher's).
     */
    private void initIm() {
        HCConfig config = new HCConfig();
        config.setServiceName("miho");
        config.setAlwaysKeepAlive(true);
        // The SDK is configured before the message service is started, so the service starts
        // against an initialised SDK.
        HCSDK.init(this, config);
        startService(new Intent(this, PPMessageService.class));
    }

    /**
     * The card kit: the app as its host and channel, the in-app broadcast bus, the network
     * watcher the cards follow, and the player module over its video.
     */
    private void initCardStaff() {
        // One host object serves both CardRuntime and the static CardHolder.card slot, which
        // CardPageActivity hands to its adapter.
        PPQCardHost host = new PPQCardHost(this);
        CardRuntime.init(host);
        CardHolder.card = host;
        CardBroadcastManager.getInstance().init(this);
        // Registered on the application with no matching unregister, so the watcher receives
        // connectivity broadcasts for the life of the process.
        registerReceiver(NetworkWatcher.getInstance(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        CommunicationManager.getInstance().registerModule(CommunicationManager.MODULE_PLAYER, new PlayerModule());
    }

    /**
     * The plugin center: its registry is loaded and the plugin list fetched off the main thread;
     * install statistics go to PluginDeliverUtils; the list refetch alarm is armed (4 hours); it
     * takes the router's plugin starts on the bus.
     */
    public void startPluginCenter() {
        PluginDeliverHelper.setDeliver(new PluginDeliverUtils());
        CommunicationManager.getInstance().registerModule(CommunicationManager.MODULE_PLUGIN_CENTER, new PluginCenterModule());
        // The task's fields are filled before the job is posted, and the final local lets the
        // runnable reach the task.
        final InitTask init = new InitTask();
        init.controller = PluginController.getInstance();
        init.context = this;
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                // Both steps run in one job on the same thread, so the plugin list is fetched only
                // after init.run has returned.
                init.run();
                init.controller.fetchPluginList();
            }
        }, "PluginCenterInit");
        PluginHelper.startAlarmMonitor(this, 4);
    }

    /**
     * Fresco, for the drawee views and the image loader. It decodes in Java (no native code), so
     * where the host gives no native library folder SoLoader is told not to look for one; it
     * fetches through the host setting.
     */
    private void initImagePipeline() {
        if (getApplicationInfo().nativeLibraryDir == null) {
            SoLoader.setInTestMode();
        }
        // Java-heap buffer chunks go with native code being disabled, and network images come
        // through HostsNetworkFetcher rather than Fresco's default fetcher.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setNetworkFetcher(new HostsNetworkFetcher())
                .experiment().setNativeCodeDisabled(true)
                .build());
    }
}
