/*
 * Logs PluginDeliverData and relays it between a plugin and the host. Data going to the host
 * passes through PluginIpcManager, and its reply is returned; data going to a plugin passes
 * through IPCPlugNative with a Context. The listener callback only logs.
 */
package org.velreren.android.plugin.common;

import android.content.Context;

import org.velreren.android.plugin.ipc.IPCPlugNative;
import org.velreren.android.plugin.ipc.PluginIpcManager;
import org.velreren.pluginlibrary.utils.PluginLog;

@Deprecated
public class PluginDeliverTransport implements PluginDeliverDataListener {

    public PluginDeliverData deliverToHost(PluginDeliverData data) {
        PluginLog.log("plugin",
                "plugin => host deliver info from plugin:" + data);
        // The host's answer is whatever the IPC manager's dispatch returns.
        return PluginIpcManager.getInstance().dispatchDeliverData(data);
    }

    public void deliverToPlugin(Context ctx, PluginDeliverData data) {
        PluginLog.log("plugin",
                "host => plugin deliver info to plugin:" + data);
        IPCPlugNative.getInstance().deliverPluginData(ctx, data);
    }

    @Override
    public void onDeliver(PluginDeliverData response) {
        PluginLog.log("plugin",
                "no need callback,do nothing");
    }

}
