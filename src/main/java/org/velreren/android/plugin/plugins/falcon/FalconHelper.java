/*
 * Decides how a host should obtain the plugin and reports it as a JSON string with path, offline
 * and showdialog keys, and also drives the plugin's state through install, download and uninstall.
 * getInstallInfo first reconciles instance states with the status held in version.txt under the
 * install directory. It then looks for an APK whose MD5 matches the latest instance, first at the
 * plugin root and then in a temp folder, and starts a download or requests a mobile-data dialog
 * when neither matches. The other public methods move, delete or rename the same files and move
 * instance states via PluginController.
 */
package org.velreren.android.plugin.plugins.falcon;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.plugin.controller.PluginController;
import org.velreren.android.plugin.config.PluginConfig;
import org.velreren.basecore.utils.NetworkInfoUtils;
import org.velreren.basecore.utils.NetworkType;
import org.velreren.context.AppContext;
import org.velreren.pluginlibrary.utils.PluginLog;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.plugincenter.exbean.state.DownloadedState;
import org.velreren.video.module.plugincenter.exbean.state.DownloadingState;
import org.velreren.video.module.plugincenter.exbean.state.InstallFailedState;
import org.velreren.video.module.plugincenter.exbean.state.InstallingState;
import com.iqiyi.video.download.filedownload.utils.MD5Utils;

public class FalconHelper {
    private static final String TAG = FalconHelper.class.getSimpleName();

    /**
     * 唤起falcon json信息
     *  offline   是否走离线通道
     *  path      falcon安装包文件路径
     *  showdialog   是否显示移动网络弹窗
     */
    public static String getInstallInfo() {
        // offline starts true and only the early-exit branch leaves it so: every path through the
        // else branch below sets it false, so true means the plugin is unlisted or the ABI check
        // matched.
        String path = null;
        boolean offline = true;
        boolean showDialog = false;
        JSONObject json = new JSONObject();
        OnLineInstance instance = PluginController.getInstance().getLatestInstance("");
        // The null check must come first because the || short-circuits before packageName is read
        // on a null instance.
        if (instance == null || TextUtils.isEmpty(instance.packageName) || isRestrictedAbi()) {
            PluginLog.e(TAG, "[Falcon] Falcon plugin is not in the plugin list");
        } else {
            PluginLog.d(TAG, "[Falcon] getFalconPackagePath instance: %s", instance);
            // getVersionStatus reopens version.txt on every call, so this chain may read the file
            // up to three times during one getInstallInfo call.
            if (getVersionStatus().equals("success")) {
                String version = readVersionFile();
                // readVersionFile gives the first line of version.txt, which is used as the
                // version key to find the instance to mark installed.
                OnLineInstance installedInstance = PluginController.getInstance().getInstanceByVersion("", version);
                if (installedInstance != null) {
                    PluginLog.d(TAG, "[Falcon] installedInstance : %s", installedInstance);
                    installedInstance.switchToInstalledState("manually install");
                }
            } else if (getVersionStatus().equals("error")) {
                OnLineInstance uninstalledInstance = PluginController.getInstance().getInstallableInstance("", null);
                if (uninstalledInstance != null) {
                    uninstalledInstance.switchToInstallFailedState("manually install");
                }
            }
            // An instance whose install failed is asked to return to the downloaded state, so the
            // checks below can treat its package as ready again.
            if (instance.mPluginState instanceof InstallFailedState) {
                instance.switchToDownloadedState("auto download", instance.mPluginDownloadObject);
            }
            // While an install or download is in progress, nothing is checked or started and path
            // stays null.
            if (instance.mPluginState instanceof InstallingState
                    || instance.mPluginState instanceof DownloadingState) {
                offline = false;
            } else {
                // Runs before the package checks so that a file renamed out of the download path
                // is already at the root location checked next.
                backupOldVersion();
                String falconPkgPath = PluginConfig.getPluginRootDir() + "";
                // With isTemp false, a match also switches the instance to installing, so this
                // call has a side effect as well as a result.
                if (checkLocalPackage(instance, falconPkgPath, false)) {
                    offline = false;
                    path = falconPkgPath;
                } else {
                    // Fallback location: the temp folder that moveToTemp fills with an older APK.
                    falconPkgPath = PluginConfig.getPluginRootDir() + ""
                            + File.separator + "temp" + File.separator + "";
                    if (checkLocalPackage(instance, falconPkgPath, true)) {
                        offline = false;
                        path = falconPkgPath;
                    } else {
                        PluginLog.e(TAG, "[Falcon] Falcon plugin is not downloaded or did not have new version");
                        // Only a plugin that has never been installed triggers a download here;
                        // with status success or error and no matching package, the result is
                        // offline false with a null path.
                        if (getVersionStatus().equals("not_installed")) {
                            PluginLog.e(TAG, "[Falcon] Download falcon");
                            // On mobile data no download is started; the dialog is requested only
                            // when nothing is already downloaded or downloading. On Wi-Fi, or with
                            // the network off, isMobileNetwork is false and the download starts at
                            // once.
                            if (isMobileNetwork()) {
                                if (!isDownloadPending(instance)) {
                                    showDialog = true;
                                }
                                offline = false;
                            } else {
                                startDownload(instance);
                                offline = false;
                            }
                        } else {
                            offline = false;
                        }
                    }
                }
            }
        }
        // In org.json, put with a null value removes the key, so "path" is missing from the output
        // when no package was found.
        try {
            json.put("path", path);
            json.put("offline", offline);
            json.put("showdialog", showDialog);
        } catch (JSONException e) {
            // If a put fails, the partly filled object is still serialised and returned.
            e.printStackTrace();
        }

        return json.toString();
    }

