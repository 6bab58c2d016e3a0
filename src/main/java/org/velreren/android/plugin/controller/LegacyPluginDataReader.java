/*
 * Migrates plugin records from an older preferences file named "pluginapp", turning each record
 * into a CertainPlugin that holds one OnLineInstance. The constructor builds the file's on-disk
 * path from the app package name. hasLegacyData checks that this path exists, and
 * readLegacyPlugins parses the stored "packages" JSON array. deleteLegacyFile removes the file at
 * the same path. readLegacyPlugins deletes the file after any read that obtained a preferences
 * object, even when parsing found nothing, so the migration is meant to run once.
 */
package org.velreren.android.plugin.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesHelper;
import org.velreren.pluginlibrary.utils.PluginLog;
import org.velreren.pluginlibrary.pm.PluginLiteInfo;
import org.velreren.pluginlibrary.pm.PluginPackageInfoExt;
import org.velreren.video.module.plugincenter.exbean.CertainPlugin;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

/**
 * Handles migration of data from legacy plugin storage system
 */
public class LegacyPluginDataReader {
    /**
     * Stays null when the constructor gets a null context; hasLegacyData and deleteLegacyFile then
     * treat the file as absent.
     */
    private String legacyConfigPath;

    public LegacyPluginDataReader(Context context) {
        if (context != null) {
            // Points at the file behind the "pluginapp" preferences opened in
            // getLegacyPreferences, using the standard shared_prefs directory under the app's data
            // folder.
            legacyConfigPath = "/data/data/" + context.getPackageName() + "/shared_prefs/pluginapp.xml";
        }
    }

    public boolean hasLegacyData() {
        return !TextUtils.isEmpty(legacyConfigPath) ? new File(legacyConfigPath).exists() : false;
    }

    private SharedPreferences getLegacyPreferences(Context context) {
        return SharedPreferencesHelper.getPreferences(context, "pluginapp");
    }

    /**
     * Returns null when localInfo or certainPlugin is missing; remoteInfo may be null.
     * readLegacyPlugins always passes a new localInfo and certainPlugin.
     */
    private OnLineInstance createLegacyInstance(CertainPlugin certainPlugin, 
            PluginLiteInfo localInfo, PluginPackageInfoExt remoteInfo) {
        if (localInfo == null || certainPlugin == null) {
            return null;
        }
        return OnLineInstance.create(certainPlugin, localInfo, remoteInfo);
    }

    public List<CertainPlugin> readLegacyPlugins(Context context) {
        PluginLog.log("LegacyPluginDataManager", "getLegacyPluginData begin");
        
        SharedPreferences prefs = getLegacyPreferences(context);
        List<CertainPlugin> legacyPlugins = new ArrayList<>();
        
        if (prefs != null) {
            // The empty default makes a missing key skip parsing, but the file is still deleted
            // below.
            String packagesJson = prefs.getString("packages", "");
            if (!TextUtils.isEmpty(packagesJson)) {
                JSONArray packages = null;
                
                try {
                    // Malformed JSON leaves packages null, so no plugins are added, yet the file
                    // is still removed.
                    packages = new JSONArray(packagesJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                
                if (packages != null) {
                    int count = packages.length();
                    for (int i = 0; i < count; i++) {
                        CertainPlugin certainPlugin = null;
                        try {
                            JSONObject json = (JSONObject) packages.get(i);
                            PluginLiteInfo localInfo = new PluginLiteInfo();
                            // optString returns "" for an absent key, so a record without pkgName
                            // gives an instance with an empty package name.
                            localInfo.packageName = json.optString("pkgName");
                            localInfo.srcApkPath = json.optString("srcApkPath");
                            localInfo.installStatus = json.optString("install_status");
                            
                            JSONObject remoteJson = json.optJSONObject("info_ext");
                            // "info_ext" is optional; without it the instance is built with no
                            // remote info.
                            PluginPackageInfoExt remoteInfo =
                                    remoteJson != null ? new PluginPackageInfoExt(remoteJson) : null;
                            
                            certainPlugin = new CertainPlugin();
                            OnLineInstance onLineInstance = createLegacyInstance(
                                    certainPlugin, localInfo, remoteInfo);
                            
                            if (onLineInstance == null) {
                                // continue skips the add at the end of the loop body, so a plugin
                                // with no instance is not listed.
                                continue;
                            }
                            // Sets the same source marker that PersistentPluginStore gives to
                            // instances restored from its cache.
                            onLineInstance.fromSource = 1;
                            certainPlugin.mCertainInstances.add(onLineInstance);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        
                        if (certainPlugin != null) {
                            legacyPlugins.add(certainPlugin);
                        }
                    }
                }
            }
            // Runs whether or not any record parsed.
            deleteLegacyFile();
        }

        if (DebugLog.isDebug()) {
            for (CertainPlugin plugin : legacyPlugins) {
                DebugLog.d("LegacyPluginDataManager", plugin.toString());
            }
        }
        PluginLog.log("LegacyPluginDataManager", "getLegacyPluginData end");
        
        return legacyPlugins;
    }

    /**
     * The result of delete is ignored; a file that cannot be removed stays in place, and
     * hasLegacyData keeps reporting it.
     */
    private void deleteLegacyFile() {
        if (!TextUtils.isEmpty(legacyConfigPath)) {
            File file = new File(legacyConfigPath);
            if (file.exists()) {
                file.delete();
            }
        }
    }
}
