/*
 * Saves and restores plugin instances as JSON strings stored under keys of the form
 * "packageName~plugin_ver". Writes go first to PluginDiskCache and fall back to a config
 * preferences file when the cache put fails; reads try the cache first, then those preferences. An
 * index of all keys, joined by "#", lives under SP_KEY_FOR_PLUGIN_KEYS. updatePluginKeys rebuilds
 * that index from the in-memory plugin map, and savePlugin stores one instance.
 * loadPluginsFromPrefs reads the index and rebuilds CertainPlugin objects, grouping instances by
 * package. savePlugin also writes installed flags to a separate status preferences file, and
 * savePluginJson writes a readable dump from a background job.
 */
package org.velreren.android.plugin.controller;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.velreren.android.plugin.cache.PluginDiskCache;
import org.velreren.basecore.job.JobRunner;
import org.velreren.basecore.storage.prefs.PreferenceStore;
import org.velreren.basecore.utils.SharedPreferencesHelper;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.PluginLog;
import org.velreren.video.module.plugincenter.exbean.CertainPlugin;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.plugincenter.exbean.state.InstalledState;

/**
 * Handles persistence of plugin data (save/load from disk cache and shared preferences)
 */
public class PersistentPluginStore {

    public static List<CertainPlugin> loadPluginsFromPrefs(Context context) {
        List<CertainPlugin> plugins = new ArrayList<>();

        // An empty value from the disk cache falls through to the preferences copy.
        String pluginKeys = PluginDiskCache.getInstance().get("SP_KEY_FOR_PLUGIN_KEYS");
        if (TextUtils.isEmpty(pluginKeys)) {
            pluginKeys = SharedPreferencesHelper.getString(context, "SP_KEY_FOR_PLUGIN_KEYS", null, "iqiyi_plugins_config");
        }

        PluginLog.log("PersistentManager", "getPlugins, pluginKeysStr: " + pluginKeys);

        if (!TextUtils.isEmpty(pluginKeys)) {
            // For example "a.b~1.0#a.b~2.0#c.d~3.1" gives three keys; the first two share package
            // "a.b" and become two instances of one CertainPlugin.
            String[] keys = pluginKeys.split("#");
            if (keys != null) {
                for (String key : keys) {
                    // package_name ~ plugin_ver
                    String[] nv = key.split("~");
                    // A key without "~" still yields the whole key as packageName, while
                    // loadPluginInstance looks up the full key.
                    if (nv != null && nv.length > 0) {
                        String packageName = nv[0];

                        CertainPlugin certainPlugin = null;
                        // Linear search by package name; certainPlugin is reset to null on every
                        // mismatch, so it is non-null after the loop only when a match was found.
                        Iterator<CertainPlugin> it = plugins.iterator();
                        while (it.hasNext()) {
                            certainPlugin = it.next();
                            if (TextUtils.equals(packageName, certainPlugin.getPackageName())) {
                                break;
                            } else {
                                certainPlugin = null;
                            }
                        }

                        // The new plugin is added before loading, so it can be removed again below
                        // if its instance fails to load.
                        if (certainPlugin == null) { // no plugin in list, create one
                            certainPlugin = new CertainPlugin();
                            plugins.add(certainPlugin);
                        }

                        OnLineInstance instance = loadPluginInstance(context, key, certainPlugin);
                        if (instance != null) {
                            boolean isIntersect = false;
                            for (OnLineInstance item : certainPlugin.mCertainInstances) {
                                // An instance that compares equal to one already present is
                                // treated as the same version and is not added. The loop does not
                                // stop there, so the log line repeats for each match.
                                if (item.compareTo(instance) == 0) {
                                    isIntersect = true;
                                    PluginLog.infoLog("PersistentManager",
                                            "same version plugin from local cache: " + instance.packageName);
                                }
                            }
                            if (!isIntersect) {
                                instance.fromSource = 1;
                                certainPlugin.mCertainInstances.add(instance);
                            }
                        } else {
                            // Removes the plugin only if it has no instances, so a failed key for
                            // a package that already loaded another version keeps that package.
                            if (certainPlugin.mCertainInstances.size() == 0) { // remove the invalid certain plugin
                                plugins.remove(certainPlugin);
                            }
                        }
                    }
                }
            }
        }
        return plugins;
    }

