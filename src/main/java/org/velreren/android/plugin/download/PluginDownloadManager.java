/*
 * Decides which online plugin instances need a network download, holds back non-zero-priority auto
 * downloads in three tiers, and moves each instance's plugin state on as download callbacks
 * arrive. downloadPlugins filters through collectDownloadable, which may finish a plugin at once
 * from a valid local file or Sdcard package by calling onComplete directly, and hands the rest to
 * PluginDownloadManagerHelper. onComplete, onError and onAbort resolve the live instance through
 * PluginController and drop it from its tier via removeFromQueue, which also releases the second
 * tier once the first is empty. The tier sets and lists are shared by all these paths, and a
 * receiver stops downloads on screen off or the home key.
 */
package org.velreren.android.plugin.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.velreren.android.plugin.config.PluginConfig;
import org.velreren.android.plugin.controller.PluginController;
import org.velreren.android.plugin.helper.PluginDeliverUtils;
import org.velreren.android.plugin.helper.PluginFileUtils;
import org.velreren.android.plugin.patch.PatchDeliverHelper;
import org.velreren.android.plugin.patch.PluginPatchManager;
import org.velreren.android.plugin.plugins.falcon.FalconHelper;
import org.velreren.pluginlibrary.stub.DownloadStatusRecorder;
import org.velreren.pluginlibrary.utils.PluginLog;
import org.velreren.video.module.plugincenter.exbean.CertainPlugin;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.plugincenter.exbean.RelyOnPluginInstance;
import org.velreren.video.module.plugincenter.exbean.SdcardPluginInstance;

/**
 * 描述插件管理类，负责插件下载状态改变之后的逻辑处理
 */
public class PluginDownloadManager implements PluginDownloadListener {

    /**
     * Used to register the screen receiver and to look up Sdcard packages in collectDownloadable
     * and forceDownload.
     */
    private final Context context;

    /**
     * Package names queued per tier; these guard the matching queues against a second entry for
     * the same package, and their sizes, not the list sizes, decide which tier may start.
     */
    private Set<String> firstPriorityPackages = Collections.synchronizedSet(new HashSet<>());
    private Set<String> secondPriorityPackages = Collections.synchronizedSet(new HashSet<>());
    private Set<String> thirdPriorityPackages = Collections.synchronizedSet(new HashSet<>());

    /**
     * Instances held back per tier until their tier is released; an entry leaves in
     * removeFromQueue together with its package name.
     */
    private List<OnLineInstance> firstPriorityQueue = Collections.synchronizedList(new ArrayList<OnLineInstance>());
    private List<OnLineInstance> secondPriorityQueue = Collections.synchronizedList(new ArrayList<OnLineInstance>());
    private List<OnLineInstance> thirdPriorityQueue = Collections.synchronizedList(new ArrayList<OnLineInstance>());

    /**
     * Runs the actual download tasks; it is built with this manager, which implements the download
     * listener callbacks below.
     */
    private PluginDownloadManagerHelper downloadHandler;

    public PluginDownloadManager(Context context) {
        this.context = context;
        downloadHandler = new PluginDownloadManagerHelper(this);
        IntentFilter screenStateFilter = new IntentFilter();
        screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenStateFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // A failing registration is swallowed, so construction still succeeds, just without
        // screen-off and home-key stopping.
        try {
            context.registerReceiver(new ScreenOffOrHomeKeyReceiver(), screenStateFilter);
        } catch (Exception e) {
        }
    }

    /**
     * 下载插件，判断是否需要下载
     *
     * @param plugins：需要下载的插件
     * @param reason：下载的原因
     */
    public void downloadPlugins(List<OnLineInstance> plugins, String reason) {
        // download first tiered plugins
        Set<OnLineInstance> toDownload = collectDownloadable(plugins, reason);
        // For auto downloads the directly collected plugins are joined by the first non-empty tier
        // queue; if the first tier holds A and the second holds B, only A is added now and B waits
        // until removeFromQueue empties the first tier.
        List<OnLineInstance> downloads = new ArrayList<>();
        downloads.addAll(toDownload);
        if ("auto download".equals(reason)) {
            // download second tier
            downloads.addAll(getAutoDownloadQueue());
        }
        PluginLog.log("PluginDownloadManager", "toDownload plugin size=%d", downloads.size());
        downloadHandler.addDownloadTasks(downloads, reason);
    }

