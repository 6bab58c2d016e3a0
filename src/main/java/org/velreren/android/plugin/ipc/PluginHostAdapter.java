package org.velreren.android.plugin.ipc;

import org.velreren.pluginlibrary.component.adapter.AdapterRegistry;

/**
 * The host's adapter that a plugin process registers with the plugin framework.
 */
public class PluginHostAdapter implements AdapterRegistry.HostAdapter {
}
