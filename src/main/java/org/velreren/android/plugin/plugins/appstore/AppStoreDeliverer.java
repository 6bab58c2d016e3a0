/*
 * Routes JSON plugin messages for the app store package. dispatch reads the action id and, for
 * each known id, parses the text with the matching PluginBaseData subclass and acts on it.
 * Download events are mostly wrapped into lists for listener methods. Install, page-open and
 * passport actions go to AppStoreUtilsHelper or the client module. bindPlugin chooses between
 * three shortcut launcher calls and a full bind, based on an intent extra.
 */
package org.velreren.android.plugin.plugins.appstore;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.plugin.common.PluginAction;
import org.velreren.android.plugin.common.PluginDeliverData;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCDataCenter;
import org.velreren.android.plugin.ipc.PluginIpcManager;
import org.velreren.android.plugin.plugins.appstore.autoinstall.AutoInstallPluginData;
import org.velreren.context.AppContext;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.download.exbean.DownloadAPK;
import org.velreren.video.module.icommunication.CommunicationChannel;
import org.velreren.video.module.icommunication.CommunicationManager;

public class AppStoreDeliverer extends PluginAction {

	@Override
	protected void onInit() {
		super.exitPlugin("tv.pps.appstore");
	}

	@Override
	public void onHandleIntent(Context context, Intent in, IPCBean cb) {
	    AppStoreLauncher.launchAppStore(context, in, cb);
	}

	@Override
	protected String getPluginPackage() {
		return "tv.pps.appstore";
	}

	@Override
	public PluginDeliverData dispatch(String jsonData) {
		PluginDeliverData d;
		// The ids match the parser constructors: 16391 download request, 16387 download list,
		// 16385 APK install and 16389 message. Every id handled here returns null, and any other
		// id goes to the base class.
		int type = getActionId(jsonData);
		switch (type) {
		case 16391:
			queryPluginStatus(jsonData);
			d = null;
			break;
		case 16387:
			queryPluginInfo(jsonData);
			d = null;
			break;
		case 16386:
			queryClientData(jsonData);
			d = null;
			break;
		case 16385:
			startSecondPage(jsonData);
			d = null;
			break;
		case 16388:
			startPluginActivity(jsonData);
			d = null;
			break;
		case 16389:
			handlePassportRequest(jsonData);
			d = null;
			break;
		case 16390:
			mapPassportAction(jsonData);
			d = null;
			break;
		default:
			d = super.dispatch(jsonData);
			break;
		}
		return d;
	}
	
	private void queryPluginStatus(String jsonData){
		// parseData returns null for empty or malformed JSON, so nothing runs then.
		AppStoreDownloadRequest request = (AppStoreDownloadRequest) new AppStoreDownloadRequest()
		    .parseData(jsonData);

		if (request != null) {
		    // getDownloadApk is never null, because the request creates its APK up front; without
		    // an mDownloadApk key it is a blank object. Codes outside 102 to 106 are ignored.
		    switch (request.getActionType()) {
			case 102:
			    List<DownloadAPK> downloadInfos1 = new ArrayList<DownloadAPK>();
			    // Code 102 is reported as a ready list holding this one APK.
			    downloadInfos1.add(request.getDownloadApk());
			    onDownloadsReady(downloadInfos1);
			    break;
			case 103:
			    onDownloadRemoved(AppContext.appContext, request.getDownloadApk());
			    break;
			case 104:
			    onDownloadAdded(AppContext.appContext, request.getDownloadApk());
			    break;
			case 105:
			    // 删除下载事件
			    List<DownloadAPK> downloadInfo = new ArrayList<DownloadAPK>();
			    downloadInfo.add(request.getDownloadApk());
			    onDownloadsRemoved(AppContext.appContext, downloadInfo);
			    break;
			case 106:
			    // 添加下载事件
			    List<DownloadAPK> downloadInfos2 = new ArrayList<DownloadAPK>();
			    downloadInfos2.add(request.getDownloadApk());
			    onDownloadsAdded(AppContext.appContext, downloadInfos2);
			    break;
			default:
			    break;
		    }
		}
	}
	
	private void queryPluginInfo(String jsonData){
	    // Code 107 reports the list as added and 108 as ready. The copy turns the List of
	    // AppStoreDownloadAPK into the List of DownloadAPK that the listeners take.
	    AppStoreDownloadListRequest request = (AppStoreDownloadListRequest) new AppStoreDownloadListRequest()
		    .parseData(jsonData);
	    if (request != null) {
    		switch (request.getActionType()) {
		    case 107:
			    List<DownloadAPK> downloadInfos = new ArrayList<DownloadAPK>();
			    // Entries can be null where one array element failed to parse, and they are copied
			    // as they are.
			    if (request.getDownloadApks() != null) {
					for (AppStoreDownloadAPK apk : request
							.getDownloadApks()) {
					    downloadInfos.add(apk);
					}
			    }
			    onDownloadsAdded(AppContext.appContext, downloadInfos);
			    break;
			case 108:
			    List<DownloadAPK> downloadInfos1 = new ArrayList<DownloadAPK>();
			    if (request.getDownloadApks() != null) {
					for (AppStoreDownloadAPK apk : request
							.getDownloadApks()) {
					    downloadInfos1.add(apk);
					}
			    }
			    onDownloadsReady(downloadInfos1);
			    break;
		    default:
			    break;
		}
	}
    }

