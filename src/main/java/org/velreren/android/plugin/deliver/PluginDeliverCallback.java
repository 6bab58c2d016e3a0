/*
 * Contract that turns plugin data for a given action id into deliver data.
 */
package org.velreren.android.plugin.deliver;

import org.velreren.android.corejar.plugin.common.PluginBaseData;
import org.velreren.android.plugin.common.PluginDeliverData;

public abstract interface PluginDeliverCallback
{
  public abstract PluginDeliverData getDeliverData(int actionId, PluginBaseData pluginData);
}