    /**
     * Returns the instances that need a network download, recursing into relied-on plugins; along
     * the way it may change states, queue plugins by priority or complete them synchronously
     * through onComplete.
     */
    private Set<OnLineInstance> collectDownloadable(List<OnLineInstance> plugins, String reason) {
        Set<OnLineInstance> toDownload = new HashSet<>();
        for (OnLineInstance plugin : plugins) {
            PluginLog.log("PluginDownloadManager", "plugin %s", plugin);
            // Falcon is skipped whenever FalconHelper.isRestrictedAbi() is true, before any state check.
            // It is then neither downloaded, queued nor completed from an Sdcard package, and its
            // relied-on plugins are skipped too, because the dependency walk below is never
            // reached.
            if ((plugin.packageName.equals("com.iqiyi.falcon.webview") && FalconHelper.isRestrictedAbi())) {
                //这里对Falcon做特殊处理，只允许arm设备下载Falcon
                PluginLog.log("PluginDownloadManager", "Do not download Falcon if it is x86");
                continue;
            }
            // canDownload judges the instance's current state against this reason, so an already
            // downloading or installed plugin is skipped here.
            if (!plugin.mPluginState.canDownload(reason)) { // 根据插件目前的下载状态决定是否需要下载
                PluginLog.log("PluginDownloadManager", "Plugin state cannot download plugins, state=%s", plugin.mPluginState);
                continue;
            }
            // The set is local to this call, so this only catches an instance appearing twice in
            // the same input list; the recursive call below builds its own set.
            if(toDownload.contains(plugin)) {
                PluginLog.log("PluginDownloadManager", "onLineInstance is already in list toDownload, pkgName: %s", plugin.packageName);
                continue;
            }
            // 检查是否有本地安装包存在
            SdcardPluginInstance sdcardPluginInstance = PluginConfig.loadPluginFromSdcard(context, plugin);
            // The online instance first takes on the Sdcard state, and the Sdcard instance enters
            // downloading with the online instance's download object, so the completion below is
            // done for the Sdcard package.
            if (sdcardPluginInstance != null) {
                PluginLog.log("PluginDownloadManager", "download step: use local test plugin on Sdcard. sdcardInstance: %s", sdcardPluginInstance);
                // 先过渡到Sdcard安装包的状态
                plugin.mPluginState.handleSdcardInstance(sdcardPluginInstance);
                sdcardPluginInstance.mPluginState.downloading(reason, plugin.mPluginDownloadObject);
            }

            // A non-empty error code means the stored file failed validation with these size and
            // hash values; signature checking is requested only when mShouldCheckSign is 1.
            String errorCode = PluginFileUtils.validatePluginFile(plugin.packageName, plugin.pluginTotalSize, plugin.md5,
                                             plugin.patch_md5, plugin.mShouldCheckSign == 1);
            // A real download is needed only when validation fails and no Sdcard package exists;
            // auto downloads with priority 0 are collected at once, other priorities are queued by
            // tier, and any other reason downloads at once whatever the priority.
            if (!TextUtils.isEmpty(errorCode) && sdcardPluginInstance == null) { // 如果插件文件不存在或者校验不通过，且本地没有安装包
                PluginLog.log("PluginDownloadManager", "PluginFile validate not passed, start new download");
                if ("auto download".equals(reason)) {
                    if (plugin.priority == 0) {
                        toDownload.add(plugin);
                    } else {
                        enqueuePriorityPlugin(plugin);
                    }
                } else {
                    toDownload.add(plugin);
                }
            } else { // 如果插件文件存在
                // Otherwise the download is simulated: the state enters downloading and onComplete
                // runs synchronously inside this loop, with an object built from the Sdcard
                // instance if one exists, else from the plugin.
                plugin.mPluginState.downloading(reason, plugin.mPluginDownloadObject);
                PluginLog.log("PluginDownloadManager", "PluginFile validate passed, enter download complete state");

                // 模拟实现下载完成的回调，走到合并（如果存在补丁）、安装、通知外部等的逻辑
                OnLineInstance currentInstance = sdcardPluginInstance == null ? plugin : sdcardPluginInstance;
                onComplete(
                        PluginDownloadObjectFactory.createPluginDownloadObject(currentInstance));
            }

            // This walk runs for every relied-on plugin holder that passed the first three checks,
            // whether it was collected, queued or completed above.
            if (plugin instanceof RelyOnPluginInstance) {
                PluginLog.log("PluginDownloadManager", "This is a RelyOnInstance");
                RelyOnPluginInstance relyOnPlugin = (RelyOnPluginInstance) plugin;
                // 查找依赖插件
                List<OnLineInstance> rely_list = new ArrayList<>();

                for (Map.Entry<String, CertainPlugin> entry : relyOnPlugin.mReliedPlugins.entrySet()) {
                    OnLineInstance rely_plugin = entry.getValue().getDisplayedInstance();
                    PluginLog.log("PluginDownloadManager", "Rely plugin: %s", rely_plugin);

                    // Relied-on plugins are filtered by canDownload here and then pass through
                    // every check again in the recursive call.
                    if (rely_plugin.mPluginState.canDownload(reason)) { // 根据被依赖插件的状态决定是否需要下载
                        rely_list.add(rely_plugin);
                    }
                }
                toDownload.addAll(collectDownloadable(rely_list, reason));
            }
        }
        return toDownload;
    }

