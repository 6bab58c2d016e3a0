/*
 * Drives plugin downloads on behalf of one listener. It turns OnLineInstance plugins into
 * framework tasks, decides from each task's current status and the network type whether to add,
 * restart or recreate it, and then updates the plugin's state. Progress from the framework flows
 * back through a DownloadObserver, which converts every framework object into a
 * PluginDownloadObject for the listener. Removal deletes both the task and the downloaded apk and
 * patch files. A static table maps package names to the numeric ids used as each task's business
 * type.
 */
package org.velreren.android.plugin.download;

import com.iqiyi.video.download.filedownload.api.FileDownloadAgent;
import com.iqiyi.video.download.filedownload.callback.FileDownloadCallback;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.velreren.android.plugin.config.PluginConfig;
import org.velreren.basecore.utils.NetworkInfoUtils;
import org.velreren.basecore.utils.NetworkType;
import org.velreren.context.AppContext;
import org.velreren.pluginlibrary.utils.PluginLog;
import org.velreren.video.module.download.exbean.DownloadStatus;
import org.velreren.video.module.download.exbean.FileDownloadObject;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

/**
 * usage:<br/>
 * A helper class to do some general thing about plugin handling.
 */
public class PluginDownloadManagerHelper {

    /**
     * Set once at construction; every observer created by this helper forwards to this same
     * listener.
     */
    private PluginDownloadListener listener;//下载回调


    PluginDownloadManagerHelper(PluginDownloadListener listener){
        this.listener = listener;
    }


    /**
     * Each callback converts the framework object through the factory and forwards it to the
     * shared listener; a new observer is created for each task added.
     */
    private class DownloadObserver implements FileDownloadCallback {
        @Override
        public void onStart(FileDownloadObject fileDownloadObj) {
            listener.onStart(PluginDownloadObjectFactory.toPluginDownloadObject(fileDownloadObj));
        }

        @Override
        public void onDownloading(FileDownloadObject fileDownloadObj) {
            listener.onDownloading(PluginDownloadObjectFactory.toPluginDownloadObject(fileDownloadObj));
        }

        @Override
        public void onComplete(FileDownloadObject fileDownloadObj) {
            listener.onComplete(PluginDownloadObjectFactory.toPluginDownloadObject(fileDownloadObj));
        }

        @Override
        public void onError(FileDownloadObject fileDownloadObj) {
            listener.onError(PluginDownloadObjectFactory.toPluginDownloadObject(fileDownloadObj));
        }

        @Override
        public void onAbort(FileDownloadObject fileDownloadObj) {
            listener.onAbort(PluginDownloadObjectFactory.toPluginDownloadObject(fileDownloadObj));
        }
    }
    /**
     * 插件包名对应的下载 id，未登记的包名使用 999。
     */
    public static HashMap<String, Integer> pluginIdMap = new HashMap<>();
    static {
        pluginIdMap.put("com.iqiyi.plugin.qiyibase", 1000);
        pluginIdMap.put("com.velreren.video.reader", 1001);
        pluginIdMap.put("tv.pps.appstore", 1002);
        pluginIdMap.put("com.velreren.gamecenter", 1003);
        pluginIdMap.put("org.velreren.android.tickets", 1004);
        pluginIdMap.put("com.iqiyi.video.sdk.ugclive", 1006);
        pluginIdMap.put("com.iqiyi.ishow", 1008);
        pluginIdMap.put("org.velreren.videotransfer", 1009);
        pluginIdMap.put("com.velreren.plugin.qimo", 1010);
        pluginIdMap.put("com.velreren.routerplugin", 1011);
        pluginIdMap.put("com.iqiyi.share", 1012);
        pluginIdMap.put("com.velreren.module.voice", 1013);
        pluginIdMap.put("com.velreren.module.plugin.ppq", 1014);
        pluginIdMap.put("tv.pps.bi.biplugin", 1015);
        pluginIdMap.put("com.velreren.webview", 1016);
        pluginIdMap.put("com.velreren.plugin.wallet", 1017);
        pluginIdMap.put("org.velreren.android.pay.qywallet", 1018);
        pluginIdMap.put("com.iqiyi.imall", 1019);
        pluginIdMap.put("android.app.fw", 1020);
        pluginIdMap.put("com.velreren.cartoon", 1021);
        pluginIdMap.put("com.iqiyi.ivrcinema", 1022);
        pluginIdMap.put("com.velreren.game.live.plugin", 1023);
        pluginIdMap.put("com.iqiyi.falcon.webview", 1024);
        pluginIdMap.put("com.velreren.traffic", 1026);
        pluginIdMap.put("com.iqiyi.videoparty", 1027);
        pluginIdMap.put("domain.qiyi.dementor", 1028);
        pluginIdMap.put("com.velreren.lightning", 1029);
        pluginIdMap.put("com.iqiyi.loan", 1030);
        pluginIdMap.put("com.iqiyi.android.ar", 1031);
        pluginIdMap.put("com.velreren.live.base", 1032);
        pluginIdMap.put("org.velreren.dynamic.card", 1033);
    }

