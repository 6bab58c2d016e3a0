/*
 * Wraps the static file download framework calls used for plugin tasks, and keys every task after
 * creation by its download URL. Callers add a task with a callback, then start, pause, delete or
 * query it by URL, and every method logs its input or result. Status queries turn the framework's
 * integer codes into DownloadStatus values, and pausing relies on that query to skip tasks that
 * are still waiting.
 */
package org.velreren.android.plugin.download;

import android.content.Context;

import com.iqiyi.video.download.filedownload.api.FileDownloadAgent;
import com.iqiyi.video.download.filedownload.callback.FileDownloadCallback;

import org.velreren.context.AppContext;
import org.velreren.pluginlibrary.utils.PluginLog;
import org.velreren.video.module.download.exbean.DownloadStatus;
import org.velreren.video.module.download.exbean.FileDownloadObject;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

/**
 * usage:<br/>
 * A plugin downloader implemented on top of the file download framework.
 */
public class PluginDownloadController {

    public static final String TAG = "PluginDownloadController";

    /**
     * 添加下载任务
     *
     * @param context            添加下载任务使用的 context，为空时使用应用 context
     * @param fileDownloadObject 下载URL等信息
     * @param downloadObserver   下载回调监听
     */
    public static void addDownloadTask(Context context, FileDownloadObject fileDownloadObject,
                                       FileDownloadCallback downloadObserver) {
        PluginLog.formatLog(TAG, "addDownloadTask , fileDownloadObject %s", fileDownloadObject != null ?
                fileDownloadObject.toString() : "null");
        // A null context falls back to the application context, so callers without one can still
        // add tasks; the observer passed here receives all later callbacks for this task.
        FileDownloadAgent.addFileDownloadTask(context != null ? context : AppContext.appContext, fileDownloadObject,
                downloadObserver);
    }

    /**
     * 根据下载URL开始下载任务
     *
     * @param pluginDownloadUrl 下载URL
     */
    public static void startDownloadTask(String pluginDownloadUrl) {
        PluginLog.formatLog(TAG, "startDownloadTask , pluginDownloadUrl %s", pluginDownloadUrl);
        FileDownloadAgent.startFileDownloadTask(pluginDownloadUrl);
    }

    /**
     * 根据下载URL暂停下载任务（处于等待状态时不处理）
     *
     * @param instance 下载对应的 OnLineInstance
     */
    public static void pauseDownloadTask(OnLineInstance instance) {
        // The instance must be non-null, because its url field is read before any check.
        String pluginDownloadUrl = instance.url;
        PluginLog.formatLog(TAG, "pauseDownloadTask , packageName %s, pluginDownloadUrl %s",
                instance.packageName, pluginDownloadUrl);
        // A task in the WAITING state is left alone; any other status, including null for an
        // unknown URL, goes on to the framework's pause.
        if (DownloadStatus.WAITING != getCurrentTaskStatus(pluginDownloadUrl)) {
            FileDownloadAgent.pauseFileDownloadTask(pluginDownloadUrl);
        }
    }

    /**
     * 根据下载URL删除下载任务
     *
     * @param pluginDownloadUrl 下载URL
     */
    public static void deleteDownloadTask(String pluginDownloadUrl) {
        PluginLog.formatLog(TAG, "deleteDownloadTask , pluginDownloadUrl %s", pluginDownloadUrl);
        FileDownloadAgent.deleteFileDownloadTask(pluginDownloadUrl);
    }

    /**
     * 根据下载URL查询下载任务状态
     *
     * @param pluginDownloadUrl 下载URL
     */
    public static DownloadStatus getCurrentTaskStatus(String pluginDownloadUrl) {
        DownloadStatus downloadStatus = null;
        // Codes -1 to 5 map to one status each, for example 1 gives DOWNLOADING and 5 gives
        // PAUSING.
        switch (FileDownloadAgent.getFileDownloadStatus(pluginDownloadUrl)) {
            case -1:
                downloadStatus = DownloadStatus.WAITING;
                break;
            case 0:
                downloadStatus = DownloadStatus.DEFAULT;
                break;
            case 1:
                downloadStatus = DownloadStatus.DOWNLOADING;
                break;
            case 2:
                downloadStatus = DownloadStatus.FINISHED;
                break;
            case 3:
                downloadStatus = DownloadStatus.FAILED;
                break;
            case 4:
                downloadStatus = DownloadStatus.STARTING;
                break;
            case 5:
                downloadStatus = DownloadStatus.PAUSING;
                break;
            // Any other code leaves the status null, which callers in this package treat as no
            // task existing for the URL.
            default:
                break;
        }
        PluginLog.formatLog(TAG, "getCurrentTaskStatus , downloadUrl status %s: ", downloadStatus == null
                ? "null" : downloadStatus.toString());
        return downloadStatus;
    }

}
