package org.velreren.pluginlibrary.manager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.pluginlibrary.debug.PluginDebugRecorder;
import org.velreren.pluginlibrary.deliver.PluginDeliverHelper;
import org.velreren.pluginlibrary.install.IInstallCallback;
import org.velreren.pluginlibrary.install.PluginInstallSettings;
import org.velreren.pluginlibrary.pm.PluginLiteInfo;
import org.velreren.pluginlibrary.pm.PackageUninstallListener;
import org.velreren.pluginlibrary.utils.PluginLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.FileInputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the plugin framework (org.velreren.pluginlibrary), which loads other APKs into the
 * host and can't be had here. It keeps what the host needs of it: install copies the APK to the
 * install dir as <package>.apk and records the package and its version (preferences
 * "plugin_installed"); uninstall removes both; a launch starts the plugin's component intent and
 * marks the plugin loaded. Install and uninstall run on the framework's own thread and answer
 * through their callbacks, as the framework's service does.
 */
public final class PluginManager {

    private static final String TAG = "PluginManager";
    private static final String PREFS = "plugin_installed";
    /** onPackageUninstalled's result for a done uninstall. */
    public static final int UNINSTALL_SUCCESS = 3;
    /** onPackageInstallFail's reason when the APK can't be read or copied. */
    public static final int INSTALL_FAILED_COPY = 4001;