    /**
     * HashMap allows a lookup with a null key, so a null package name also yields 999 instead of
     * throwing; the map is public and mutable, so entries added elsewhere change the result.
     */
    public static int getPluginId(String pkgName) {
        Integer id = pluginIdMap.get(pkgName);
        return (id == null) ? 999 : id.intValue();
    }

    /**
     * 添加一批下载
     *
     * @param plugins     插件列表
     * @param downloadSource    插件谁调用发起下载的（自动下载，单个插件下载，批量下载等等描述，方便问题追踪）
     */
    public void addDownloadTasks(List<OnLineInstance> plugins, String downloadSource) {
        // The list must be non-null; each plugin is handled on its own, and its state is marked
        // downloading even when no task action was taken.
        for (OnLineInstance onLineInstance : plugins) {
            //处理downloadFrame添加下载，并添加监听
            FileDownloadObject fileDownloadObject =
                    PluginDownloadObjectFactory.createFileDownloadObject(onLineInstance, downloadSource);
            PluginLog.log("PluginDownloadManagerHelper",
                    "createFileDownloadObj and add to downloader " + fileDownloadObject);

            // The lookup uses the URL of the task just built, which is the patch URL when a patch
            // exists, so it matches a task added earlier for the same plugin.
            DownloadStatus downloadStatus =
                    PluginDownloadController.getCurrentTaskStatus(fileDownloadObject.getDownloadUrl());
            if (downloadStatus == null) {
                // A null status means no task is registered for this URL, so a new one is added
                // with its own observer.
                PluginDownloadController.addDownloadTask(AppContext.appContext, fileDownloadObject, new DownloadObserver());
            } else if (DownloadStatus.DOWNLOADING != downloadStatus && "manually download".equals(downloadSource)) {
                //移动网络下删掉后手动添加下载
                if (isMobileNetwork()) {
                    // An existing task that is not downloading is acted on only for manual
                    // downloads; on a mobile network it is deleted and rebuilt, so the replacement
                    // carries the manual-download flags.
                    PluginDownloadController.deleteDownloadTask(fileDownloadObject.getDownloadUrl());
                    startManualDownload(onLineInstance);
                } else {
                    // Off a mobile network the existing task is resumed in place by URL.
                    PluginDownloadController.startDownloadTask(fileDownloadObject.getDownloadUrl());
                }
            }
            // Passes the download object already stored on the instance; this method does not
            // update that field.
            onLineInstance.mPluginState.downloading(downloadSource, onLineInstance.mPluginDownloadObject);
        }
    }

    /**
     * 删除已经存在的下载
     *
     * @param instance 插件
     */
    public void removeDownload(OnLineInstance instance) {
        // Without a stored download object no task URL is known, so only the files are removed.
        PluginDownloadObject downloadObj = instance.mPluginDownloadObject;
        if (downloadObj != null) {
            FileDownloadAgent.deleteFileDownloadTask(downloadObj.downloadUrl);
        }
        deletePluginFiles(instance.packageName);
    }

