/*
 * Subclass of PluginTransferActivity whose launchPlugin starts the plugin's mapped entry activity
 * directly, with no readiness check, receiver or shortcut extras, and then finishes.
 */
package org.velreren.android.plugin.activity;

import android.content.ComponentName;
import android.content.Intent;

import org.velreren.android.plugin.config.PluginSettings;
import org.velreren.android.plugin.controller.PluginStarter;

public class PluginTransferActivityNew extends PluginTransferActivity {

    /**
     * The copy always carries plugin_id and isFromH5AutoInstallPlugin=true, with NEW_TASK
     * replacing the copied flags; when the id is null or unmapped, nothing is started and the
     * activity is not finished.
     */
    @Override
    public void launchPlugin(final Intent intent) {
        if (pluginId != null) {
            Intent launchIntent = new Intent(intent);
            String componentName = PluginSettings.activityMap.get(pluginId);
            if (componentName != null) {
                ComponentName cn = new ComponentName(pluginId, componentName);
                launchIntent.putExtra("plugin_id", pluginId);
                launchIntent.putExtra("isFromH5AutoInstallPlugin", true);
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                launchIntent.setComponent(cn);
                PluginStarter.startPlugin(PluginTransferActivityNew.this, launchIntent);
                PluginTransferActivityNew.this.finish();
            }
        }
    }
}