    /**
     * Priority 1 goes to the first tier, 2 to the second and any other value to the third;
     * collectDownloadable never passes priority 0 because those are collected directly. A package
     * already named in the tier's set is not queued again, even as a different instance.
     */
    private void enqueuePriorityPlugin(OnLineInstance plugin) {
        switch (plugin.priority) {
            case 0 :
                //this task never in queue
                break;
            case 1 :
                if(!firstPriorityPackages.contains(plugin.packageName)) {
                    firstPriorityQueue.add(plugin);
                    firstPriorityPackages.add(plugin.packageName);
                }
                break;
            case 2 :
                if(!secondPriorityPackages.contains(plugin.packageName)) {
                    secondPriorityQueue.add(plugin);
                    secondPriorityPackages.add(plugin.packageName);
                }
                break;
            default:
                if(!thirdPriorityPackages.contains(plugin.packageName)) {
                    thirdPriorityQueue.add(plugin);
                    thirdPriorityPackages.add(plugin.packageName);
                }
                break;
        }
    }


    /**
     * Returns the whole first queue while its set is non-empty, otherwise the second; with sizes
     * (0, 2, 5) it returns the two second-tier instances. The third tier is never returned here
     * and starts only through downloadThirdPriorityPlugins.
     */
    private List<OnLineInstance> getAutoDownloadQueue() {
        List<OnLineInstance> ret = new ArrayList<>();
        int firstQueueSize = firstPriorityPackages.size();
        int secondQueueSize = secondPriorityPackages.size();
        int thirdQueueSize = thirdPriorityPackages.size();

        PluginLog.log("PluginDownloadManager", "download queue size=(%d, %d, %d)", firstQueueSize, secondQueueSize, thirdQueueSize);

        if (firstQueueSize > 0) {
            ret.addAll(firstPriorityQueue);
        } else if (secondQueueSize > 0) {
            ret.addAll(secondPriorityQueue);
        }

        return ret;
    }


    /**
     * Starts the third tier only when the first and second sets are both empty.
     */
    public synchronized void downloadThirdPriorityPlugins() {
        int firstQueueSize = firstPriorityPackages.size();
        int secondQueueSize = secondPriorityPackages.size();
        int thirdQueueSize = thirdPriorityPackages.size();

        PluginLog.log("PluginDownloadManager", "downloadThirdPriorityPlugins queue size=(%d, %d, %d)", firstQueueSize, secondQueueSize, thirdQueueSize);

        if (firstQueueSize == 0 && secondQueueSize == 0 && thirdQueueSize > 0) {
            List<OnLineInstance> downloadList = new ArrayList<>();

            for (OnLineInstance plugin : thirdPriorityQueue) {
                // Instances that can no longer auto download are skipped and their package name
                // leaves the third set, but they stay in the list.
                if (plugin.mPluginState.canDownload("auto download")) {
                    downloadList.add(plugin);
                } else {
                    thirdPriorityPackages.remove(plugin.packageName);
                }
            }

            downloadHandler.addDownloadTasks(downloadList, "auto download");
        }

    }

