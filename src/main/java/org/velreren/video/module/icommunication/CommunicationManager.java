/*
 * Keeps two process-wide tables keyed by module bits: the handlers that modules register, and one
 * cached CommunicationChannel per module. Channels look handlers up at call time, so a channel
 * fetched before its module registers still reaches it later. init must run before anything needs
 * the context, including connecting to the host process.
 */
package org.velreren.video.module.icommunication;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The process's module bus: each module registers its handler under its module bits, and callers
 * get a channel for the module they talk to. PPQApplication starts it.
 */
public class CommunicationManager {

    /**
     * Each id is a multiple of 0x400000, i.e. n shifted left by 22, which leaves the low 22 bits
     * free for the action; MODULE_CLIENT is 9 << 22.
     */
    public static final int MODULE_DOWNLOAD = 0x400000;
    public static final int MODULE_PASSPORT = 0x800000;
    public static final int MODULE_SHARE = 0xc00000;
    public static final int MODULE_PAY = 0x1000000;
    public static final int MODULE_PLAYER = 0x1400000;
    public static final int MODULE_TRAFFIC = 0x1800000;
    public static final int MODULE_FINGERPRINT = 0x1c00000;
    public static final int MODULE_CLIENT = 0x2400000;
    public static final int MODULE_PAOPAO = 0x3000000;
    public static final int MODULE_PLUGIN_CENTER = 0x3800000;

    private static final CommunicationManager INSTANCE = new CommunicationManager();

    /**
     * Concurrent maps, so modules can register and channels be fetched from different threads.
     */
    private final Map<Integer, ICommunication<? extends ModuleBean>> modules = new ConcurrentHashMap<>();
    private final Map<Integer, CommunicationChannel> channels = new ConcurrentHashMap<>();
    private Context context;

    public static CommunicationManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Keeps the application context, so an activity passed in is not held for the life of the
        // process.
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    /** Start-up costs are logged in a debuggable build. */
    public boolean isCostLogEnabled() {
        // False before init, since no context is known yet.
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public void registerModule(int module, ICommunication<? extends ModuleBean> handler) {
        // A second registration under the same bits replaces the first handler.
        modules.put(module, handler);
    }

    ICommunication<? extends ModuleBean> getModule(int module) {
        return modules.get(module);
    }

    private CommunicationChannel channel(int module) {
        // Creates the channel on first use and returns the cached one afterwards; a channel holds
        // only its module id.
        CommunicationChannel channel = channels.get(module);
        if (channel == null) {
            channel = new CommunicationChannel(module);
            channels.put(module, channel);
        }
        return channel;
    }

    /** The passport module's channel; beans that name another module still reach theirs. */
    public CommunicationChannel getChannel() {
        return channel(MODULE_PASSPORT);
    }

    public CommunicationChannel getPassportModule() {
        return channel(MODULE_PASSPORT);
    }

    public CommunicationChannel getPassportChannel() {
        return channel(MODULE_PASSPORT);
    }

    public CommunicationChannel getClientModule() {
        return channel(MODULE_CLIENT);
    }

    public CommunicationChannel getClientChannel() {
        return channel(MODULE_CLIENT);
    }

    public CommunicationChannel getPlayerModule() {
        return channel(MODULE_PLAYER);
    }

    public CommunicationChannel getPlayerChannel() {
        return channel(MODULE_PLAYER);
    }

    public CommunicationChannel getDownloadModule() {
        return channel(MODULE_DOWNLOAD);
    }

    public CommunicationChannel getShareModule() {
        return channel(MODULE_SHARE);
    }

    public CommunicationChannel getPaoPaoModule() {
        return channel(MODULE_PAOPAO);
    }

    public CommunicationChannel getPayModule() {
        return channel(MODULE_PAY);
    }

    public CommunicationChannel getPluginCenterModule() {
        return channel(MODULE_PLUGIN_CENTER);
    }

    public CommunicationChannel getTrafficModule() {
        return channel(MODULE_TRAFFIC);
    }

    public CommunicationChannel getFingerPrintChannel() {
        return channel(MODULE_FINGERPRINT);
    }
}
