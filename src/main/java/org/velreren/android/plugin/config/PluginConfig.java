/*
 * Builds the file paths the plugin installer uses for downloads, patches, APKs and native
 * libraries under the install directory from PluginInstallSettings, and compares dotted version
 * strings with gray-release handling. Other static helpers pass calls on to PluginVersionPolicy
 * for version floors and special packages, to IPCPlugNative for whether a plugin is connected or
 * can be stopped, and to the client communication channel for extra parameters. A debug-only path
 * looks on external storage for a matching .log and .apk pair, and loadPluginFromSdcard builds an
 * SdcardPluginInstance only when canInstallFromSdcard passes that check.
 */
package org.velreren.android.plugin.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.plugin.ipc.IPCPlugNative;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.context.AppContext;
import org.velreren.context.mode.RunModeProvider;
import org.velreren.pluginlibrary.utils.PluginLog;
import org.velreren.pluginlibrary.install.PluginInstallSettings;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.icommunication.CommunicationChannel;
import org.velreren.video.module.icommunication.CommunicationManager;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.plugincenter.exbean.SdcardPluginInstance;

/**
 * Holds only static helpers and keeps no state of its own; the path methods read
 * AppContext.appContext, which getPluginDir dereferences directly, so it has to be set before
 * these methods are called.
 */
public class PluginConfig {
    /**
     * return plugin download cache file path
     * @param packageName : the plugin's package name
     * @return the apk download cache path
     */
    public static String getDownloadPath(String packageName) {
        // Example: for package a.b the result is <installDir>/a.b.apk.dl; the trailing separator
        // from getPluginRootDir is what keeps the file name inside the directory.
        return getPluginRootDir() + packageName + ".apk.dl";
    }

    /**
     * return plugin patch download file path
     * @param packageName : the patch plugin's package name
     * @return the patch apk download cache path
     */
    public static String getPatchPath(String packageName) {
        // Same pattern as the download path with a .apk.patch suffix, so a plugin's cache, patch
        // and apk files sit side by side in one directory.
        return getPluginRootDir() + packageName + ".apk.patch";
    }

    /**
     * return plugin apk path
     * @param packageName : the plugin's package name
     * @return the apk path
     */
    public static String getApkPath(String packageName) {
        // Final apk location for a package, e.g. <installDir>/a.b.apk, next to its .apk.dl and
        // .apk.patch files.
        return getPluginRootDir() + packageName + ".apk";
    }

    /**
     * @return plugin installed path
     */
    @Deprecated
    public static String getPluginDir() {
        // Separate from getPluginRootDir, which takes its directory from PluginInstallSettings.
        return AppContext.appContext.getDir("qiyi_plugin", Context.MODE_PRIVATE).getAbsolutePath() + File.separator;
    }

    /**
     * @return plugin installed path
     */
    public static String getPluginRootDir() {
        // Ends with a separator so callers can append a file name directly; getInstallDir returns
        // the same directory without it.
        return PluginInstallSettings.getPluginInstallDir(AppContext.appContext).getAbsolutePath() + File.separator;
    }

    /**
     * @return the plugin install dir, without a trailing separator
     */
    public static String getInstallDir() {
        // Without the trailing separator, so a caller joining a name must add File.separator
        // itself.
        return PluginInstallSettings.getPluginInstallDir(AppContext.appContext).getAbsolutePath();
    }

    /**
     * @param packageName: plugin package
     * @return plugin native lib path
     */
    public static String getPluginLibDir(String packageName) {
        // Native libraries live in a per-package subfolder, <installDir>/<pkg>/lib/, ending with a
        // separator so a .so name can be appended.
        return PluginInstallSettings.getPluginInstallDir(AppContext.appContext).getAbsolutePath() + File.separator + packageName + File.separator + "lib" + File.separator;
    }
    
    /**
     * 获取某个native lib的路径
     * @param packageName: plugin package
     * @param libName: so name => libxxx.so OR xxx
     * @return 返回so的绝对路径
     */
    public static String getNativeLibPath(String packageName, String libName) {
        // Any name that does not both start with lib and end with .so is wrapped, so foo becomes
        // libfoo.so while libfoo.so is kept as given.
        if (!libName.startsWith("lib") || !libName.endsWith(".so")) {
            libName = "lib" + libName + ".so";
        }
        return getPluginLibDir(packageName) + libName;
    }

    /**
     * compare two plugins version
     * @param lplugin plugin left side
     * @param rPlugin plugin right side
     * @return 1: left plugin version > right plugin's version
     *         0: left plugin version = right plugin's version
     *         -1: left plugin version < right plugin's version
     */
    public static int comparePluginVersion(OnLineInstance lplugin, OnLineInstance rPlugin) {
        // Goes through compareVersionWithGray, so the result is always -1, 0 or 1, and a gray
        // build ranks below the release of the same version.
        return compareVersionWithGray(lplugin.plugin_ver, lplugin.plugin_gray_ver, rPlugin.plugin_ver, rPlugin.plugin_gray_ver);
    }