    private static final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "PluginManagerService");
        }
    });
    private static final Map<String, LoadedPlugin> loaded = new ConcurrentHashMap<>();
    private static volatile ExitListener exitListener;
    private static volatile PluginReadyListener readyListener;

    private PluginManager() {
    }

    public interface ExitListener {
        void onExit(String packageName);
    }

    public interface PluginReadyListener {
        void onPluginReady(String packageName);
    }

    public static void install(Context context, PluginLiteInfo info, IInstallCallback callback) {
        Context app = context.getApplicationContext();
        worker.execute(new Runnable() {
            @Override
            public void run() {
                info.operationType = 0;
                File target = new File(PluginInstallSettings.getPluginInstallDir(app), info.packageName + ".apk");
                try {
                    copy(open(app, info.pluginPath), target);
                } catch (IOException e) {
                    PluginLog.e(TAG, "install " + info.packageName + " failed: " + e);
                    info.installStatus = "uninstall";
                    PluginDeliverHelper.deliver(false, info, INSTALL_FAILED_COPY);
                    if (callback != null) {
                        try {
                            callback.onPackageInstallFail(info, INSTALL_FAILED_COPY);
                        } catch (RemoteException ignored) {
                        }
                    }
                    return;
                }
                info.srcApkPath = target.getAbsolutePath();
                info.srcApkPkgName = info.packageName;
                info.srcApkVersion = info.pluginVersion;
                info.installStatus = "installed";
                JSONObject record = new JSONObject();
                try {
                    record.put("id", info.id).put("version", info.pluginVersion).put("gray_version", info.pluginGrayVersion)
                            .put("path", info.srcApkPath);
                } catch (JSONException ignored) {
                }
                prefs(app).edit().putString(info.packageName, record.toString()).commit();
                PluginDebugRecorder.getInstance().record("install", info.packageName + " " + info.pluginVersion);
                PluginDeliverHelper.deliver(true, info, 0);
                if (callback != null) {
                    try {
                        callback.onPackageInstalled(info);
                    } catch (RemoteException ignored) {
                    }
                }
            }
        });
    }

    public static void uninstall(Context context, PluginLiteInfo info, PackageUninstallListener callback) {
        Context app = context.getApplicationContext();
        worker.execute(new Runnable() {
            @Override
            public void run() {
                info.operationType = 1;
                loaded.remove(info.packageName);
                File dir = PluginInstallSettings.getPluginInstallDir(app);
                new File(dir, info.packageName + ".apk").delete();
                delete(new File(dir, info.packageName));
                prefs(app).edit().remove(info.packageName).commit();
                info.installStatus = "uninstall";
                PluginDeliverHelper.deliver(true, info, 0);
                if (callback != null) {
                    try {
                        callback.onPackageUninstalled(info.packageName, UNINSTALL_SUCCESS);
                    } catch (RemoteException ignored) {
                    }
                }
            }
        });
    }

    /**
     * The recorded package, or null when it isn't installed.
     */
    public static PluginLiteInfo getInstalledInfo(Context context, String packageName) {
        String record = TextUtils.isEmpty(packageName) ? null : prefs(context).getString(packageName, null);
        if (record == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(record);
            PluginLiteInfo info = new PluginLiteInfo();
            info.packageName = packageName;
            info.id = json.optString("id");
            info.pluginVersion = json.optString("version");
            info.pluginGrayVersion = json.optString("gray_version");
            info.srcApkPath = json.optString("path");
            info.srcApkPkgName = packageName;
            info.srcApkVersion = info.pluginVersion;
            info.installStatus = "installed";
            return info;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Starts the plugin's component intent in process processName: a component named ...Service
     * is started as a service, the class "target_stub" starts nothing (the plugin is only loaded),
     * anything else is started as an activity. The plugin is then loaded and the
     * ready listener told, and the broadcast org.velreren.pluginapp.ACTION_PLUGIN_LOADED sent.
     */
    public static boolean launch(Context context, Intent intent, String processName) {
        if (context == null || intent == null) {
            return false;
        }
        String packageName = intent.getComponent() != null ? intent.getComponent().getPackageName() : intent.getPackage();
        if (getInstalledInfo(context, packageName) == null) {
            PluginLog.e(TAG, "launch " + packageName + ": not installed");
            return false;
        }
        String className = intent.getComponent() != null ? intent.getComponent().getClassName() : "";
        if ("target_stub".equals(className)) {
            PluginLog.d(TAG, "load " + packageName);
        } else if (className.endsWith("Service")) {
            context.startService(intent);
        } else {
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
        loaded.put(packageName, new LoadedPlugin(packageName, processName));
        PluginDebugRecorder.getInstance().record("startup", packageName + " " + className + " in " + processName);
        PluginReadyListener listener = readyListener;
        if (listener != null) {
            listener.onPluginReady(packageName);
        }
        context.sendBroadcast(new Intent("org.velreren.pluginapp.ACTION_PLUGIN_LOADED").setPackage(context.getPackageName())
                .putExtra("plugin_pkg_name", packageName));
        return true;
    }

    /**
     * The loaded plugins, package name to process name.
     */
    public static Map<String, String> getLoadedPackages() {
        Map<String, String> packages = new java.util.TreeMap<>();
        for (LoadedPlugin plugin : loaded.values()) {
            packages.put(plugin.packageName, plugin.processName);
        }
        return packages;
    }

    public static LoadedPlugin getPlugin(String packageName) {
        return packageName == null ? null : loaded.get(packageName);
    }

    public static LoadedPlugin getLoadedPlugin(String packageName) {
        return getPlugin(packageName);
    }

    /**
     * Unloads the plugin; true when it was loaded. The exit listener is told.
     */
    public static boolean removePlugin(String packageName) {
        boolean removed = packageName != null && loaded.remove(packageName) != null;
        ExitListener listener = exitListener;
        if (removed && listener != null) {
            listener.onExit(packageName);
        }
        return removed;
    }

    /**
     * Unloads every plugin loaded in processName.
     */
    public static void unloadPlugin(Context context, String processName) {
        for (LoadedPlugin plugin : loaded.values()) {
            if (TextUtils.equals(plugin.processName, processName)) {
                removePlugin(plugin.packageName);
            }
        }
    }

    public static void registerExitListener(ExitListener listener) {
        exitListener = listener;
    }

    public static void setPluginReadyListener(PluginReadyListener listener) {
        readyListener = listener;
    }

    public static void stopService(Intent intent) {
        android.content.Context app = org.velreren.context.AppContext.appContext;
        if (app != null && intent != null) {
            app.stopService(intent);
        }
    }

    public static void dumpActivityStack(PrintWriter writer) {
        for (LoadedPlugin plugin : loaded.values()) {
            writer.println(plugin.packageName + " in " + plugin.processName);
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static InputStream open(Context context, String path) throws IOException {
        if (TextUtils.isEmpty(path)) {
            throw new IOException("no plugin path");
        }
        String asset = "file:///android_asset/";
        return path.startsWith(asset) ? context.getAssets().open(path.substring(asset.length())) : new FileInputStream(path);
    }

    private static void copy(InputStream in, File target) throws IOException {
        File temp = new File(target.getPath() + ".tmp");
        try (InputStream from = in; OutputStream out = new FileOutputStream(temp)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = from.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        if (!temp.renameTo(target)) {
            throw new IOException("can't move " + temp + " to " + target);
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
