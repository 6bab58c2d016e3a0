/*
 * Starts one plugin package's loading activity over the IPC bridge and answers that plugin's
 * requests through dispatch. For action id 45057 it parses the action string into a
 * PluginVideoData and looks up offline video info through DownloadPluginHelper. The lookup uses
 * the album id, plus the tv id when one is present. It returns the updated data as JSON, and every
 * other id falls through to the base PluginAction.dispatch.
 */
package org.velreren.android.plugin.plugins.vrcinema;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.plugin.common.PluginAction;
import org.velreren.android.plugin.common.PluginDeliverData;
import org.velreren.android.plugin.common.data.PluginVideoData;
import org.velreren.android.plugin.helper.DownloadPluginHelper;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;

public class VrCinemaPluginAction extends PluginAction {


    public VrCinemaPluginAction() {
    }

    @Override
    protected void onInit() {

    }

    @Override
    public void onHandleIntent(final Context context, final Intent intent, final IPCBean obj) {
        ComponentName component = new ComponentName("com.iqiyi.ivrcinema",
                "com.iqiyi.ivrcinema.LoadActivity");
        intent.setComponent(component);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        obj.pakName = "com.iqiyi.ivrcinema";
        obj.intent = intent;
        IPCPlugNative.getInstance().startPlugin(context, obj);
    }

    @Override
    protected String getPluginPackage() {
        return "com.iqiyi.ivrcinema";
    }

    @Override
    public PluginDeliverData dispatch(String action) {
        DebugLog.d("VRPluginAction", "handlerMessage....");
        PluginDeliverData data = new PluginDeliverData();
        // The id comes from getActionId on the raw action string, and the same string is parsed
        // again below for the payload.
        int actionId = getActionId(action);
        switch (actionId) {
            case 45057://获取下载信息
                PluginVideoData videoData = new PluginVideoData();
                videoData.parseData(action);
                // Without an album id no lookup is done and setData is never called, so the caller
                // gets a PluginDeliverData with no data instead of an error.
                if (!TextUtils.isEmpty(videoData.getAlbumId())) {
                    String offLineInfo;
                    // When a tv id is present both ids are passed to the helper; otherwise the
                    // lookup uses the album id alone.
                    if (!TextUtils.isEmpty(videoData.getTvId())) {
                        DebugLog.d("VRPluginAction", "handlerMessage....getDownloadInfo:aid:",
                                videoData.getAlbumId(), " tvId:", videoData.getTvId());
                        offLineInfo = DownloadPluginHelper.getOfflineVideoByAidTvid(videoData.getAlbumId(),
                                videoData.getTvId());
                    } else {
                        DebugLog.d("VRPluginAction", "handlerMessage....getDownloadInfo:aid:",
                                videoData.getAlbumId());
                        offLineInfo = DownloadPluginHelper.getOfflineVideoByAid(videoData.getAlbumId());
                    }
                    DebugLog.d("VRPluginAction", "handlerMessage....offLineInfo", offLineInfo);
                    // The lookup result is stored on the parsed object, whether or not it is
                    // empty, and that object's JSON becomes the reply payload.
                    videoData.setVideoInfo(offLineInfo);
                    data.setData(videoData.toJson());
                } else {
                    DebugLog.d("VRPluginAction", "handlerMessage....aid is empty!");
                }
                break;
            default:
                // Unknown ids discard the freshly created result and return whatever the base
                // class produces.
                data = super.dispatch(action);
                break;
        }
        return data;
    }
}