    /**
     * 判断falcon是否已下载或正在下载
     * @param instance falcon的onlineinstance
     */
    private static boolean isDownloadPending(OnLineInstance instance) {
        return instance.mPluginState instanceof DownloadedState
                || instance.mPluginState instanceof DownloadingState;
    }

    /**
     * 判断当前网络是否是非WiFi网络
     */
    private static boolean isMobileNetwork() {
        NetworkType networkType = NetworkInfoUtils.getNetworkStatus(AppContext.appContext);
        // Only OFF and WIFI count as non-mobile; every other NetworkType returns true.
        if (NetworkType.OFF != networkType
                && NetworkType.WIFI != networkType) {
            return true;
        }
        return false;
    }

    /**
     * 开启falcon下载
     * @param instance falcon的onlineinstance
     */
    private static void startDownload(OnLineInstance instance) {
        // A package that is already downloaded, or whose install failed, is switched back to
        // downloaded instead of being fetched again. Otherwise the state itself decides through
        // canDownload. A null state does nothing.
        if (instance.mPluginState != null
                && (instance.mPluginState instanceof InstallFailedState
                        || instance.mPluginState instanceof DownloadedState)) {
            instance.switchToDownloadedState("manually download", instance.mPluginDownloadObject);
        } else if (instance.mPluginState != null
                && instance.mPluginState.canDownload("manually download")) {
            PluginLog.e(TAG, "[Falcon] Begin to download Falcon");
            PluginController.getInstance().downloadPlugin(instance, "manually download");
        }
    }

    /**
     * Falcon下载方法
     */
    public static void downloadFalcon() {
        // Unlike getInstallInfo, this uses the displayed instance rather than the latest one and
        // does not apply the ABI check.
        OnLineInstance instance = PluginController.getInstance().getDisplayedInstance("");
        if (instance == null || TextUtils.isEmpty(instance.packageName)) {
            PluginLog.e(TAG, "[Falcon] Falcon plugin is not in the plugin list");
        } else {
            startDownload(instance);
        }
    }