    /**
     * Bypasses priority tiers and the canDownload check: an Sdcard package completes at once
     * through onComplete, otherwise the helper starts the download directly.
     */
    public void forceDownload(OnLineInstance onLineInstance) {
        // 检查是否可以通过本地的测试文件进行安装
        SdcardPluginInstance sdcardInstance = PluginConfig.loadPluginFromSdcard(context, onLineInstance);
        if (sdcardInstance != null) {
            PluginLog.log("PluginDownloadManager", "force Download step, use local test plugin on Sdcard. sdcardInstance: %s", sdcardInstance);
            // 先过渡到Sdcard安装包的状态
            onLineInstance.mPluginState.handleSdcardInstance(sdcardInstance);
            // Both instances enter downloading with the manual reason before the simulated
            // completion.
            onLineInstance.mPluginState.downloading("manually download", onLineInstance.mPluginDownloadObject);
            sdcardInstance.mPluginState.downloading("manually download", onLineInstance.mPluginDownloadObject);
            // 模拟实现下载完成的回调，走到合并（如果存在补丁）、安装、通知外部等的逻辑
            onComplete(
                    PluginDownloadObjectFactory.createPluginDownloadObject(sdcardInstance));
        } else {
            downloadHandler.forceStartDownloadPlugin(onLineInstance);
        }
    }

    public void pauseDownload(OnLineInstance onLineInstance, String reason) {
        downloadHandler.pauseDownload(onLineInstance, reason);
    }

    public void removeDownload(OnLineInstance pluginInstance) {
        downloadHandler.removeDownload(pluginInstance);
    }

    /**
     * Start notifications cause no state change.
     */
    @Override
    public void onStart(PluginDownloadObject bean) {
    }

    @Override
    public void onDownloading(PluginDownloadObject bean) {
        // Callbacks whose customObj is not an OnLineInstance are ignored.
        if(bean == null || !(bean.customObj instanceof OnLineInstance)) {
            PluginLog.log("PluginDownloadManager", "onDownloading bean is null");
            return;
        }
        PluginLog.log("PluginDownloadManager", "onDownloading bean %s", bean);
        // The controller's corresponding instance, not the object carried by the bean, is the one
        // whose state is updated.
        OnLineInstance curInstance = PluginController.getInstance().getCorrespondingInstance((OnLineInstance) bean.customObj);
        // 释放掉bean中的引用，否则会在gson转化时抛出导致线程挂掉的异常
        bean.customObj = null;

        if(curInstance != null) {
            // A non-empty error code on the bean replaces the state's current reason for this
            // progress update.
            String reason = !TextUtils.isEmpty(bean.errorCode) ? bean.errorCode : curInstance.mPluginState.mStateReason;

            curInstance.mPluginState.downloading(reason, bean);
        }


    }

