/*
 * Gathers the text that the plugin debug center shows and sends as feedback. Device facts are
 * built into a JSON string here, and plugin state and stack come from the plugin controller and
 * the IPC layer. Each runtime log category is read from PluginRuntimeInfo and flattened to
 * newline-terminated text by joinLines, and the last method runs a network ping to a fixed host.
 */
package org.velreren.android.plugin.debug.info;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.plugin.controller.PluginController;
import org.velreren.android.plugin.helper.NetworkPinger;
import org.velreren.android.plugin.ipc.IPCPlugNative;
import org.velreren.basecore.utils.ExceptionLogger;
import org.velreren.context.AppContext;
import org.velreren.pluginlibrary.debug.PluginRuntimeInfo;

public class DebugInfo {
    public static String getDeviceInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("app_version", AppContext.getAppVersion(AppContext.appContext))
                    .put("deviceName", android.os.Build.MODEL)
                    .put("brand", android.os.Build.BRAND)
                    .put("os_name", android.os.Build.VERSION.RELEASE)
                    .put("sdk", android.os.Build.VERSION.SDK)
                    .put("abi", android.os.Build.CPU_ABI)
                    .put("abi2", android.os.Build.CPU_ABI2)
                    .put("freeSystem", getFreeSystemSpace() + "k");
        } catch (JSONException e) {
            // On a JSON error the caller gets the stack trace text in place of the JSON, so the
            // result is still a printable string.
            return ExceptionLogger.getStackTraceString(e);
        }
        return json.toString();
    }

    private static long getFreeSystemSpace() {
        // This stays -1 if StatFs throws, so the device info then shows "-1k".
        long systemSpace = -1;
        try {
            StatFs freeSpaceStats = new StatFs(Environment.getRootDirectory().getPath());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // Bytes free divided by 1024 gives kilobytes; for example, 4096-byte blocks with
                // 1000 available give 4,096,000 bytes, which is reported as 4000.
                systemSpace = (freeSpaceStats.getBlockSizeLong() * freeSpaceStats.getAvailableBlocksLong()) / 1024;
            } else {
                // Older APIs return ints, so both values are widened to long before multiplying,
                // which keeps large volumes from overflowing.
                systemSpace = ((long) freeSpaceStats.getBlockSize() * (long) freeSpaceStats.getAvailableBlocks()) / 1024;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return systemSpace;
    }

    public static String getPluginStack() {
        List<String> list = IPCPlugNative.getInstance().getPluginList();
        // When there is no plugin list, the result is an empty string rather than "null".
        if(list == null) {
            return "";
        }
        return list.toString();
    }

    public static String getPluginStatus() {
        return PluginController.getInstance().exportPluginsJson();
    }

    public static String getPluginList() {
        return joinLines(PluginRuntimeInfo.getInstance().getPluginListLogs());
    }

    public static String getRequestUrl() {
        return joinLines(PluginRuntimeInfo.getInstance().getRequestUrlLogs());
    }

    public static String getDownloadStatus() {
        return joinLines(PluginRuntimeInfo.getInstance().getDownloadLogs());
    }

    public static String getInstallStatus() {
        return joinLines(PluginRuntimeInfo.getInstance().getInstallLogs());
    }

    public static String getStartupParams() {
        return joinLines(PluginRuntimeInfo.getInstance().getStartupLogs());
    }

    public static String getJumpInfo() {
        return joinLines(PluginRuntimeInfo.getInstance().getJumpLogs());
    }

    /**
     * Appends a newline after every entry, so ["a", "b"] becomes "a\nb\n"; a null or empty list
     * gives an empty string.
     */
    private static String joinLines(List<String> list) {
        StringBuilder sb = new StringBuilder();
        if (list != null && list.size() > 0) {
            for (String str : list) {
                sb.append(str).append("\n");
            }
        }
        return sb.toString();
    }

    /**
     * The ping result is returned directly, so the ping finishes on the calling thread;
     * DebugPresenter reaches this through a background thread.
     */
    public static NetworkPinger.PingResult getApkDownloadInfo() {
        return NetworkPinger.ping("http://cdn.data.video.example", AppContext.appContext);
    }
}
