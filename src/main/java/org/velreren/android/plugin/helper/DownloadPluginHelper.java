/*
 * Gives plugins one set of calls into the download module: querying offline videos, checking and
 * binding the downloader, and adding, deleting or updating transfer tasks. Each method checks
 * DownloadSwitch.isMmV2Enabled() at call time. When it is on, the method calls the V2 service
 * interfaces from DownloadV2Manager. Otherwise it builds a DownloadExBean with a numeric request
 * code and sends it over the download CommunicationChannel. bindDownloadService adds a transfer
 * task only from its success callback, so the task is queued after binding succeeds.
 */
package org.velreren.android.plugin.helper;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.download.exbean.DownloadExBean;
import org.velreren.video.module.download.exbean.DownloadSwitch;
import org.velreren.video.module.download.exbean.DownloadVideoInfo;
import org.velreren.video.module.download.exbean.ParamBean;
import org.velreren.video.module.icommunication.CommunicationChannel;
import org.velreren.video.module.icommunication.CommunicationManager;
import org.velreren.video.module.icommunication.ResultCallback;
import org.velreren.video.module.v2.DownloadV2Manager;

public class DownloadPluginHelper {

    /**
     * Returns the module's answer as a String; in the channel path aid and tvid travel in the
     * bean's name and url fields, and a non-String reply would fail the cast with a
     * ClassCastException.
     */
    public static String getOfflineVideoByAidTvid(String aid, String tvid) {
        if (DownloadSwitch.isMmV2Enabled()) {
            DebugLog.log("DownloadPluginHelper", "enableDownloadMMV2:getOfflineVideoByAidTvid");
            return DownloadV2Manager.getServiceA().queryDownloadInfo(aid, tvid);
        } else {
                DebugLog.log("DownloadPluginHelper", "enableDownloadMMV2:ACTION_GET_OFFLINE_INFO_BY_AID_TVID");
            CommunicationChannel channel = CommunicationManager.getInstance().getDownloadModule();
            DownloadExBean param = new DownloadExBean(240);
            param.name = aid;
            param.url = tvid;
            return (String) channel.getDataFromModule(param);
        }
    }

    public static String getOfflineVideoByAid(String aid) {
        if (DownloadSwitch.isMmV2Enabled()) {
            DebugLog.log("DownloadPluginHelper", "enableDownloadMMV2:getOfflineVideoByAid");
            // The V2 path asks for the download state of the aid, while the channel path sends
            // request 239 with the aid in name; both return the reply unchanged.
            return DownloadV2Manager.getServiceA().queryDownloadState(aid);
        } else {
            DebugLog.log("DownloadPluginHelper", "enableDownloadMMV2:ACTION_GET_OFFLINE_INFO_BY_AID");
            CommunicationChannel channel = CommunicationManager.getInstance().getDownloadModule();
            DownloadExBean param = new DownloadExBean(239);
            param.name = aid;
            return (String) channel.getDataFromModule(param);
        }
    }