    @Override
    public void onComplete(PluginDownloadObject bean) {
        // The JSON snapshot is taken first, before customObj is cleared below, and is recorded at
        // the end of the method.
        PluginDownloadJson downloadJson = new PluginDownloadJson(bean).markCallbackComplete();
        if (bean == null) {
            PluginLog.log("PluginDownloadManager", "fileDownloadStatus is null");
        } else {
            PluginLog.log("PluginDownloadManager", "onComplete bean %s", bean);

            if (bean.customObj instanceof OnLineInstance) {
                OnLineInstance curInstance = PluginController.getInstance().getCorrespondingInstance((OnLineInstance) bean.customObj);
                // 释放掉bean中的引用，否则会在gson转化时抛出导致线程挂掉的异常
                bean.customObj = null;
                // Runs before the null check because removeFromQueue returns early on null; it may
                // also hand the second tier to the helper.
                removeFromQueue(curInstance);
                PluginLog.log("PluginDownloadManager", "PluginDownloadObject :", bean);

                if (curInstance == null) {
                    PluginLog.log("PluginDownloadManager", "no instance from download status on onCompleted %s, %s", bean.savePath, bean.fileName);
                }else {
                    PluginLog.log("PluginDownloadManager", "generateFileDownloadStatusObject outside %s", curInstance);

                    // The instance is resolved through the controller a second time, and that
                    // result drives the rest of the completion.
                    OnLineInstance instance = PluginController.getInstance().getCorrespondingInstance(curInstance);

                    if (null != instance) {

                        PluginLog.log("PluginDownloadManager", "onLineInstance %s", instance);
                        String reason;
                        // A state reason of "manually download" turns into "manually install";
                        // every other reason becomes "download completed".
                        if ("manually download".equals(instance.mPluginState.mStateReason)) {
                            reason = "manually install";
                        } else {
                            reason = "download completed";
                        }

                        PluginLog.log("PluginDownloadManager", "plugin %s download completed, filename:%s, version:%s, reason:%s",
                                    instance.packageName, bean.fileName, instance.plugin_ver, reason);

                        // A patch file is merged asynchronously and PatchMergeListener continues
                        // from there; the success report with code 0 is sent right after the merge
                        // starts, before its result is known.
                        if(bean.fileName.endsWith(".patch")) { //这是个增量包
                            PluginPatchManager mgr = new PluginPatchManager();
                            mgr.mergePatchAsync(instance, new PatchMergeListener(instance, reason));
                            PatchDeliverHelper.reportPatchSuccess(instance, 0); // code:0成功
                        } else {
                            doDownloadComplete(instance, reason, bean);
                        }
                    }else {
                        PluginLog.log("PluginDownloadManager", "no corresponding instance,plugin packageName:%s,version:%s ",
                                    curInstance.packageName, curInstance.plugin_ver);
                    }
                }
            }
        }
        // 这里需要软件安装成功的原插件下载状态也记录下来，给下游监听使用
        DownloadStatusRecorder.getInstance().recordDownloadStatus(DownloadStatusRecorder.getInstance().getStatusTarget(),
            downloadJson.toJsonString());
    }

    /**
     * 更新下载队列
     */
    private synchronized void removeFromQueue(OnLineInstance plugin) {
        // With no instance, nothing is removed and no tier is released.
        if (plugin == null) {
            return;
        }
        // Tiers are checked in order first, second, third, and the package is removed from only
        // the first tier that names it.
        if (firstPriorityPackages.contains(plugin.packageName)) {
            firstPriorityPackages.remove(plugin.packageName);
            firstPriorityQueue.remove(plugin);
        } else if (secondPriorityPackages.contains(plugin.packageName)) {
            secondPriorityPackages.remove(plugin.packageName);
            secondPriorityQueue.remove(plugin);
        } else if (thirdPriorityPackages.contains(plugin.packageName)) {
            thirdPriorityPackages.remove(plugin.packageName);
            thirdPriorityQueue.remove(plugin);
        }

        int firstQueueSize = firstPriorityPackages.size();
        int secondQueueSize = secondPriorityPackages.size();
        int thirdQueueSize = thirdPriorityPackages.size();

        PluginLog.log("PluginDownloadManager", "handleDownloadPriorityQueue bean=%s, queue size=(%d, %d, %d)", plugin.packageName, firstQueueSize, secondQueueSize, thirdQueueSize);

        // Runs after every completion, error or abort: while the first set is empty and the second
        // is not, every still-downloadable second-tier instance is handed to the helper again;
        // sizes (0, 2, 0) after the last first-tier plugin finishes hand both second-tier
        // instances over.
        if (firstQueueSize == 0 && secondQueueSize > 0) {
            List<OnLineInstance> downloadList = new ArrayList<>();

            for (OnLineInstance instance : secondPriorityQueue) {
                if (instance.mPluginState.canDownload("auto download")) {
                    downloadList.add(instance);
                } else {
                    // Only the package name is dropped for instances that can no longer download;
                    // the instance stays in the list.
                    secondPriorityPackages.remove(instance.packageName);
                }
            }

            downloadHandler.addDownloadTasks(downloadList, "auto download");
        }
    }

