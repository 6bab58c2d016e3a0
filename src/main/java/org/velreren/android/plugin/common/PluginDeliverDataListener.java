/*
 * Callback interface for receiving a delivered PluginDeliverData.
 */
package org.velreren.android.plugin.common;

public interface PluginDeliverDataListener {

    void onDeliver(PluginDeliverData deliverData);
}