    /**
     * 监听下载添加
     * @param context context
     * @param downloadApks   下载数据
     */
    public void onDownloadsAdded(Context context, List<DownloadAPK> downloadApks){
    	
    }
    
    /**
     * 监听下载删除
     * @param context (Context)
     * @param downloadApks
     */
    private void onDownloadsRemoved(Context context, List<DownloadAPK> downloadApks) {

    }
    
    /**
     * 监听安装成功
     * @param context (Context)
     * @param downloadApk
     */
    private void onDownloadAdded(Context context, DownloadAPK downloadApk) {
		
    }
    
    /**
     * 监听卸载
     * @param context (Context)
     * @param downloadApk
     */
    private void onDownloadRemoved(Context context, DownloadAPK downloadApk) {
	
    }

	/**
	 * An active request needs both url and title to be non-empty before anything is sent;
	 * otherwise only url is used, to open the forum page.
	 */
	private void queryClientData(String jsonData){
	    AutoInstallPluginData request = (AutoInstallPluginData) new AutoInstallPluginData()
	    .parseData(jsonData);

	    if (request != null ) {
		    if(request.isActive()) {
			    AppStoreUtilsHelper.openActivePage(AppContext.appContext, request.getUrl(), request.getTitle());
			} else {
			    AppStoreUtilsHelper.openForumPage(AppContext.appContext, request.getUrl());
		    }
		}

    }

	/**
     * 初始化download列表 需要同步下载数据添加downloads
     * @param downloadApks
     */
    private void onDownloadsReady(List<DownloadAPK> downloadApks) {
		
	}
    
    //安装第三方应用
    private void startSecondPage(String jsonData){
		// A field missing from the JSON is sent as null, or as false for the flag.
		ApkInstallData request = (ApkInstallData) new ApkInstallData()
		     .parseData(jsonData);
		if (request != null) {
		    AppStoreUtilsHelper.sendInstallRequest(AppContext.appContext, request.getApkPath(), request.getApkName(), request.getQpid(), request.isFlag());
		}
    }

    private void startPluginActivity(String jsonData){
    }


    private void handlePassportRequest(String jsonData){
        // The parsed msg is handed to the pending result callbacks, and that list is then cleared.
        AppStoreMessage m = (AppStoreMessage) new AppStoreMessage().parseData(jsonData);
        if(m != null) {
            AppStoreUtilsHelper.runPendingCallbacks(m.getMsg());
        }
    }

    private void mapPassportAction(String jsonData) {
        // Passes the raw JSON on unparsed, under the "data" key, in a client bean with code 116.
        CommunicationChannel channel = CommunicationManager.getInstance().getClientModule();
        Bundle b = new Bundle();
        b.putString("data", jsonData);
        ClientExBean eb = new ClientExBean(116);
        eb.bundle = b;
        channel.sendDataToModule(eb);
    }

	@Override
	public PluginDeliverData handleOtherAction(String actionData) {
		return super.handleOtherAction(actionData);
	}


	@Override
	public void bindPlugin(Context context, ServiceConnection clientConn,
			IPCBean mIPCBean, String javaCallback) {
		// A missing "action" extra reads as -1 and falls through to the full bind. Values 1 to 3
		// return early, without storing the game or the IPC data. The intent must be non-null
		// because it is dereferenced here.
		int appstoreFlag = mIPCBean.intent.getIntExtra("action", -1);
		if (appstoreFlag == 1) {
			AppStoreLauncher.loadLastCompleteApp(context, javaCallback);
			return;
		} else if (appstoreFlag  == 2) {
			AppStoreLauncher.showExitDialogApp(context, mIPCBean.game, javaCallback);
			return;
		} else if(appstoreFlag == 3){
			String serverId = mIPCBean.intent.getStringExtra("serverid");
			int pageId = mIPCBean.intent.getIntExtra("pageId", -1);
			// pageId defaults to -1 when the extra is absent.
			AppStoreLauncher.sendVideoClientEvent(context, serverId, mIPCBean.game, pageId, javaCallback);
			return;
		}
		// The game and the app store IPC data are stored before the bean is sent, and the game is
		// stored even when it is null.
		AppStoreCenter.setGame(mIPCBean.game);
		IPCDataCenter dc = PluginIpcManager.getInstance().getDataCenter();
		if (dc != null) {
			dc.setIpcData4Appstore(mIPCBean.ipcData4Appstore);
		}
		AppStoreLauncher.sendBeanToAppStore(context, mIPCBean, javaCallback);
	}
}
