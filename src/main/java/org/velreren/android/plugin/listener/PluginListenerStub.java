/*
 * Implements PluginObserver with empty callbacks so a subclass can override only the events it
 * needs.
 */
package org.velreren.android.plugin.listener;

import java.util.Map;

import org.velreren.video.module.plugincenter.exbean.CertainPlugin;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.plugincenter.exbean.PluginObserver;

public class PluginListenerStub implements PluginObserver {
    @Override
    public void onPluginListChanged(Map<String, CertainPlugin> pluginList) {
    }

    @Override
    public void onPluginStateChanged(OnLineInstance instance) {
    }

    /**
     * Answers false for every instance unless a subclass overrides it.
     */
    @Override
    public boolean careAbout(OnLineInstance instance) {
        return false;
    }

    @Override
    public void onPluginListFetched(boolean success, Map<String, CertainPlugin> map) {
    }
}
