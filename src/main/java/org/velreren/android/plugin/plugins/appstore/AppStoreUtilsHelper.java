/*
 * Static helpers that launch client screens and send install or status data. Most of them post a
 * ClientExBean with a numeric code and a Bundle to the client module's communication channel. The
 * class also keeps a static list of result callbacks, which runPendingCallbacks invokes with a
 * message and then resets to null.
 */
package org.velreren.android.plugin.plugins.appstore;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.icommunication.CommunicationChannel;
import org.velreren.video.module.icommunication.CommunicationManager;

public class AppStoreUtilsHelper {

    /**
     * Null means no callbacks are pending; it is set back to null after every drain.
     */
    private static List<ResultCallback> pendingCallbacks = null;

    private static String TAG = "AppStoreUtilsHelper";

    public static void openMainActivity(Context mContext, boolean isQiyiPackage) {
	DebugLog.log(TAG, "openForumPage  context: ", mContext, ",isQiyiPackage:",isQiyiPackage);

	ComponentName componentName;
	// The flag only chooses which package to open; both branches name the same activity class.
	if (isQiyiPackage) {
	   componentName = new ComponentName("com.velreren.video",
		    "org.velreren.android.video.MainActivity");
	} else {
	    componentName = new ComponentName("tv.pps.mobile", 
		    "org.velreren.android.video.MainActivity");
	}
	Intent intent = new Intent();
	intent.setComponent(componentName);
	mContext.startActivity(intent);
    }

    /**
     * Shows the app store's message: a dialog over an activity, else a toast.
     */
    public static void showAlertMessage(Context mContext, String title, String msg) {
	// Only an Activity can host the dialog; any other context gets a toast with msg alone, and the
	// title is dropped.
	if (mContext instanceof android.app.Activity) {
	    new android.app.AlertDialog.Builder(mContext).setTitle(title).setMessage(msg)
		    .setPositiveButton(android.R.string.ok, null).show();
	} else {
	    android.widget.Toast.makeText(mContext, msg, android.widget.Toast.LENGTH_SHORT).show();
	}
    }

    public static void openForumPage(Context mContext, String url) {
	DebugLog.log(TAG, "openForumPage  context: ", mContext, ",url:", url);
	// An empty or null url sends nothing.
	if (!TextUtils.isEmpty(url)) {
	    CommunicationChannel channel = CommunicationManager.getInstance().getClientModule();
	    Bundle b = new Bundle();
	    b.putString("url", url);
	    ClientExBean eb = new ClientExBean(147);
	    eb.context = mContext;
	    eb.bundle = b;
	    channel.sendDataToModule(eb);
	}
    }

    public static void openActivePage(Context mContext, String url, String title) {
	DebugLog.log(TAG, "openActivePage  context: ", mContext, ",url:", url, ",title: ", title);
	// Both url and title must be non-empty, or nothing is sent.
	if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(title)) {
	    CommunicationChannel channel = CommunicationManager.getInstance().getClientModule();
	    Bundle b = new Bundle();
	    b.putString("url", url);
	    b.putString("title", title);
	    ClientExBean eb = new ClientExBean(148);
	    eb.context = mContext;
	    eb.bundle = b;
	    channel.sendDataToModule(eb);
	}
    }

    /**
     * Unlike the page openers, aid is sent without an emptiness check.
     */
    public static void openAppDetail(Context mContext, String aid) {
	CommunicationChannel channel = CommunicationManager.getInstance().getClientModule();
	Bundle b = new Bundle();
	b.putString("aid", aid);
	ClientExBean eb = new ClientExBean(150);
	eb.bundle = b;
	eb.context = mContext;
	channel.sendDataToModule(eb);
    }

    public static void onDownloadStatusCallback(Context mContext,
	    String ClientMethod, String json) {
	// Only the method name "ClientQueryDownloadStatusCB" forwards the JSON, and this bean carries
	// no context.
	if ("ClientQueryDownloadStatusCB".equals(ClientMethod)) {
	    CommunicationChannel channel = CommunicationManager.getInstance().getClientModule();
	    Bundle b = new Bundle();
	    b.putString("json", json);
	    ClientExBean eb = new ClientExBean(
		    151);
	    eb.bundle = b;
	    channel.sendDataToModule(eb);
	}
    }

    /**
     * Values go into the bundle unchecked, so null strings are passed through.
     */
    public static void sendInstallRequest(Context context, String apkPath, String apkName, String qpid, boolean flag) {
	CommunicationChannel channel = CommunicationManager.getInstance().getClientModule();
	Bundle bundle = new Bundle();
	bundle.putString("apkPath", apkPath);
	bundle.putString("apkName", apkName);
	bundle.putString("qpid", qpid);
	bundle.putBoolean("flag", flag);
	ClientExBean eb = new ClientExBean(149);
	eb.context = context;
	eb.bundle = bundle;
	channel.sendDataToModule(eb);
    }

    /**
     * Calls the pending callbacks with msg. The list is then set to null, so later calls do
     * nothing until a new list is assigned.
     */
    public static void runPendingCallbacks(String msg) {
	if(pendingCallbacks != null && pendingCallbacks.size() > 0) {
	    for(int i = 0; i< pendingCallbacks.size(); i++) {
		pendingCallbacks.get(i).onResult(msg);
		pendingCallbacks.remove(pendingCallbacks.get(i));
	    }
	}
	pendingCallbacks = null;
    }

    /**
     * Receives the message string that handlePassportRequest passes through runPendingCallbacks.
     */
    public static interface ResultCallback {
	public void onResult(String msg);
    }

}
