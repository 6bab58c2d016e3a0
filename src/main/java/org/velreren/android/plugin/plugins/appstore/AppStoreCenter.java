/*
 * Receives IPC beans that report download status, logs details for a few events, and forwards the
 * code and APK list to a shared Handler. Only a non-null bean whose action code maps to an
 * AppStoreAction reaches the handler. The handler must be assigned before such a bean arrives,
 * because it is used without a null check. The class also holds a game set by the plugin actions
 * and can send a last-game request over IPC.
 */
package org.velreren.android.plugin.plugins.appstore;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.Game;
import org.velreren.android.plugin.invoke.PluginStub;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;
import org.velreren.android.plugin.ipc.PluginIpcManager;
import org.velreren.video.module.download.exbean.DownloadAPK;

public class AppStoreCenter extends PluginStub {

    /**
     * Each Message it receives has what set to the raw action code and obj set to the bean's APK
     * list.
     */
    public static Handler handler;
	/**
	 * 通知下载状态
	 * @param mContext
	 * @param cb
	 */
	public static void notifyDownloadStatus(Context mContext,IPCBean cb){
	    if(cb == null){
	        DebugLog.log("AppStoreCenter", "AppStoreCenter->notifyDownloadStatus bean ==null");
	    }else{
	        // Code 7 gives ONDOWNLOADING, 14 gives ONCOMPLETE and 15 gives ONERROR; 16 or a
	        // negative code gives null.
	        AppStoreAction type = actionFromCode(cb.actionType);
	        if(type == null){
	            DebugLog.log("AppStoreCenter", "AppStoreCenter->notifyDownloadStatus type==null and action_type:",cb.actionType);

	        }else{
	            switch (type) {
	                case ONDOWNLOADING:
	                    if(cb.downloadApks != null && cb.downloadApks.size() == 1){
	                        DownloadAPK downloadApk = cb.downloadApks.get(0);
		                    // Integer division, so a speed of 2047 logs as 1 KB/s.
		                    DebugLog.log("AppStoreCenter", "apk speed: ", downloadApk.speed/1024L, "KB/s completeSize:",
		                            downloadApk.completeSize, " totalSize:", downloadApk.fileSize);
		                }
		                break;
		            case ONCOMPLETE:
		                if(cb.downloadApks != null && cb.downloadApks.size() == 1){
		                    DownloadAPK downloadApk = cb.downloadApks.get(0);
		                    DebugLog.log("AppStoreCenter", "AppStoreCenter notifyDownloadStatus onComplete!!");
		                }
		                break;
		            case ONERROR:
		                if(cb.downloadApks != null && cb.downloadApks.size() == 1){
		                    DebugLog.log("AppStoreCenter", "AppStoreCenter notifyDownloadStatus onError!!",cb.downloadApks.get(0).errorCode);
		                }
		                break;
		            default:
                        break;
		        }
		        // Sent for every recognised code, including those that only fall through to
		        // default above.
		        Message msg = new Message();
		        msg.what = cb.actionType;
		        msg.obj = cb.downloadApks;
		        handler.sendMessage(msg);
	        }
	    }
	}

	/**
	 * Scans values() and matches on ordinal, which returns null instead of throwing for codes
	 * outside 0 to 15.
	 */
	private static AppStoreAction actionFromCode(int code) {
        AppStoreAction[] values = AppStoreAction.values();
        for (AppStoreAction action : values) {
            if (action.ordinal() == code) {
                return action;
            }
        }
        return null;
    }
    
    /**
     * Last game stored by the bindPlugin methods of the app store and game download actions.
     */
    private static Game game;

	public static void setGame(Game game) {
		AppStoreCenter.game = game;
	}

	/**
	 * Builds a bean addressed to the app store package, with what set to the GET_LAST_GAME
	 * ordinal, and gives it to the IPC manager.
	 */
	public static void updateLastGame(Game gameBean){
	    DebugLog.log("AppStoreCenter", "AppStoreCenter-->update");
		IPCBean cb = new IPCBean();
		cb.pakName = "tv.pps.appstore";
		cb.game = gameBean;
		cb.what = IPCPlugNative.PluginAction.GET_LAST_GAME.ordinal();
		PluginIpcManager.getInstance().notifyIpc(cb);
	}
}