    /**
     * Shared by real completions, simulated ones and successful patch merges.
     */
    private void doDownloadComplete(OnLineInstance instance, String reason, PluginDownloadObject bean) {
        // 进入已下载状态
        instance.mPluginState.downloaded(reason, bean);

        // The downloaded transition above runs first, so canInstallExt is asked with the instance
        // already in the downloaded state.
        int canInstall = instance.mPluginState.canInstallExt(reason);
        PluginLog.logInfo("PluginDownloadManager", "doDownloadComplete plugin %s canInstall:%d", instance.packageName, canInstall);

        // For canInstallExt, 1 installs, or for type 2 only deletes the temp APK through
        // FalconHelper. 2 hands the download to removeDownload when a download object exists and
        // delivers code 2003. Any other value only delivers.
        if (canInstall == 1) {
            if(2 ==instance.type){
                FalconHelper.deleteTempApk(instance.packageName);
            }else {
                PluginLog.logInfo("PluginDownloadManager", "begin to install plugin:%s version:%s", instance.packageName, instance.plugin_ver);
                PluginController.getInstance().installPlugin(instance, reason);
            }

            PluginDeliverUtils.deliverIfPresent(instance);
        } else if (canInstall == 2) {
            if (instance.mPluginDownloadObject != null) {
                removeDownload(instance);
            }
            PluginDeliverUtils.deliverIfPresent(instance, 2003);
        } else {
            PluginDeliverUtils.deliverIfPresent(instance);
        }
    }

    @Override
    public void onError(PluginDownloadObject bean) {
        PluginLog.log("PluginDownloadManager", "download plugin error");
        // Built before customObj is cleared, like the completion snapshot.
        PluginDownloadJson downloadJson = new PluginDownloadJson(bean).markCallbackError();

        if (null != bean && bean.customObj instanceof OnLineInstance) {
            PluginLog.log("PluginDownloadManager", "onError bean %s", bean);
            OnLineInstance curInstance = PluginController.getInstance().getCorrespondingInstance((OnLineInstance) bean.customObj);
            // 释放掉bean中的引用，否则会在gson转化时抛出导致线程挂掉的异常
            bean.customObj = null;
            removeFromQueue(curInstance);

            if (curInstance != null) {
                PluginLog.log("PluginDownloadManager", "plugin %s download failed,and version is %s,fail reason %s",
                            curInstance.packageName, curInstance.plugin_ver, bean.errorCode);

                int failCode = bean.getErrorCode();
                String failReason = bean.getErrorReason();
                // With state reason "auto download" and error reason "timeout" the failure reason
                // is "auto download, code:timeout".
                String reason = curInstance.mPluginState.mStateReason + ", code:" + failReason;
                curInstance.mPluginState.downloadFailed(reason, bean);

                // A failed patch clears the patch fields and marks mergeFailedVer before retrying
                // this one instance; the retry still passes canDownload, so it starts only if the
                // failed state allows the state's current reason.
                if(bean.fileName.endsWith(".patch")) { // 增量失败则触发全量
                    // 重置下载信息
                    curInstance.patch_md5 = "";
                    curInstance.patch_url = "";
                    curInstance.mergeFailedVer = "plugin_patch_download_failed";

                    // 增量包下载失败时，上报patchPingback
                    PatchDeliverHelper.reportPatchDownloadFailed(curInstance, failCode);

                    // 立即调用全量下载逻辑
                    List<OnLineInstance> list = new ArrayList<>();
                    list.add(curInstance);
                    downloadPlugins(list, curInstance.mPluginState.mStateReason);
                }

                // The bean's error code is delivered for both patch and full-package failures.
                PluginDeliverUtils.deliverIfPresent(curInstance, failCode);
            }
        } else {
            PluginLog.log("PluginDownloadManager", "download plugin error, bean is null");
        }
        // 这里记录下插件下载状态记录下来，给下游监听使用
        DownloadStatusRecorder.getInstance().recordDownloadStatus(DownloadStatusRecorder.getInstance().getStatusTarget(),
            downloadJson.toJsonString());
    }