    /**
     * Collects every instance key from all plugins into a HashSet, which removes duplicates but
     * does not keep order. Always returns true.
     */
    public static boolean updatePluginKeys(Context context, Map<String, CertainPlugin> allCertainPlugins) {
        Set<String> pluginKeys = new HashSet<>();
        for (Map.Entry<String, CertainPlugin> item : allCertainPlugins.entrySet()) {
            for (OnLineInstance instance : item.getValue().mCertainInstances) {
                pluginKeys.add(instance.packageName + "~" + instance.plugin_ver);
            }
            PluginLog.debugLog("PersistentManager", " updatePluginKeys, mCertainInstances.size: %d", item.getValue().mCertainInstances.size());
        }

        // keys are joined with #, each key is packageName~plugin_ver
        StringBuilder stringBuilder = new StringBuilder();
        for (String pKey : pluginKeys) {
            if (!TextUtils.isEmpty(pKey)) {
                stringBuilder.append(pKey + "#");
            }
        }
        // StringUtils.trim is given "#" to drop the trailing separator the loop leaves, so {a~1,
        // b~2} becomes "a~1#b~2" in either order.
        String keysStr = StringUtils.trim(stringBuilder.toString(), "#");
        if (!PluginDiskCache.getInstance()
                .put("SP_KEY_FOR_PLUGIN_KEYS", keysStr)) {
            // The preferences copy is written only when the disk cache reports that its put
            // failed.
            SharedPreferencesHelper.putString(context, "SP_KEY_FOR_PLUGIN_KEYS", keysStr, "iqiyi_plugins_config");
        }
        return true;
    }

    /**
     * Stores one instance under its key but does not touch the index. loadPluginsFromPrefs reads
     * only the keys listed in the index, so updatePluginKeys must list the key before the instance
     * can be restored. Always returns true.
     */
    public static boolean savePlugin(Context context, OnLineInstance instance) {
        String pluginStr = instance.toJsonStr();
        final String key = instance.packageName + "~" + instance.plugin_ver;
        if (!PluginDiskCache.getInstance().put(key, pluginStr)) {
            SharedPreferencesHelper.putString(context, key, pluginStr, "iqiyi_plugins_config");
        }

        // true only when the state object is an InstalledState; a null state gives false.
        boolean installed = instance.mPluginState != null && instance.mPluginState instanceof InstalledState;
        // The version-specific flag is separate for each version, but the package-wide flag below
        // is overwritten by whichever version of the package was saved last.
        SharedPreferencesHelper.putBoolean(context, key+"_installed", installed, "iqiyi_plugins_status");
        // also stored under the package name alone
        SharedPreferencesHelper.putBoolean(context, instance.packageName+"_installed", installed, "iqiyi_plugins_status");
        return true;
    }

    /**
     * Any Throwable, including a JSON parse error, gives null, which loadPluginsFromPrefs treats
     * like a missing instance.
     */
    private static OnLineInstance loadPluginInstance(Context context, String key, CertainPlugin certainPlugin) {
        OnLineInstance instance = null;
        try {
            String instanceStr = PluginDiskCache.getInstance().get(key);
            if (TextUtils.isEmpty(instanceStr)) {
                instanceStr = SharedPreferencesHelper.getString(context, key, null, "iqiyi_plugins_config");
            }
            PluginLog.infoLog("PersistentManager", "key=%s, instanceStr=%s", key, instanceStr);
            if (!TextUtils.isEmpty(instanceStr)) {
                instance = OnLineInstance.create(certainPlugin, new JSONObject(instanceStr));
            }
        } catch (Throwable e) {
            PluginLog.log("PersistentManager", "getOnLineInstance error: " + e);
            e.printStackTrace();
        }
        return instance;
    }

    /**
     * Runs later on JobRunner and reads the list when the job runs, so changes made to the list in
     * between show up in the dump.
     */
    public static void savePluginJson(final Context context, final List<CertainPlugin> plugins) {
        JobRunner.post(new Runnable() {
            @Override
            public void run() {
                StringBuilder stringBuilder = new StringBuilder();
                for (CertainPlugin certainPlugin : plugins) {
                    // Each plugin appears as its package name and " : ", then each instance's text
                    // followed by a blank line.
                    stringBuilder.append(certainPlugin.getPackageName()).append(" : \n");
                    for (OnLineInstance onLineInstance : certainPlugin.mCertainInstances) {
                        stringBuilder.append(onLineInstance.toStingExt()).append("\n\n");
                    }
                }
                PreferenceStore.getInstance(context).putString("SP_KEY_FOR_PLUGIN_JSON", stringBuilder.toString());
            }
        }, 1, "PersistentManager");
    }
}