    /**
     * Reduces compareVersion to -1, 0 or 1; the gray fields are consulted only when the plain
     * versions tie, and carrying a gray version then counts as older than carrying none.
     */
    public static int compareVersionWithGray(String ver1, String ver1Gray, String ver2, String ver2Gray) {
        // gray version support
        int compareRet = compareVersion(ver1, ver2);
        if (compareRet == 0) {
            // v1 v2 p1: +gray p2: -gray = -1
            // v1 v2 p1: -gray p2: +gray = 1
            // v1 v2 p1: +gray p2: +gray = 0
            if ((!TextUtils.isEmpty(ver1Gray) && !TextUtils.isEmpty(ver2Gray)) || (TextUtils.isEmpty(ver1Gray) && TextUtils.isEmpty(ver2Gray))) {
                compareRet = 0;
            } else if ((!TextUtils.isEmpty(ver1Gray) && TextUtils.isEmpty(ver2Gray))) {
                compareRet = -1;
            } else if ((TextUtils.isEmpty(ver1Gray) && !TextUtils.isEmpty(ver2Gray))) {
                compareRet = 1;
            }
        } else {
            // compareVersion can return a raw segment difference such as 3, which is reduced here
            // to 1.
            if (compareRet > 0)  {
                compareRet = 1;
            } else {
                compareRet = -1;
            }
        }
        return compareRet;
    }