    @Override
    public void onAbort(PluginDownloadObject bean) {
        PluginLog.log("PluginDownloadManager", "download plugin onPause");

        // Unlike the other callbacks, customObj is cleared and the queue updated only when a
        // corresponding instance is found.
        if (null != bean && bean.customObj instanceof OnLineInstance) {
            OnLineInstance curInstance = PluginController.getInstance().getCorrespondingInstance((OnLineInstance) bean.customObj);

            if (curInstance != null) {
                PluginLog.log("PluginDownloadManager", "plugin %s download pause,and version is %s", curInstance.packageName, curInstance.plugin_ver);
                // 释放掉bean中的引用，否则会在gson转化时抛出导致线程挂掉的异常
                bean.customObj = null;
                removeFromQueue(curInstance);

                // The reason comes from the instance's own download object error code, not the
                // bean's, falling back to the state's reason.
                String reason =
                        !TextUtils.isEmpty(curInstance.mPluginDownloadObject.errorCode) ? curInstance.mPluginDownloadObject.errorCode
                            : curInstance.mPluginState.mStateReason;
                curInstance.mPluginState.downloadPaused(reason, bean);
            }
        }
    }

    /**
     * Static, so it keeps no reference to the manager; both triggers stop downloads through the
     * controller singleton.
     */
    public static class ScreenOffOrHomeKeyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                PluginLog.log("PluginDownloadManager", "Screen Off broadcast received");
                // 屏幕关闭时终止正在下载的插件
                PluginController.getInstance().stopDownloads();
            } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra("reason");
                // Close-system-dialogs broadcasts with any other reason extra are ignored.
                if ("homekey".equals(reason)) {
                    PluginLog.log("PluginDownloadManager", "Home key is pressed");
                    // 点击home键时终止正在下载的插件
                    PluginController.getInstance().stopDownloads();
                }
            }

        }
    }

    /**
     * Carries the instance and install reason chosen in onComplete across the asynchronous merge.
     */
    private class PatchMergeListener implements PluginPatchManager.PatchCallback {
        // 当下载增量包完成时，需要进行合并动作
        private OnLineInstance plugin;
        private String reason;

        public PatchMergeListener(OnLineInstance plugin, String reason) {
            this.plugin = plugin;
            this.reason = reason;
        }

        @Override
        public void onSuccess() { //合并成功则会走到安装
            PluginLog.logEvent("PluginDownloadManager", "merge success, pkgName: " + plugin.packageName);
            PatchDeliverHelper.reportPatchApplied(plugin);
            // A fresh download object is built from the merged instance for the downloaded state
            // and install step.
            doDownloadComplete(plugin, reason, PluginDownloadObjectFactory.createPluginDownloadObject(plugin));
        }

        @Override
        public void onFailure(String msg) { // 合并失败，需要触发全量下载
            PluginLog.logError("PluginDownloadManager", "merge failed, pkgName: %s, reason: %s", plugin.packageName, msg);
            // The instance's own download object is used here because the merge callback carries
            // no bean.
            final PluginDownloadObject bean = plugin.mPluginDownloadObject;

            // Merge failures are reported with code 3003 before the patch fields are cleared.
            PatchDeliverHelper.reportPatchMergeFailed(plugin, 3003);
            // 重置下载信息
            plugin.patch_url = "";
            plugin.patch_md5 = "";
            plugin.mergeFailedVer = "plugin_patch_merge_failed";
            plugin.mPluginState.downloadFailed("plugin_patch_merge_failed", bean);

            // 立即调用全量下载逻辑
            List<OnLineInstance> list = new ArrayList<>();
            list.add(plugin);
            // The full retry always uses the auto-download reason, so a plugin with non-zero
            // priority is queued in its tier rather than started at once.
            downloadPlugins(list, "auto download");
        }
    }
}
