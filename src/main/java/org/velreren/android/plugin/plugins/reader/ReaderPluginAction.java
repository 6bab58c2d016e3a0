/*
 * Drives the reader plugin package. onHandleIntent points any incoming intent at the plugin's
 * start service, takes jump parameters from a custom-scheme URI when no extra was given, and
 * starts the plugin over IPC. dispatch opens the plugin activity, turns a page request into a
 * PaoPao jump, or ignores certain ids. handleOtherAction answers id 20481 with the last reading
 * record, which it fetches by reflection from the loaded plugin's controller. firstLaunch lets the
 * desktop-icon launch report go out only once per instance.
 */
package org.velreren.android.plugin.plugins.reader;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.lang.reflect.Method;

import org.json.JSONObject;
import org.velreren.android.corejar.plugin.common.PluginBaseData;
import org.velreren.android.plugin.common.PluginAction;
import org.velreren.android.plugin.common.PluginDataFactory;
import org.velreren.android.plugin.common.PluginDeliverData;
import org.velreren.android.plugin.controller.PluginHelper;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;
import org.velreren.context.AppContext;
import org.velreren.pluginlibrary.manager.LoadedPlugin;
import org.velreren.pluginlibrary.manager.PluginManager;
import org.velreren.pluginlibrary.utils.PluginLog;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.icommunication.CommunicationChannel;
import org.velreren.video.module.icommunication.CommunicationManager;
import org.velreren.video.module.paopao.exbean.PaoPaoExBean;
import org.velreren.video.module.paopao.exbean.PaopaoJumpPageDataBase;

public class ReaderPluginAction extends PluginAction {
	
	private static final String LOG_TAG = ReaderPluginAction.class.getSimpleName();
    private boolean firstLaunch = true; //当次应用启动是否为第一次从桌面的阅读图标调起的标记

	@Override
	public void onHandleIntent(Context appContext, Intent i, IPCBean ipcBean) {
		// A null intent is replaced, so the plugin still starts with the default service
		// component.
		if(i == null) {
			i = new Intent();
		}
		ComponentName cn = i.getComponent();
		// Intents aimed at another package, or at no component, are redirected to the start
		// service; a component already inside this package is kept.
		if(cn == null || !TextUtils.equals(cn.getPackageName(), getPluginPackage())) {
			i.setComponent(new ComponentName(getPluginPackage(), "com.velreren.video.reader.service.StartQiyiReaderService"));
		}
		String extra = i.getStringExtra("plugin_intent_jump_extra");
		if(TextUtils.isEmpty(extra)) {
			Uri uri = i.getData();
			if (uri != null && "qiyiplug".equals(uri.getScheme())) {
				String url = uri.toString();
				if(!TextUtils.isEmpty(url)) {
					// The split keeps everything after the first match of the package name
					// followed by an ampersand. For example, a URI ending in
					// com.velreren.video.reader&a=1&b=2 yields a=1&b=2, because the limit of 2
					// leaves later ampersands intact. Fewer than two pieces means no separator was
					// found, and no extra is added.
					String[] arr = url.split(getPluginPackage() + "\\&", 2);
					if(arr.length == 2) {
						i.putExtra("plugin_intent_jump_extra", arr[1]);
					}
				}
			}
		}
		if(ipcBean == null) {
			// A missing IPC bean is created, so callers may pass null.
			ipcBean = new IPCBean();
		}
		ipcBean.what = IPCPlugNative.PluginAction.START.ordinal();
		ipcBean.pakName = getPluginPackage();
		ipcBean.intent = i;
		IPCPlugNative.getInstance().startPlugin(appContext, ipcBean);
		
		//检测是否为第一次从桌面的阅读图标调起的APP
		String fromk5 = i.getStringExtra("init_type");
		// Only the first such launch in this instance sends ClientExBean 132 with from set to 8 to
		// the client module; clearing the flag makes later launches skip it.
		if (fromk5 != null && fromk5.equals("8") && firstLaunch) {
			PluginLog.logInfo(LOG_TAG, "从桌面阅读图标调起APP");
			CommunicationChannel channel = CommunicationManager.getInstance().getClientModule();
	        Bundle paras = new Bundle();
	        paras.putInt("from", 8);
	        ClientExBean clientExBean = new ClientExBean(132);
			clientExBean.bundle = paras;
			channel.sendDataToModule(clientExBean);
			firstLaunch = false;
		}
	}
	