    /**
     * compare two versions
     * @param ver1 version 1
     * @param ver2 version 2
     * @return >0: ver1 > ver2
     *         =0: ver1 = ver2
     *         <0: ver1 < ver2
     */
    public static int compareVersion(String ver1, String ver2) {
        // TextUtils.equals accepts nulls, so two nulls or identical strings are equal before any
        // parsing; after that a null or empty side ranks lower.
        if (TextUtils.equals(ver1, ver2))    return 0;
        if (TextUtils.isEmpty(ver1)) {
            return -1;
        }
        if (TextUtils.isEmpty(ver2)) {
            return 1;
        }

        // Segments are split on dots and compared as integers from left to right.
        String array1[] = ver1.split("\\.");
        String array2[] = ver2.split("\\.");
        if (array1 == null || array1.length == 0) {
           return -1;
        }
        if (array2 == null || array2.length == 0) {
            return 1;
        }
        try {
            // Example: 1.10 against 1.9 ties on 1, then returns 10 - 9 = 1; 1.2.3 against 1.2
            // returns 1 once ver2 runs out of segments. Leading zeros parse away, so 03 equals 3.
            for (int i=0; i<array1.length; ++i) {
                if (array2.length < i+1) {
                    return 1;
                }
                if (Integer.valueOf(array1[i]).intValue() != Integer.valueOf(array2[i]).intValue()) {
                    // Returns the raw difference rather than just its sign, so callers should test
                    // only whether the result is above, below or equal to zero.
                    return (Integer.valueOf(array1[i]) - Integer.valueOf(array2[i]));
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            // A segment that is not a decimal integer makes the result -1 whichever side held it.
            return -1;
        }
        // Reached when every segment of ver1 matches ver2 and ver2 has at least as many segments;
        // 1.2 against 1.2.3 gives -1.
        return -1;
    }

    /**
     * Builds a relative path under pluginapp/<pkg>/ whose file name depends on the area mode: CN
     * and any other mode use <pkg>.xml, while HK and TW add a -zh-rHK or -zh-rTW suffix.
     */
    public static String getPluginXmlPath(String packageName) {
        String path;
        switch (RunModeProvider.getAreaMode()) {
            case CN:
            default:
                path = "pluginapp" + "/" + packageName + "/" + packageName + ".xml";
                break;
            case HK:
                path = "pluginapp" + "/" + packageName + "/" + packageName + "-zh-rHK" + ".xml";
                break;
            case TW:
                path = "pluginapp" + "/" + packageName + "/" + packageName + "-zh-rTW" + ".xml";
                break;
        }
        return path;
    }


    /**
     * Puts params under the key extraParams in a ClientExBean, asks the client module channel for
     * data and casts the returned object to String; the channel produces the value.
     */
    public static String getRemoteExtraParams(Context context, String params) {
        CommunicationChannel channel = CommunicationManager.getInstance().getClientModule();
        ClientExBean input = new ClientExBean(1033);
        Bundle bundle = new Bundle();
        bundle.putString("extraParams", params);
        input.bundle = bundle;
        return (String) channel.getData(input);
    }

    /**
     * The check itself lives in PluginVersionPolicy: an optional gray floor plus a per-package
     * minimum.
     */
    public static boolean isPluginVersionSupported(final String pkgName, final String version, String gray_ver) {
        return PluginVersionPolicy.isVersionSupported(pkgName, version, gray_ver);
    }

    /**
     * An empty package name is rejected before any storage check; otherwise the debug-only file
     * test decides.
     */
    public static boolean canInstallFromSdcard(Context context, String packageName) {
        if (StringUtils.isEmpty(packageName))return false;
        return hasSdcardPluginFiles(context, packageName);
    }

    /**
     * True only in debug mode, with read permission granted when a context is given, external
     * storage mounted, and both <pkg>.log and <pkg>.apk present in its root; any exception is
     * printed and gives false.
     */
    private static boolean hasSdcardPluginFiles(Context context, String packageName) {
        if (!PluginLog.isDebug()) {
            return false;
        }
        boolean rlt = false;
        try {
            // With a null context the permission check is skipped and the storage is probed
            // anyway.
            if (context != null && android.support.v4.content.ContextCompat.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                PluginLog.e("PluginConfig","there is no permission of READ_EXTERNAL_STORAGE ERROR");
                return false;
            }
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                File sdDir = Environment.getExternalStorageDirectory();

                if (sdDir != null) {
                    String debugLogPath = sdDir.getPath() + File.separator + packageName + ".log";
                    String pluginApkPath = sdDir.getPath() + File.separator + packageName + ".apk";
                    File debugFile = new File(debugLogPath);
                    File pluginFile = new File(pluginApkPath);
                    rlt = debugFile.exists() && pluginFile.exists();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rlt;
    }

    /**
     * True only in debug mode when the marker file debug_plugin_not_auto_install.log exists in the
     * external storage root; missing permission, unmounted storage or an exception all give false.
     */
    public static boolean isDebugAutoInstallDisabled(Context context) {
        boolean result = false;
        if (!PluginLog.isDebug()) {
            PluginLog.e("debugAutoInstall:", "not debug mode,close debug back door!");
            return false;
        }
        try {
            if (context != null && android.support.v4.content.ContextCompat.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                PluginLog.e("debugAutoInstall:", "there is no permission of READ_EXTERNAL_STORAGE ERROR");
                return false;
            }
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                File sdDir = Environment.getExternalStorageDirectory();

                if (sdDir != null) {
                    String debug_auto_install_file = sdDir.getPath() + File.separator + "debug_plugin_not_auto_install.log";
                    File file = new File(debug_auto_install_file);
                    boolean exist = file.exists();
                    result = exist;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns an empty string when external storage is not mounted, otherwise
     * <storageRoot>/<pkg>.apk whether or not that file exists.
     */
    public static String getSdcardApkPath(String packageName) {
        String sdcardApkPath = "";
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File file = Environment.getExternalStorageDirectory();
            if (file != null) {
                sdcardApkPath = file.getPath() + File.separator + packageName + ".apk";
            }

        }
        // Logs at error level on every call, including when the returned path is empty.
        PluginLog.e("PluginConfig", "getPath:" + packageName);
        return sdcardApkPath;
    }

    public static boolean isRestrictedPlugin(String packageName) {
        // Reads PluginVersionPolicy's special set, not PluginSettings.restrictedPackages.
        return PluginVersionPolicy.isSpecialPlugin(packageName);
    }

    public static boolean isPluginLoaded(String packageName) {
        // Reports whether IPCPlugNative has a connection for this package.
        return IPCPlugNative.isPluginConnected(packageName);
    }

    public static boolean stopPluginIfUnused(String packageName) {
        // The stop decision and its return value come from the IPCPlugNative instance.
        return IPCPlugNative.getInstance().stopPluginIfUnused(packageName);
    }

    /**
     * @param plugin plugin entities
     * @return sdcard plugin object
     */
    public static SdcardPluginInstance loadPluginFromSdcard(Context context, OnLineInstance plugin) {
        // Stays null unless canInstallFromSdcard passes and the plugin's JSON form parses; the
        // instance is then built from certainPlugin plus that JSON.
        SdcardPluginInstance pluginInstance = null;
        //load not from net, debug fake install
        boolean fakeInstall = canInstallFromSdcard(context, plugin.packageName);
        if (fakeInstall) {
            try {
                JSONObject obj = new JSONObject(plugin.toJsonStr());
                //install from sdcard
                pluginInstance = new SdcardPluginInstance(plugin.certainPlugin, obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Outside debug mode the result is returned without logging; in debug mode the log tells
        // whether the plugin came from storage or will come from the network or a built-in copy.
        if (!DebugLog.isDebug()) return pluginInstance;
        if (pluginInstance == null) {
            PluginLog.e("debug install plugin:", plugin.packageName + " install from net or buildin!");
        } else {
            PluginLog.e("debug install plugin:", plugin.packageName + " install from sdcard!");
        }
        return pluginInstance;
    }
}
