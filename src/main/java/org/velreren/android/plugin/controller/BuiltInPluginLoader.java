/*
 * Builds the list of built-in plugins by reading one JSON description per package from the app's
 * assets and parsing it. loadBuiltInPlugins walks PluginSettings.restrictedPackages and calls
 * loadPluginInfo for each package. loadPluginInfo gets the text from readAssetPluginJson and
 * passes it to a PluginListTaskParser tagged "assets". A result is kept only when the parse yields
 * exactly one plugin whose package name matches the requested one. The sample plugin package is
 * added after the loop, only when PluginConfig.canInstallFromSdcard allows it, and its JSON comes
 * from an inline literal instead of an asset file.
 */
package org.velreren.android.plugin.controller;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.velreren.android.plugin.config.PluginConfig;
import org.velreren.android.plugin.config.PluginSettings;
import org.velreren.basecore.utils.StreamUtils;
import org.velreren.pluginlibrary.utils.PluginLog;
import org.velreren.video.module.plugincenter.exbean.CertainPlugin;

/**
 * Handles loading of built-in plugins from assets
 */
public class BuiltInPluginLoader {
    /**
     * Used to open asset files for the whole life of the loader.
     */
    private final Context context;

    public BuiltInPluginLoader(Context context) {
        this.context = context;
    }

    public List<CertainPlugin> loadBuiltInPlugins() {
        List<CertainPlugin> builtInPlugins = new ArrayList<>();

        // The try wraps the whole loop, so an exception for one package stops the remaining
        // restricted packages; plugins already added stay in the list.
        try {
            for (String pluginPackage : PluginSettings.restrictedPackages) {
                CertainPlugin plugin = loadPluginInfo(context, pluginPackage);
                if (plugin != null) {
                    PluginLog.log("BuiltInManager", "pkg : " + pluginPackage);
                    builtInPlugins.add(plugin);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Special handling for the sample plugin package
        if (PluginConfig.canInstallFromSdcard(context, "com.iqiyi.plugin.sample")) {
            // This call sits outside the try above, so anything it throws reaches the caller.
            CertainPlugin samplePlugin = loadPluginInfo(context, "com.iqiyi.plugin.sample");
            if (samplePlugin != null) {
                builtInPlugins.add(samplePlugin);
            }
        }

        return builtInPlugins;
    }

    /**
     * Returns null when the parsed list is missing, is empty, or holds more than one entry, or
     * when its single entry names another package. For example, an asset listing two plugins gives
     * null even if one of them matches.
     */
    private CertainPlugin loadPluginInfo(Context context, String packageName) {
        CertainPlugin result = null;
        String json = readAssetPluginJson(context, packageName);

        PluginListTaskParser parser = new PluginListTaskParser("assets");
        PluginListTaskParser.PluginListResult listResult = parser.parsePluginJson(json);

        if (listResult != null && listResult.plugins != null && listResult.plugins.size() == 1) {
            result = listResult.plugins.get(0);
            // Calling equals on the requested name means a plugin with no package name compares
            // unequal and is dropped.
            if (!packageName.equals(result.getPackageName())) {
                result = null;
            }
        }

        return result;
    }

    /**
     * Returns the inline literal for the sample package, otherwise the asset text, or null if
     * opening or reading the asset throws an IOException.
     */
    private String readAssetPluginJson(Context context, String packageName) {
        String result = null;
        
        // Special case: the sample plugin package has hardcoded JSON
        if (TextUtils.equals(packageName, "com.iqiyi.plugin.sample")) {
            // A single-plugin payload with the same structure as the asset files, whose pak_name
            // equals the requested package, so the package check in loadPluginInfo keeps it.
            result = "{\"code\": 0,"
                    + "\"data\": "
                    + "{\"plugins\": "
                    + "{\"plugin\": [{"
                    + "\"baseplugins\": \"\","
                    + "\"crc\": \"3CC97747\","
                    + "\"scrc\": \"3CC97747\","
                    + "\"url\": \"\","
                    + "\"remove\": 1,"
                    + "\"size\": 69973,"
                    + "\"pak_name\": \"com.iqiyi.plugin.sample\","
                    + "\"local\": 0,"
                    + "\"invisible\": 0,"
                    + "\"icon_url\": \"\","
                    + "\"start_icon\": 1,"
                    + "\"upgrade_type\": 0,"
                    + "\"plugin_ver\": \"1.0\","
                    + "\"plugin_gray_ver\": \"\","
                    + "\"is_base\": 0,"
                    + "\"l_ver\": \"1.0\","
                    + "\"s_pingback\": 0,"
                    + "\"c_dl_mn\": 0,"
                    + "\"dl_mn_step\": 0.0,"
                    + "\"md5\": \"\","
                    + "\"priority\": 1,"
                    + "\"patch\": [],"
                    + "\"plugin_id\": \"10000\","
                    + "\"plugin_name\": \"插件Sample\","
                    + "\"type\": 1,"
                    + "\"desc\": \"插件中心的Sample测试插件\""
                    + "}]}}}";
            return result;
        }

        // Load from assets file
        String jsonPath = PluginConfig.getPluginXmlPath(packageName);
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        StringWriter stringWriter = null;

        try {
            inputStream = context.getAssets().open(jsonPath);
            // No charset is given, so the platform default charset decodes the asset.
            inputStreamReader = new InputStreamReader(inputStream);
            stringWriter = new StringWriter();

            char[] buf = new char[1024];
            int len;
            // Copies 1024 characters at a time until read returns -1 at end of stream.
            while ((len = inputStreamReader.read(buf)) > 0) {
                stringWriter.write(buf, 0, len);
            }
            result = stringWriter.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the reader also closes the asset stream it wraps.
            StreamUtils.closeSilently(inputStreamReader);
            StreamUtils.closeSilently(stringWriter);
        }

        return result;
    }
}
