package org.velreren.pluginlibrary.deliver;

import org.velreren.pluginlibrary.pm.PluginLiteInfo;

/**
 * Stand-in for the plugin framework's statistics hook: the host registers an IDeliver, and the
 * framework tells it of each install (operationType 0) and uninstall (1) with its result.
 */
public final class PluginDeliverHelper {

    public interface IDeliver {
        void deliver(boolean success, PluginLiteInfo info, int error);
    }

    private static volatile IDeliver deliver;

    private PluginDeliverHelper() {
    }

    public static void setDeliver(IDeliver impl) {
        deliver = impl;
    }

    public static void deliver(boolean success, PluginLiteInfo info, int error) {
        IDeliver impl = deliver;
        if (impl != null) {
            impl.deliver(success, info, error);
        }
    }
}
