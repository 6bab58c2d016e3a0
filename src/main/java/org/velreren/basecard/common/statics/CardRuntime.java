/*
 * Holds the process-wide card state behind static methods and forwards most queries to the
 * installed CardHost. Until init installs the app's host, a DefaultCardContextProvider answers,
 * which reports not ready and every feature off. The context is fetched from the host on first use
 * and kept until init replaces the host.
 */
package org.velreren.basecard.common.statics;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.common.host.CardHost;
import org.velreren.basecard.common.util.PluginResourceIds;
import org.velreren.basecard.common.video.helper.RateListProvider;
import org.velreren.basecard.common.video.helper.StaticsDelegate;
import org.velreren.basecard.common.video.helper.UserSwitch;
import org.velreren.basecard.common.video.helper.VideoViewHolder;
import org.velreren.basecore.utils.NetworkType;
import org.velreren.pluginlibrary.utils.ResourceTool;

public final class CardRuntime {
    @SuppressLint("StaticFieldLeak")
    private static Context context;
    /**
     * Volatile so the double-checked lazy creation in getPluginResources publishes a fully built
     * object to other threads.
     */
    private static volatile ResourceTool resources;
    private static ConcurrentHashMap<String, Object> cache = new ConcurrentHashMap<>();
    private static VideoViewHolder videoConfig;
    private static CardHost provider = new DefaultCardContextProvider();
    private static boolean enabled = false;


    private CardRuntime() {
    }

    /**
     * Installs the app's host, in place of the default one; the Application does it at start. The
     * context is then the new host's.
     */
    public static void init(CardHost host) {
        provider = host;
        // Clearing the cached context makes the next getContext ask the new host; resources
        // already built in getPluginResources are kept.
        context = null;
    }

    public static ResourceTool getPluginResources() {
        if (resources == null) {
            synchronized (CardRuntime.class) {
                if (resources == null) {
                    // Built once from getContext(), so it uses whatever host is installed at the
                    // first call.
                    resources = new PluginResourceIds(getContext());
                }
            }
        }
        return resources;
    }

    public static boolean isReady() {
        return provider != null && provider.isReady();
    }

    public static Context getContext() {
        if (context == null) {
            // A null from the host is not kept, so each call asks again until one is returned.
            context = provider.getContext();
        }
        return context;
    }

    public static NetworkType getNetworkInfo() {
        return provider.getNetworkInfo();
    }

    /**
     * Passes the value to the host; the default host ignores it and reports null from
     * getNetworkInfo.
     */
    public static void setNetworkInfo(NetworkType networkInfo) {
        provider.setNetworkInfo(networkInfo);
    }

    public static boolean isLiveEnabled() {
        return provider.isLiveEnabled();
    }

    public static boolean isVideoEnabled() {
        return provider.isVideoEnabled();
    }

    public static boolean isAdEnabled() {
        return provider.isAdEnabled();
    }

    public static boolean isTaiwanMode() {
        return provider.isTaiwanMode();
    }

    public static VideoViewHolder getVideoConfig() {
        return videoConfig;
    }

    public static StaticsDelegate getVideoHelper() {
        return provider.getVideoHelper();
    }

    public static RateListProvider getRateListProvider() {
        return provider.getRateListProvider();
    }

    public static UserSwitch getUserSwitch() {
        return provider.getUserSwitch();
    }
}