    /**
     * 检查本地是否已经下载了对应版本的falcon
     * 计算apk的md5值，如果与instance的md5值相等，说明已经下载
     * @param instance falcon的onlineinstance
     * @param falconPkgPath falcon的安装包路径
     * @param isTemp 是否为temp目录下的安装包
     * @return true表示已下载，false表示未下载
     */
    private static boolean checkLocalPackage(OnLineInstance instance, String falconPkgPath, boolean isTemp) {
        boolean result = false;
        File file = new File(falconPkgPath);
        // The MD5 is computed before the existence check, then compared case-insensitively with
        // the instance's expected value.
        String md5 = MD5Utils.getFileMd5(falconPkgPath);
        PluginLog.e(TAG, "[Falcon] Falcon plugin md5 : " + md5);
        if (file.exists() && instance.md5.equalsIgnoreCase(md5)) {
            // Root location: a match counts only in the downloaded or install-failed state, and it
            // moves the instance to installing. Temp location: a match counts in any state except
            // downloaded, and the state is left alone. A matching file in any other state still
            // returns false.
            if (!isTemp && (instance.mPluginState instanceof DownloadedState
                    || instance.mPluginState instanceof InstallFailedState)) {
                    instance.switchToInstallingState("manually install");
                    result = true;
                    PluginLog.e(TAG, "[Falcon] Falcon plugin is downloaded falconPkgPath : " + falconPkgPath);
            } else if (isTemp && !(instance.mPluginState instanceof DownloadedState)) {
                result = true;
                PluginLog.e(TAG, "[Falcon] Has old version, new version is downloading, falconPkgPath : "
                        + falconPkgPath);
            }
        }
        return result;
    }