    /**
     * True only when the downloader reports itself ready; in the channel path any reply that is
     * not a Boolean, null included, counts as false.
     */
    public static boolean isDownloaderInit() {
        Object obj;
        boolean result = false;
        if (DownloadSwitch.isMmV2Enabled()) {
            DebugLog.log("DownloadPluginHelper", "enableDownloadMMV2:isDownloaderInit");
            result = DownloadV2Manager.getServiceA().isDownloadEnabled();
        } else {
            DebugLog.log("DownloadPluginHelper", "enableDownloadMMV2:ACTION_DOWNLOAD_GET_BIND_STATUS");
            obj = CommunicationManager.getInstance().getDownloadModule().getDataFromModule(new DownloadExBean(201));
            if (obj instanceof Boolean) {
                result = ((Boolean) obj).booleanValue();
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Starts or binds the download service and queues paramBean only once the service reports
     * success; only onSuccess is overridden, so no other outcome adds the task.
     */
    public static void bindDownloadService(Context context, final ParamBean paramBean) {
        if (DownloadSwitch.isMmV2Enabled()) {
            DebugLog.log("DownloadPluginHelper", "enableDownloadMMV2:bindDownloadService");
            // The V2 start call receives the context only when it is an Activity; any other
            // Context is passed as null.
            DownloadV2Manager.getServiceA().startDownload(context instanceof Activity ? (Activity) context : null, false,
                new ResultCallback<Void>(){
                    @Override
                    public void onSuccess(Void v) {
                        // Runs addTransferTask, which checks the switch again at that moment
                        // rather than reusing the branch taken here.
                        DownloadPluginHelper.addTransferTask(paramBean);
                    }
                }
            );
        } else{
            DebugLog.log("DownloadPluginHelper", "enableDownloadMMV2:ACTION_DOWNLOAD_BIND_SERVICE");
            CommunicationChannel channel = CommunicationManager.getInstance().getDownloadModule();
            DownloadExBean param = new DownloadExBean(200);
            param.context = context;
            // The channel path binds with priority 0 and hands over the caller's Context as given.
            param.priority = 0;
            channel.sendDataToModuleWithCallback(param,
                new ResultCallback<Void>(){
                    @Override
                    public void onSuccess(Void v) {
                        DownloadPluginHelper.addTransferTask(paramBean);
                    }
                }
            );
        }
    }

    /**
     * Submits paramBean without checking that the service is bound; bindDownloadService calls it
     * only after binding succeeds.
     */
    public static void addTransferTask(ParamBean paramBean){
        if (DownloadSwitch.isMmV2Enabled()) {
            DebugLog.log("DownloadPluginHelper", "enableDownloadMMV2:addTransferTask");
            DownloadV2Manager.getServiceC().submitParams(paramBean);
        } else {
            DebugLog.log("DownloadPluginHelper", "enableDownloadMMV2:ACTION_DOWNLOAD_ADD_TRANS_DOWNLOAD_FROM_PARAM");
            CommunicationChannel channel = CommunicationManager.getInstance().getDownloadModule();
            DownloadExBean param = new DownloadExBean(51);
            param.paramBean = paramBean;
            // No reply or callback is awaited; the request is only sent.
            channel.sendDataToModule(param);
        }
    }

    /**
     * The list is passed through unchanged in both paths, as reserves in the channel bean; no
     * filtering happens here.
     */
    public static void deleteTransferDownloadTask(List<DownloadVideoInfo> videoInfoList) {
        if (DownloadSwitch.isMmV2Enabled()) {
            DebugLog.log("DownloadPluginHelper", "enableDownloadMMV2:deleteTransferDownloadTask");
            DownloadV2Manager.getServiceC().submitReserves(videoInfoList);
        } else {
            DebugLog.log("DownloadPluginHelper", "enableDownloadMMV2:ACTION_DOWNLOAD_CLEAR_VIDEO_BY_KEYS");
            CommunicationChannel channel = CommunicationManager.getInstance().getDownloadModule();
            DownloadExBean param = new DownloadExBean(100);
            param.reserves = videoInfoList;
            channel.sendDataToModule(param);
        }
    }

    /**
     * The V2 command takes name, status and aid in that order, while the channel path packs aid
     * into url and the status into priority; for example, status 2 for aid "a1" sends
     * name=videoName, url="a1", priority=2.
     */
    public static void updateDownloadObject(String videoName, String aid, int downloadStatus) {
        if (DownloadSwitch.isMmV2Enabled()) {
            DebugLog.log("DownloadPluginHelper", "enableDownloadMMV2:updateDownloadObject");
            DownloadV2Manager.getServiceC().sendDownloadCommand(videoName, downloadStatus, aid);
        } else {
            DebugLog.log("DownloadPluginHelper", "enableDownloadMMV2:ACTION_DOWNLOAD_UPDATE_OBJECT");
            CommunicationChannel channel = CommunicationManager.getInstance().getDownloadModule();
            DownloadExBean param = new DownloadExBean(43);
            param.name = videoName;
            param.url = aid;
            param.priority = downloadStatus;
            channel.sendDataToModule(param);
        }
    }

}