    /**
     * 删除下载的插件文件以及补丁
     *
     * @param pkgName 插件包名
     */
    private void deletePluginFiles(String pkgName) {
        File apkFile = new File(PluginConfig.getDownloadPath(pkgName));
        File patchFile = new File(PluginConfig.getPatchPath(pkgName));

        // Each file is deleted only if it exists; a failed delete is not reported, and only
        // successes are logged.
        if (apkFile.exists() && apkFile.delete()) {
            PluginLog.logInfo("PluginDownloadManagerHelper",
                    "deleteDownloadPluginApk delete apk success, pkgName: " + pkgName);
        }
        if (patchFile.exists() && patchFile.delete()) {
            PluginLog.logInfo("PluginDownloadManagerHelper",
                    "deleteDownloadPluginApk delete patch success, pkgName: " + pkgName);
        }
    }

    /**
     * Force to start download plugin even if the network is in mobile.
     * 不在下载列表中或处于移动网络时，手动地重新建一个FileDownloadObject来下载
     *
     * @param instance the plugin to download
     */
    public void forceStartDownloadPlugin(OnLineInstance instance) {

        // Looked up by the URL of its built task, which is patch_url when a patch exists.
        String downloadUrl = PluginDownloadObjectFactory
                .createFileDownloadObject(instance, "manually download").getDownloadUrl();
        // Makes the same decision as addDownloadTasks with a manual source, except that a missing
        // task starts a manual download directly and a task already downloading is only logged.
        DownloadStatus downloadStatus = PluginDownloadController.getCurrentTaskStatus(downloadUrl);
        if (downloadStatus == null) {
            startManualDownload(instance);
        } else if (DownloadStatus.DOWNLOADING == downloadStatus) {
            PluginLog.logInfo("PluginDownloadManagerHelper",
                    "forceStartDownloadPlugin, plugin is already in downloading, packageName="
                    + instance.packageName);
        } else {
            if (isMobileNetwork()) {
                PluginDownloadController.deleteDownloadTask(downloadUrl);
                startManualDownload(instance);
            } else {
                PluginDownloadController.startDownloadTask(downloadUrl);
            }
        }

        // The state is marked downloading in every branch, including when the task was already
        // downloading.
        instance.mPluginState.downloading("manually download", instance.mPluginDownloadObject);
    }

    /**
     * 手动发起下载
     *
     * @param instance 插件
     */
    private void startManualDownload(OnLineInstance instance) {
        //处理downloadFrame添加下载，并添加监听
        DownloadObserver downloadObserver = new DownloadObserver();
        // Builds the task again instead of reusing the caller's object, always with the manual
        // source, and registers a new observer for it.
        FileDownloadObject fileDownloadObject =
                PluginDownloadObjectFactory.createFileDownloadObject(instance, "manually download");
        PluginDownloadController.addDownloadTask(AppContext.appContext,
                fileDownloadObject, downloadObserver);
    }

    /**
     * Pause the plugin downloading.
     *
     * @param instance       插件
     * @param downloadSource 暂停来源
     */
    public void pauseDownload(OnLineInstance instance, String downloadSource) {
        PluginLog.log("PluginDownloadManagerHelper", "pauseDownload plugin: " + instance.packageName);
        // The controller skips the pause for a WAITING task, yet the plugin state below is still
        // set to paused.
        PluginDownloadController.pauseDownloadTask(instance);
        instance.mPluginState.downloadPaused(downloadSource, instance.mPluginDownloadObject);
    }

    /**
     * 是否是移动网络（2G/3G/4G）
     */
    private static boolean isMobileNetwork() {
        boolean result = false;
        NetworkType mobileNetworkType = NetworkInfoUtils.getNetworkType(AppContext.appContext);
        // Only 2G, 3G and 4G count as mobile; any other network type, including none, returns
        // false, so callers restart the existing task instead of recreating it.
        if (mobileNetworkType == NetworkType.MOBILE_2G
                || mobileNetworkType == NetworkType.MOBILE_3G
                || mobileNetworkType == NetworkType.MOBILE_4G) {
            result = true;
        }
        return result;
    }

}