    /**
     * 读取version.txt文件，获取文件中第一行的内容
     * @return version.txt文件中第一行内容
     */
    private static String readVersionFile() {
        // Returns the raw first line, which is null for an empty file, "error" if reading throws,
        // and "not_installed" if the file is absent. Callers should use getVersionStatus to
        // classify it.
        String versionPath = PluginConfig.getInstallDir() + "" + File.separator + "version.txt";
        File file = new File(versionPath);
        if (file.exists()) {
            InputStream inputStream = null;
            String retString;
            try {
                inputStream = new FileInputStream(file);
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader reader = new BufferedReader(inputStreamReader);
                String readLine = reader.readLine();
                retString = readLine;
            } catch (Exception e) {
                e.printStackTrace();
                retString = "error";
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException closeException) {
                        closeException.printStackTrace();
                    }
                }
            }
            return retString;
        }
        return "not_installed";
    }

    /**
     * 获取version.txt的状态
     * @return 成功success 失败error 未安装not_installed
     */
    private static String getVersionStatus() {
        String retString;
        String versionPath = PluginConfig.getInstallDir() + "" + File.separator + "version.txt";
        File file = new File(versionPath);
        if (file.exists()) {
            InputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader reader = new BufferedReader(inputStreamReader);
                String readLine = reader.readLine();
                // An empty file and a first line of exactly "error" both map to error; any other
                // first line counts as success, whatever its content.
                if (readLine == null) {
                    retString = "error";
                } else if (readLine.equals("error")) {
                    retString = "error";
                } else {
                    retString = "success";
                }
            } catch (Exception e) {
                e.printStackTrace();
                retString = "error";
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException closeException) {
                        closeException.printStackTrace();
                    }
                }
            }
        } else {
            retString = "not_installed";
        }
        return retString;
    }

    /**
     * falcon安装完成，更新插件状态并删除下载的apk文件
     */
    public static void onInstallComplete() {
        String version = readVersionFile();
        OnLineInstance instance;
        // An empty file gives a null line here, so the lookup falls back to the displayed instance
        // instead of searching by version.
        if (!TextUtils.isEmpty(version)) {
            instance = PluginController.getInstance().getInstanceByVersion("", version);
        } else {
            instance = PluginController.getInstance().getDisplayedInstance("");
        }
        if (instance != null) {
            PluginLog.d(TAG, "[Falcon] doFalconInstallComplete instance %s", instance);
            // The state transition is delegated to the instance's current state object.
            instance.mPluginState.installed("manually install");
        } else {
            PluginLog.e(TAG, "[Falcon] doFalconInstallComplete instance is null");
        }
        // Local files are deleted even when no instance was found.
        deleteFalconFiles();
        PluginLog.e(TAG, "[Falcon] doFalconInstallComplete");
    }

    /**
     * 将旧版falcon的apk移动到temp文件夹下
     * @param packageName 旧版本falcon包名
     */
    public static void moveToTemp(String packageName) {
        // The instance is marked uninstalling before any file work, and is later marked
        // uninstalled or uninstallFailed according to moved.
        OnLineInstance instance = PluginController.getInstance().getDisplayedInstance(packageName);
        if (instance != null) {
            instance.mPluginState.uninstalling("below minimum version");
        }
        // moved starts true, so an empty package name or a missing source APK is reported as a
        // successful uninstall.
        boolean moved = true;
        if (!TextUtils.isEmpty(packageName)) {
            String sourceFile = PluginConfig.getPluginRootDir() + packageName + ".apk";
            File file = new File(sourceFile);
            if (file.exists()) {
                String targetDir = PluginConfig.getPluginRootDir() + packageName + File.separator + "temp";
                File dir = new File(targetDir);
                if (!dir.exists()) {
                    // If the directory cannot be created, the rename is skipped and the uninstall
                    // is reported as failed.
                    moved = dir.mkdirs();
                }
                if (moved) {
                    String targetFile = targetDir + File.separator + packageName + ".apk";
                    moved = file.renameTo(new File(targetFile));
                }
            }
        }
        if (moved) {
            if (instance != null) {
                instance.mPluginState.uninstalled("below minimum version");
            }
        } else {
            if (instance != null) {
                instance.mPluginState.uninstallFailed("below minimum version");
            }
        }
    }

    /**
     * 删除temp目录下的apk
     * @param packageName 旧版本falcon包名
     */
    public static void deleteTempApk(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            // Rebuilds the exact target path that moveToTemp renames into; the result of delete is
            // ignored.
            String tempApkPath = PluginConfig.getPluginRootDir() + packageName + File.separator
                    + "temp" + File.separator + packageName + ".apk";
            File tempApk = new File(tempApkPath);
            if (tempApk.exists()) {
                tempApk.delete();
            }
        }
    }

    /**
     * 删除falcon本地文件
     */
    private static void deleteFalconFiles() {
        String retString = "";
        String falconPkgPath = PluginConfig.getPluginRootDir() + retString;
        File file = new File(falconPkgPath);
        // Each call deletes at most one of the two locations; the temp path is tried only when the
        // root path does not exist.
        if (file.exists()) {
            file.delete();
        } else {
            falconPkgPath = PluginConfig.getPluginRootDir() + retString + File.separator
                    + "temp" + File.separator + retString;
            file = new File(falconPkgPath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * 将下载路径下的文件重命名到插件根目录
     */
    public static void backupOldVersion() {
        try {
            String oldVersionPath = PluginConfig.getDownloadPath("");
            File file = new File(oldVersionPath);
            if (file.exists()) {
                String newVersionPath = PluginConfig.getPluginRootDir() + "";
                // The result of renameTo is ignored, and exceptions are caught and printed, so a
                // failed backup never stops getInstallInfo.
                file.renameTo(new File(newVersionPath));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isRestrictedAbi() {
        String abi = Build.CPU_ABI;
        String abi2 = Build.CPU_ABI2;
        // && binds tighter than ||, so the result is true when either the primary or the secondary
        // ABI string is non-empty and starts with the prefix.
        return !TextUtils.isEmpty(abi) && abi.startsWith("") || !TextUtils.isEmpty(abi2) && abi2.startsWith("");
    }
}
