/*
 * Converts between the three plugin download models. An OnLineInstance becomes either a framework
 * FileDownloadObject for queuing or a PluginDownloadObject, and framework objects from callbacks
 * become PluginDownloadObject values for listeners. Both builders that start from an
 * OnLineInstance pick the patch URL and patch suffix whenever PluginPatchManager reports a patch.
 * Their URLs therefore match, so a status lookup or an equality check by URL finds the same task.
 */
package org.velreren.android.plugin.download;

import android.text.TextUtils;

import java.io.Serializable;

import org.velreren.android.plugin.config.PluginConfig;
import org.velreren.android.plugin.patch.PluginPatchManager;
import org.velreren.pluginlibrary.utils.PluginLog;
import org.velreren.video.module.download.exbean.FileDownloadObject;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

public class PluginDownloadObjectFactory {

    /**
     * 根据插件生成下载使用的任务模型
     *
     * @param onLineInstance 待下载的插件信息
     * @param downloadSource 下载场景
     * @return 下载模型 FileDownloadObject
     */
    public static FileDownloadObject createFileDownloadObject(OnLineInstance onLineInstance, String downloadSource) {

        // Only the exact source string "manually download" counts as manual; any other source,
        // including null, does not.
        boolean isManuallyDownload = "manually download".equals(downloadSource);
        boolean isPatchEnabled = PluginPatchManager.hasPatch(onLineInstance);
        // Packages without a registered id get the default 999 as the business type.
        int pluginId = PluginDownloadManagerHelper.getPluginId(onLineInstance.packageName);
        String packageName = onLineInstance.packageName;
        String patchOrPlugSuffix = isPatchEnabled ? ".patch" : ".dl";
        // Example: "com.velreren.traffic" gives "com.velreren.traffic.apk.patch" with a patch and
        // "com.velreren.traffic.apk.dl" without. The root dir is joined to the name with no separator
        // added.
        String downloadFileName = packageName + ".apk" + patchOrPlugSuffix;
        String downloadDirectoryPath = PluginConfig.getPluginRootDir() + downloadFileName;
        // The URL and the checksum come from the same patch test, so a patch download is verified
        // against patch_md5 and a full download against md5, and verification is requested only
        // when that checksum is non-empty. Priority 0 runs in the background, a positive priority
        // may jump the queue, and a negative priority sets neither.
        FileDownloadObject fileDownloadObject = new FileDownloadObject.Builder()
                .bizType(pluginId)
                .url((false == isPatchEnabled) ? onLineInstance.url : onLineInstance.patch_url)
                .fileName(downloadFileName)
                .filePath(downloadDirectoryPath)
                .allowedInMobile(onLineInstance.allowedDownloadNotUnderWifi(isManuallyDownload))
                .verify((false == isPatchEnabled) ? (!TextUtils.isEmpty(onLineInstance.md5)) : (!TextUtils.isEmpty(onLineInstance.patch_md5)), 3, (false == isPatchEnabled) ? onLineInstance.md5 : onLineInstance.patch_md5)
                // 基座和分享插件固定使用优先级 10，其余插件手动下载为 10，否则为 0
                .groupPriority((!onLineInstance.packageName.equals("android.app.fw") && !onLineInstance.packageName.equals("com.iqiyi.share")) ? (isManuallyDownload ? 10 : 0) : 10)
                .groupName("pluginCenter")
                .maxRetryTimes(10)
                .downloadStrategy(3)
                .backgroundDownload(onLineInstance.priority == 0)
                .supportJumpQueue(onLineInstance.priority > 0)
                .needResume(true)
                .manuallyStarted(isManuallyDownload)
                .customObject(onLineInstance)
                .build();
        PluginLog.log("PluginDownloadObjectFactory", "createFileDownloadObj " +
                "fileDownloadObject : " + fileDownloadObject);
        return fileDownloadObject;
    }

    public static PluginDownloadObject createPluginDownloadObject(OnLineInstance onLineInstance) {
        // Mirrors createFileDownloadObject's name, path and URL choice, so this object equals one
        // converted from the matching task, since equality is by URL.
        boolean isPatchEnabled = PluginPatchManager.hasPatch(onLineInstance);
        String patchOrPlugSuffix = isPatchEnabled ? ".patch" : ".dl";
        String downloadFileName = onLineInstance.packageName + ".apk" + patchOrPlugSuffix;
        String downloadDirectoryPath = PluginConfig.getPluginRootDir() + downloadFileName;
        // The sizes come from the instance's own progress getters, not from the framework.
        return new PluginDownloadObject.Builder()
                .setPluginId(onLineInstance.id)
                .setPluginPkgName(onLineInstance.packageName)
                .setDownloadUrl((false == isPatchEnabled) ? onLineInstance.url : onLineInstance.patch_url)
                .setFileName(downloadFileName)
                .setSavePath(downloadDirectoryPath)
                .setTotalSizeBytes(onLineInstance.getDownloadTotalBytes())
                .setDownloadedBytes(onLineInstance.getDownloadedBytes())
                .setCustomObj(onLineInstance)
                .build();
    }

    public static PluginDownloadObject toPluginDownloadObject(FileDownloadObject fileDownloadObject) {
        // currentStatus stores the ordinal of the framework status enum, so it depends on that
        // enum's declaration order.
        PluginDownloadObject.Builder builder = new PluginDownloadObject.Builder()
                .setCurrentStatus(fileDownloadObject.getDownloadStatus().ordinal())
                .setDownloadUrl(fileDownloadObject.getDownloadUrl())
                .setSavePath(fileDownloadObject.getDownloadPath())
                .setFileName(fileDownloadObject.getFileName())
                .setTotalSizeBytes(fileDownloadObject.getFileSzie())
                .setDownloadedBytes(fileDownloadObject.getCompleteSize())
                .setErrorCode(fileDownloadObject.errorCode)
                .setCustomObj(fileDownloadObject.mDownloadConfig.customObject)
                .setMaxRetryTimes(fileDownloadObject.mDownloadConfig.maxRetryTimes)
                .setNeedResume(fileDownloadObject.mDownloadConfig.needResume)
                .setSupportJumpQueue(fileDownloadObject.mDownloadConfig.supportJumpQueue)
                .setNeedVerify(fileDownloadObject.mDownloadConfig.needVerify)
                .setVerifyWay(fileDownloadObject.mDownloadConfig.verifyWay)
                .setVerifyKey(fileDownloadObject.mDownloadConfig.verifySign);

        // The plugin id and package name are set only when the custom object is an OnLineInstance
        // and otherwise stay null; reason is derived from the error code at build.
        Serializable serializable = fileDownloadObject.mDownloadConfig.customObject;
        if (serializable instanceof OnLineInstance) {
            OnLineInstance onLineInstance = (OnLineInstance) serializable;
            builder.setPluginId(onLineInstance.id);
            builder.setPluginPkgName(onLineInstance.packageName);
        }

        return builder.build();
    }
}