	private PluginDeliverData sendPlayerEvent() {
		String jsonData = null;
		
		try {
			// The controller is loaded through the plugin's own class loader. If the plugin is not
			// loaded, or the class or method is missing, or the call throws, the exception is
			// logged and jsonData stays null.
			LoadedPlugin plugin = PluginManager.getLoadedPlugin(getPluginPackage());
			if (plugin != null && plugin.getPluginClassLoader() != null) {
				Class<?> controller = plugin.getPluginClassLoader().loadClass("com.velreren.video.reader.controller.QiyiReaderController");
				if (controller != null) {
					Method m_getLastReadingRecord = controller.getDeclaredMethod("getLastReadingRecord");
					// Passing null as the receiver means getLastReadingRecord is called as a
					// static method.
					jsonData = (String) m_getLastReadingRecord.invoke(null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		PluginLog.logInfo(LOG_TAG, "getLatestReadRecord result: %s", jsonData);
		ReaderContentData data = new ReaderContentData();
		// With no record the content stays unset, yet a reply is still built and returned.
		if (!TextUtils.isEmpty(jsonData)) {
			data.setContent(jsonData);
		}
		PluginDeliverData reData = new PluginDeliverData();
		reData.setPkg(getPluginPackage());
		reData.setData(data.toJson());
		return reData;
	}
	
	@Override
	public PluginDeliverData dispatch(String data) {
		int action = getActionId(data);
		switch (action) {
		case 20482:
			// Neither of these handlers returns a reply. Ids 20486 and 20488 are accepted and
			// ignored here rather than passed to the base class.
			queryFingerPrintInfo();
			return null;
		case 20485:
			queryPluginStatus(data);
			return null;
		case 20486:
		case 20488:
			return null;
		default:
			return super.dispatch(data);
		}
	}

	@Override
	protected void onInit() {
		exitPlugin(getPluginPackage());
	}

	@Override
	protected String getPluginPackage() {
		return "com.velreren.video.reader";
	}

	private void queryPluginStatus(String data) {
		// Any result that is not a PaopaoPageData, including null, ends the call without a jump.
		PluginBaseData obj = PluginDataFactory.sendPlayerEvent().queryPluginStatus(data);
		if (obj == null || !(obj instanceof PaopaoPageData)) {
            return;
        }
        PaopaoPageData d = (PaopaoPageData)obj;
        int pageid = d.getPageId();
        String ppjson = d.getPpJson();
		Context context = AppContext.appContext;
		// Without an application context or a non-empty ppjson string, no jump is sent.
		if (context == null || TextUtils.isEmpty(ppjson)) {
            return;
        }
        PaoPaoExBean paoPaoExBean = new PaoPaoExBean(117);
		int module_id = 0;
		String source1 = "";
		String source2 = "";
		PaopaoJumpPageDataBase jumpPageDataBase = new PaopaoJumpPageDataBase();
		try {
			// If ppjson is malformed, the error is only logged and the jump still goes out, with
			// module id 0 and empty source strings.
			JSONObject json = new JSONObject(ppjson); 
			module_id = json.optInt("module_id");
			source1 = json.optString("source1");
			source2 = json.optString("source2");
			// After a successful parse, missing keys become empty strings through optString, so
			// all four extras are present.
			jumpPageDataBase.getExtras().putString("circle_id", json.optString("circle_id"));
			jumpPageDataBase.getExtras().putString("circle_type", json.optString("circle_type"));
			jumpPageDataBase.getExtras().putString("feed_id", json.optString("feed_id"));
			jumpPageDataBase.getExtras().putString("from_page", json.optString("from_page"));
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		paoPaoExBean.attachment = jumpPageDataBase;
		paoPaoExBean.moduleId = module_id;
		paoPaoExBean.context = context;
		paoPaoExBean.source1 = source1;
		paoPaoExBean.source2 = source2;
		paoPaoExBean.pageId = pageid;
		// 发起接口调用
		CommunicationManager.getInstance().getPaoPaoModule().sendDataToModule(paoPaoExBean);

	}
	
	/**
	 * Starts the plugin activity with an otherwise empty intent; it does nothing when no
	 * application context is set.
	 */
	private void queryFingerPrintInfo() {
		Context context = AppContext.appContext;
		if(context != null) {
			Intent intent = new Intent();
	        // NEW_TASK is needed because the application context is not an activity.
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        PluginHelper.startPluginActivity(context, intent, getPluginPackage());
		}
    }

	@Override
	public PluginDeliverData handleOtherAction(String data) {
		int action = getActionId(data);
		switch (action) {
		// Action 20481 answers with a ReaderContentData reply carrying the last reading record.
		case 20481:
			return sendPlayerEvent();
		default:
			return super.handleOtherAction(data);
		}
	}

}
