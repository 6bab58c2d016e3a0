/*
 * Turns plugin requests into messages for the host app's modules. dispatch switches on the
 * IPCBean's action and calls one handler. Most handlers either put the bean in a ClientExBean
 * bundle for the client module, fill a PlayerExBean for the player module, build a ShareBean for
 * the share module, or pass work to DownloadPluginHelper or AppStoreUtilsHelper. handleDeliverData
 * and handleSharePanelData parse strings from plugins and choose a play or share path, while
 * dispatchDeliver and dispatchDeliverOrNull forward delivered data to the PluginAction registered
 * for its package. The class has no fields, so every call stands alone.
 */
package org.velreren.android.plugin.invoke;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.player.VideoInfo;
import app.player.VideoInfo2;

import com.iqiyi.passportsdk.model.PassportExBean;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.android.plugin.common.PluginAction;
import org.velreren.android.plugin.common.PluginActionRegistry;
import org.velreren.android.plugin.common.PluginDeliverData;
import org.velreren.android.plugin.common.PluginDeliverTransport;
import org.velreren.android.plugin.common.data.PluginActionData;
import org.velreren.android.plugin.common.data.PluginKeyValueData;
import org.velreren.android.plugin.common.data.PluginPayOrderData;
import org.velreren.android.plugin.common.data.PluginShareData;
import org.velreren.android.plugin.helper.DownloadPluginHelper;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.plugins.appstore.AppStoreUtilsHelper;
import org.velreren.android.plugin.plugins.videotransfer.VideoTransferDownloadObj;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.context.AppContext;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.download.exbean.DownloadVideoInfo;
import org.velreren.video.module.download.exbean.ParamBean;
import org.velreren.video.module.icommunication.CommunicationChannel;
import org.velreren.video.module.icommunication.CommunicationManager;
import org.velreren.video.module.player.exbean.PlayerExBean;

public class PluginInvoker {
	
	/**
	 * A null bean returns at once. Each handler that takes a context gets AppContext.appContext.
	 * START only logs, and actions without a case fall to default and do nothing.
	 */
	public void dispatch(IPCBean bean){
		if(bean == null){
			return;
		}
		switch (bean.getPluginAction()) {
		case LOGIN:
			sendLogin(AppContext.appContext, bean);
			break;
		case LOGOUT:
			// logout reads only its context, so null is passed for the bean.
			logout(AppContext.appContext, null);
			break;
		case REGISTER:
			sendRegister(AppContext.appContext, bean);
			break;
		case START:
			DebugLog.log("plugin", "在主进程进行调起插件");
			break;
		case PLAY:
			DebugLog.log("plugin", "在主进程调起播放器");
			playVideo(AppContext.appContext, bean);
			break;
		case SEARCH:
			sendSearch(AppContext.appContext, bean);
			break;
		case SHAREWX:
			shareToWeixin(AppContext.appContext, bean);
			break;
		case SHAREPANEL:
			shareWebPanel(AppContext.appContext, bean);
			break;
		case NOTIFYLANPUSHDOWNLOAD:
			notifyLanPushDownload(AppContext.appContext, bean);
			break;
		case OPENHTML5:
			openHtml5(AppContext.appContext, bean);
			break;
		case OPENAPPHOMEPAGE:
			openAppHomepage(AppContext.appContext, bean);
			break;
		case ALERTINSTALLDAILOG:
			showInstallDialog(AppContext.appContext, bean);
			break;
		case APPSTORE_ALERT_MESSAGE:
			// This case only shows an alert built from the bean's title and appstoreMsg.
			launchPlugin(AppContext.appContext, bean);
			break;
		case ADDGAMEDOWNLOAD:
			addGameDownload(AppContext.appContext, bean);
			break;
		case STARTORSTOP:
			startOrStopDownload(AppContext.appContext, bean);
			break;
		case STOPALLORSTARTALL:
			stopAllOrStartAll(AppContext.appContext, bean);
			break;
		case DELETE:
			deleteDownload(AppContext.appContext, bean);
			break;
		case UPDATEDOWNLOAD:
			updateDownload(AppContext.appContext, bean);
			break;
		case DOWNLOADPAUSE:
			pauseDownload(AppContext.appContext, bean);
			break;
		case VIDEO_TRANSFER_DELETE:
			removeVideoTransfer(AppContext.appContext, bean);
			break;
		case VIDEO_TRANSFER_ADD:
			addVideoTransfer(AppContext.appContext, bean);
			break;
		case VIDEO_TRANSFER_UPDATE:
			updateVideoTransfer(AppContext.appContext, bean);
			break;
		case VIDEO_TRANSFER_FEEDBACK:
			sendVideoTransferFeedback();
			break;
		case VIDEO_TRANSFER_SETTINGS:
			openVideoTransferSettings();
			break;
		case VIDEO_TRANSFER_DOWNLOAD_UI:
			openVideoTransferDownloadUi();
			break;
		case VIDEO_TRANSFER_LOCAL_VIDEO_UI:
			openVideoTransferLocalVideoUi();
			break;		
		default:
			break;
		}
		
	}
	
	/**
	 * Sends a bare ClientExBean with no context or bundle. The three open methods and
	 * sendVideoTransferFeedback differ only in the code passed to the constructor.
	 */
	public void openVideoTransferSettings(){
		CommunicationChannel channel = CommunicationManager.getInstance().getClientModule();
		ClientExBean exbean = new ClientExBean(133);
		channel.sendDataToModule(exbean);
	}
	
	public void openVideoTransferDownloadUi(){
		CommunicationChannel channel = CommunicationManager.getInstance().getClientModule();
		ClientExBean exbean = new ClientExBean(134);
		channel.sendDataToModule(exbean);
	}
	
	public void openVideoTransferLocalVideoUi(){
		CommunicationChannel channel = CommunicationManager.getInstance().getClientModule();
		ClientExBean exbean = new ClientExBean(136);
		channel.sendDataToModule(exbean);
	}
	
	public void launchPlugin(Context context, IPCBean bean){
		// Passes the bean's title and message straight to the app store alert; nothing is started
		// here.
		AppStoreUtilsHelper.showAlertMessage(context, bean.title, bean.appstoreMsg);
	}
	
	
	
	/**
	 * 调起注册流程
	 * @param context
	 * @param bean
	 */
	public void sendRegister(Context context, IPCBean bean){
		// A null context sends nothing. Otherwise the whole IPCBean travels as a Parcelable under
		// key "data", with the context set on the ClientExBean.
		if(context != null){
			CommunicationChannel channel = CommunicationManager.getInstance().getClientModule();
			ClientExBean exbean = new ClientExBean(138);
			Bundle bundle = new Bundle();
			bundle.putParcelable("data", bean);
			exbean.context = context;
			exbean.bundle = bundle;
			channel.sendDataToModule(exbean);
		}
	}
	
	/**
	 * 触发登录流程
	 * @param context
	 * @param bean
	 */
	public void sendLogin(Context context, IPCBean bean){
		// Same shape as sendRegister; only the ClientExBean code differs.
		if(context != null){
			CommunicationChannel channel = CommunicationManager.getInstance().getClientModule();
			ClientExBean exbean = new ClientExBean(139);
			Bundle bundle = new Bundle();
			bundle.putParcelable("data", bean);
			exbean.context = context;
			exbean.bundle = bundle;
			channel.sendDataToModule(exbean);
		}
	}
	/**
	 * 搜索
	 * @param context
	 * @param bean
	 */
	public void sendSearch(Context context,IPCBean bean){
		// Unlike login and register, this method does not check the context, so the message is
		// sent even when the context is null.
		CommunicationChannel channel = CommunicationManager.getInstance().getClientModule();
		ClientExBean exbean = new ClientExBean(135);
		Bundle bundle = new Bundle();
		bundle.putParcelable("data", bean);
		exbean.context = context;
		exbean.bundle = bundle;
		channel.sendDataToModule(exbean);
	}
	
	/**
	 * 支持string类型数据
	 * @param context
	 * @param data
	 */
	public void sendStringData(Context context, String  data){
		// Uses the same "data" key as the Parcelable senders but stores a String, so only the
		// ClientExBean code tells the two kinds of payload apart.
		CommunicationChannel channel = CommunicationManager.getInstance().getClientModule();
		ClientExBean exbean = new ClientExBean(140);
		Bundle bundle = new Bundle();
		bundle.putString("data",data);
		exbean.context = context;
		exbean.bundle = bundle;
		channel.sendDataToModule(exbean);
	}

	@Deprecated
	public void addGameDownload(Context context, IPCBean bean){
		
	}
	public void startOrStopDownload(Context context, IPCBean bean){
	}
	@Deprecated
	public void stopAllOrStartAll(Context context, IPCBean bean){
		
	}
	@Deprecated
	public void deleteDownload(Context context, IPCBean bean){
		
	}
	@Deprecated
	public void updateDownload(Context context, IPCBean bean){
		
	}
	@Deprecated
	public void pauseDownload(Context context, IPCBean bean){
		
	}
	/**
	 * Each key in downloadKeys becomes a DownloadVideoInfo with only aid set, and the whole list
	 * is removed in a single call. For example, keys "a" and "b" give two infos and one
	 * deleteTransferDownloadTask call. When isEmptyList reports the key list empty, no call is
	 * made.
	 */
	public void removeVideoTransfer(Context context, IPCBean bean) {
		if(context == null || bean == null) {
			return;
		}
		List<String> tvIds = bean.downloadKeys;
		List<DownloadVideoInfo> downloadParams = new ArrayList<DownloadVideoInfo>();
		if(!StringUtils.isEmptyList(tvIds)) {
			for (String tvId : tvIds) {
				DownloadVideoInfo downloadParam = new DownloadVideoInfo();
				downloadParam.aid = tvId;
				downloadParams.add(downloadParam);
			}
			DownloadPluginHelper.deleteTransferDownloadTask(downloadParams);
		}
	}
	/**
	 * Calls updateDownloadObject once per key. Every call gets the same count, converted to a
	 * string, and the same type from the bean. For example, two keys with count 3 give two calls,
	 * each passing "3".
	 */
	public void updateVideoTransfer(Context context, IPCBean bean) {
		if(context == null || bean == null) {
			return;
		}
		List<String> tvIds = bean.downloadKeys;
		if(!StringUtils.isEmptyList(tvIds)) {
			for (String tvId : tvIds) {
				DownloadPluginHelper.updateDownloadObject(tvId, String.valueOf(bean.count), bean.type);
			}
		}
	}
	public void sendVideoTransferFeedback() {
		CommunicationChannel channel = CommunicationManager.getInstance().getClientModule();
		ClientExBean exbean = new ClientExBean(137);
		channel.sendDataToModule(exbean);
	}
	/**
	 * Copies each field of the bean's transfer object into a ParamBean one to one. A null context,
	 * bean or transfer object returns after logging and adds nothing.
	 */
	public void addVideoTransfer(Context context, IPCBean bean) {
		DebugLog.log("devuser_transfer", "invokeAddDownloadTaskFromVideoTransfer");
		if(context == null || bean == null) {
			return;
		}
		DebugLog.log("devuser_transfer", "invokeAddDownloadTaskFromVideoTransfer 判空ok");
		VideoTransferDownloadObj transferDownloadObj = bean.videoTransferDownloadObj;
		if(transferDownloadObj != null) {
			DebugLog.log("devuser_transfer", "invokeAddDownloadTaskFromVideoTransfer downloadobject!=null");
			ParamBean downloadParam = new ParamBean();
			downloadParam.albumId = transferDownloadObj.albumId;
			downloadParam.tvId = transferDownloadObj.tvId;
			downloadParam.videoTitle = transferDownloadObj.videoTitle;
			downloadParam.imageUrl =  transferDownloadObj.imageUrl;
			downloadParam.resolution = transferDownloadObj.resolution;
			downloadParam.fileSize = transferDownloadObj.fileSize;
			downloadParam.filePath = transferDownloadObj.filePath;
			downloadParam.fromType = transferDownloadObj.fromType;
			downloadParam.subTitle = transferDownloadObj.subTitle;
			downloadParam.episode = transferDownloadObj.episode;
			downloadParam.category = transferDownloadObj.category;
			downloadParam.year = transferDownloadObj.year;
			//add task by video transfer;
			if(!DownloadPluginHelper.isDownloaderInit()) {
				// Before the downloader is initialised, the param is handed to bindDownloadService
				// together with the context instead of going to addTransferTask.
				DownloadPluginHelper.bindDownloadService(context, downloadParam);
			}else {
				DownloadPluginHelper.addTransferTask(downloadParam);
			}
		}
	}
	

	public void logout(Context context, IPCBean bean){
		// A null context skips the passport request entirely.
		if(context != null){
			// 发起登出操作
			CommunicationManager.getInstance().getPassportModule()
					.sendDataToModule(PassportExBean.obtain(201));
		}
	}
	
	/**
	 * tickets插件启动播放
	 * @param context
	 * @param actionData
	 */
	private void openTicketsVideo(Context context, PluginActionData actionData) {
		// An empty action object id does nothing. Otherwise the client module is sent code 141
		// first. Then, if a target album id exists, the full sendPlayerRequest path runs with that
		// album as the second VideoInfo. Without one, a minimal PlayerExBean goes to the player
		// carrying only id, play count and ctype, with empty extInfo and fromType.
		if (!TextUtils.isEmpty(actionData.getActionObjectId())) {
			VideoInfo videoInfo = new VideoInfo();
			videoInfo._id = actionData.getActionObjectId();
			videoInfo._pc = actionData.getActionObjectPosition();
			videoInfo.ctype = actionData.getActionObjectType();

			CommunicationChannel serverChannel = CommunicationManager.getInstance().getClientModule();
			ClientExBean exBean = new ClientExBean(141);
			serverChannel.sendDataToModule(exBean);
			
			String albumid = actionData.getTargetObjectId();
			if(!TextUtils.isEmpty(albumid)) {
				VideoInfo2 videoInfo2 = new VideoInfo2();
				videoInfo2._id = albumid;
				sendPlayerRequest(context, null, videoInfo, videoInfo2, "", null);
			}else {
			CommunicationChannel channel = CommunicationManager.getInstance().getPlayerModule();
			PlayerExBean bean = PlayerExBean.obtainWithContext(105, context);
			bean.extInfo = "";
			bean.fromType = "";
			bean.id = videoInfo._id;
			bean.playCount = videoInfo._pc;
			bean.ctype = videoInfo.ctype;
			channel.sendDataToModule(bean);
			}
		}
	}

	/**
	 * 支持其他插件向主APP发起播放
	 * @param context
	 * @param actionData
	 */
	private void playFromFeed(Context context, PluginActionData actionData) {
		// Unlike openTicketsVideo, there is no id check: all fields are copied as given, including
		// the image and playlist id. The statistics JSON from buildExtInfoJson becomes extInfo,
		// and the action's from code becomes fromType.
		String fromCode = actionData.getFromCode();

		VideoInfo videoInfo = new VideoInfo();
		VideoInfo2 videoInfo2 = new VideoInfo2();

		videoInfo.ctype = actionData.getActionObjectType();
		videoInfo._id = actionData.getActionObjectId();
		videoInfo.load_img = actionData.getActionObjectImage();
		videoInfo._pc = actionData.getActionObjectPosition();
		videoInfo.plist_id = actionData.getActionObjectPlistId();
		videoInfo2._id = actionData.getTargetObjectId();

		sendPlayerRequest(context, buildExtInfoJson(actionData), videoInfo, videoInfo2, fromCode, null);
	}

	/**
	 * 组装播放统计参数
	 * @param actionData
	 * @return
	 */
	private String buildExtInfoJson(PluginActionData actionData) {
		JSONObject json;
		// A null action yields the string "{}".
		if (actionData == null) {
			json = new JSONObject();
			return json.toString();
		} else {
			json = new JSONObject();
			try {
				// Statistics params 0 to 2 are converted with toInt, falling back to 0. For
				// example, params "3" and "x" give fromType 3 and fromSubType 0. Params 3 to 5 are
				// copied unchanged.
				json.put("fromType", StringUtils.toInt((Object) actionData.getStatisticsParam0(), 0));
				json.put("fromSubType", StringUtils.toInt((Object) actionData.getStatisticsParam1(), 0));
				json.put("categoryId", StringUtils.toInt((Object) actionData.getStatisticsParam2(), 0));
				json.put("leafCategoryId", actionData.getStatisticsParam3());
				json.put("cardInfo", actionData.getStatisticsParam4());
				json.put("fromCategoryId",  actionData.getStatisticsParam5());
				// Param 8 must parse as a JSON object, which then gains pos (param 6) and rtype
				// (param 7) and is stored as a string under albumExtInfo.
				JSONObject specificJson = new JSONObject(actionData.getStatisticsParam8());
				specificJson.put("pos", actionData.getStatisticsParam6());
				specificJson.put("rtype", actionData.getStatisticsParam7());
				json.put("albumExtInfo", specificJson.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return json.toString();
		}
	}
	
	private void sendPlayerRequest(Context context, String extInfoJson,
			VideoInfo info, VideoInfo2 video2, String fromType, String copyright) {
		CommunicationChannel channel = CommunicationManager.getInstance().getPlayerModule();
		PlayerExBean bean = PlayerExBean.obtainWithContext(
				105, context);
		bean.extInfo = extInfoJson;
		bean.fromType = fromType;
		bean.id = info._id;
		bean.plistId = info.plist_id;
		bean.ctype = info.ctype;
		bean.playCount = info._pc;
		bean.categoryId = info._cid;
		bean.loadImage = info.load_img;
		bean.checkRc = info.isCheckRC();
		bean.pltEpisode = info.plt_episode;
		bean.targetId = video2._id;
		bean.od = video2._od;
		bean.copyright = copyright;
		channel.sendDataToModule(bean);
	}

	public void handleDeliverData(Context context, String data) {
		// Parses the plugin string into PluginActionData and picks a path from its extra field.
		// One package match opens app detail by the action object id, and the other goes to
		// openTicketsVideo. An empty or unmatched extra plays through playFromFeed.
		PluginActionData actionData = (PluginActionData) new PluginActionData().parseData(data);
		String extra = actionData.getExtra();

		if (!TextUtils.isEmpty(extra)) {
			if ("tv.pps.appstore".endsWith(extra)) {
				AppStoreUtilsHelper.openAppDetail(context, actionData.getActionObjectId());
				return;
			} else if ("org.velreren.android.tickets".endsWith(extra)) {
				openTicketsVideo(context, actionData);
				return;
			}
		}
		playFromFeed(context, actionData);
	}
	
	
	/**
	 * 应用内播放或者调起应用商店中视频的播放流程
	 * @param context
	 * @param bean
	 */
	public void playVideo(Context context, IPCBean bean){
		// App store beans open app detail by aid and stop there. Otherwise the play fields come
		// from ipcDataForPlay and follow the same steps as openTicketsVideo. An empty aid does
		// nothing; otherwise client code 141 is sent, then the video plays with the album id as
		// target when one exists, or through the minimal PlayerExBean when none does.
		if(bean.isFromAppstore){
			AppStoreUtilsHelper.openAppDetail(context, bean.aid);
		}else{
			String aid = bean.ipcDataForPlay.aid;
			if (!TextUtils.isEmpty(aid)) {
				VideoInfo videoInfo = new VideoInfo();
				videoInfo._id = aid;
				videoInfo._pc = bean.ipcDataForPlay.playCount;
				videoInfo.ctype = bean.ipcDataForPlay.ctype;

				CommunicationChannel serverChannel = CommunicationManager.getInstance().getClientModule();
				ClientExBean exBean = new ClientExBean(141);
				serverChannel.sendDataToModule(exBean);

				String albumid = bean.ipcDataForPlay.albumId;
				if(!TextUtils.isEmpty(albumid)) {
					VideoInfo2 videoInfo2 = new VideoInfo2();
					videoInfo2._id = albumid;
					sendPlayerRequest(context, null, videoInfo, videoInfo2, "", null);
				}else {
				CommunicationChannel channel = CommunicationManager.getInstance().getPlayerModule();
				PlayerExBean playerBean = PlayerExBean.obtainWithContext(105, context);
				playerBean.extInfo = "";
				playerBean.id = videoInfo._id;
				playerBean.playCount = videoInfo._pc;
				playerBean.ctype = videoInfo.ctype;
				playerBean.fromType = "";
				channel.sendDataToModule(playerBean);
				}
			}
		}
	}
	
	/**
	 * 原生分享发起API
	 * @param context
	 * @param data
	 */
	private void shareMessage(Context context, String data){
		// Empty data sends nothing. The share is sent as the last step inside the try, so any
		// exception, including a JSON parse failure, is printed and no ShareBean reaches the share
		// module.
		if(!StringUtils.isEmpty(data)){
			try {
				JSONObject obj = new JSONObject(data);
				String text = obj.optString("text", null);
				String url = obj.optString("url", null);
				String picture = obj.optString("", null);
				String title = obj.optString("title", null);
				String type = obj.optString("type", null);
				ShareBean shareBean = new ShareBean();
				shareBean.setTitle(title);
				url = decodeUrl(url);
				// If decodeUrl returned null, concatenating with an empty string gives the text
				// "null".
				shareBean.setUrl(""+url);
				shareBean.setBitmapUrl(picture);
				shareBean.setDes(text);
				shareBean.setShareType(1);
				// A type that is numeric after trimming becomes the channel; anything else gives
				// channel 1. For example, " 0 " becomes channel 0 and platform wechat, and "abc"
				// becomes channel 1 and wechatpyq. Any other number leaves the platform unset.
				shareBean.setChannelType(StringUtils.isNumeric(type.trim()) ? Integer.parseInt(type.trim()) : 1);
				switch (shareBean.getChannelType()) {
				case 0:
					shareBean.setPlatform("wechat");
					break;
				case 1:
					shareBean.setPlatform("wechatpyq");
					break;
				default:
					break;
				}
				shareBean.context = context;
				CommunicationManager.getInstance().getShareModule().sendDataToModule(shareBean);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Decodes percent escapes and plus signs as UTF-8. Any exception, including one from a null
	 * url, is printed and the method returns null.
	 */
	private String decodeUrl(String url){
		String str = null;
		try {
			str = URLDecoder.decode(url, "UTF-8");
			str = str.replaceAll("", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}
	
	public void shareToWeixin(Context context, IPCBean bean){
		// Sends the bean's shareJson through shareMessage, the same path handleSharePanelData uses
		// for type 0.
		shareMessage(context, bean.shareJson);
	}
	
	/**
	 * 分享
	 * @param context
	 * @param data
	 */
	public void handleSharePanelData(Context context, String data) {
		// Type 0 sends a direct share from the JSON, and type 1 shows the panel with the extra
		// share data passed along. Any other type does nothing.
		PluginShareData shareData = new PluginShareData().parse(data);
		if (shareData.getType() == 0) {
			shareMessageData(context, shareData.getShareJson());
		} else if (shareData.getType() == 1) {
			showSharePanel(context, shareData.getShareJson(), shareData.getShareData());
		}
	}

	/**
	 * 原生分享
	 * @param context
	 * @param data
	 */
	private void shareMessageData(Context context, String data) {
		shareMessage(context, data);
	}

	/**
	 * 显示分享面板
	 * @param data
	 */
	private void showSharePanel(Context context, String data, final String feedShareData) {
		DebugLog.d("invokeSharePanel", data);
		if(!StringUtils.isEmpty(data)){
			try {
				JSONObject obj = new JSONObject(data);
				// Uses optString without a fallback, so a missing key gives an empty string rather
				// than null. Unlike shareMessage, the url is not URL-decoded here.
				String text = obj.optString("text");
				String url = obj.optString("url");
				String picture = obj.optString("");
				String title = obj.optString("title");
				// share_type defaults to 1, while the channel type is always set to 1 in this
				// method.
				int shareType = obj.optInt("share_type",1);
				ShareBean shareBean = new ShareBean();
				shareBean.setTitle(title);
				url = url.replaceAll("", "");
				shareBean.setUrl(url);
				shareBean.setBitmapUrl(picture);
				shareBean.setDes(text);
				shareBean.setShareType(shareType);
				shareBean.setChannelType(1);
				String location = obj.optString("location");
				shareBean.setShareLocation(location);
				String platform = obj.optString("platform");
				shareBean.setPlatform(platform);
				String c1 = obj.optString("");
				String tvid = obj.optString("tvid");
				String r = obj.optString("");
				shareBean.setC1(c1);
				shareBean.setTvid(tvid);
				shareBean.setR(r);
				// 按插件设置shrtp
				final String plug = obj.optString("plug");
				shareBean.setFrom(plug);
				if("org.velreren.android.tickets".equals(plug)){
					shareBean.setShrtp("5");
				}else if("com.iqiyi.video.sdk.ugclive".equals(plug)){
					shareBean.setShrtp("9");			
				}else if("com.iqiyi.ishow".equals(plug)){
					shareBean.setShrtp("10");
				}else if("com.velreren.video.reader".equals(plug)){
					shareBean.setShrtp("11");
				}
				else if("com.velreren.cartoon".equals(plug)) {
					shareBean.setShrtp("12");
				}
				// Runs after the plugin mapping, so these locations override its shrtp. For
				// example, the tickets plugin at location 2202_1 ends with shrtp "8" and carries
				// the feed share data.
				if("2202_1".equals(location)){
					shareBean.setPaopaoFeedShareData(feedShareData);
					shareBean.setShrtp("8");
				}else if("2202_2".equals(location)){
					shareBean.setShrtp("7");
				}
				
				String wxTitle = obj.optString("wxTitle");
				String wxText = obj.optString("wxText");
				String wxFriendTitle = obj.optString("wxFriendTitle");
				String wxFriendText = obj.optString("wxFriendText");
				String wbTitle = obj.optString("wbTitle");
				String wbText = obj.optString("wbText");
				String qqTitle = obj.optString("qqTitle");
				String qqText = obj.optString("qqText");
				String zoneTitle = obj.optString("zoneTitle");
				String zoneText = obj.optString("zoneText");
				String aliTitle = obj.optString("aliTitle");
				String aliText = obj.optString("");
				// Customised items are set only when the array exists and has at least one
				// element.
				JSONArray array = obj.optJSONArray("customizedSharedItems");
				if(array != null && array.length() != 0){
					shareBean.setCustomizedSharedItems(toStringArray(array));
				}

				shareBean.setWxTitle(wxTitle);
				shareBean.setWxText(wxText);
				shareBean.setWxFriendTitle(wxFriendTitle);
				shareBean.setWxFriendText(wxFriendText);
				shareBean.setWbTitle(wbTitle);
				shareBean.setWbText(wbText);
				shareBean.setQqTitle(qqTitle);
				shareBean.setQqText(qqText);
				shareBean.setZoneTitle(zoneTitle);
				shareBean.setZoneText(zoneText);
				shareBean.setAliTitle(aliTitle);
				shareBean.setAliText(aliText);

				final String from = obj.optString("from");
				// plug and from are final so the listener can capture them. Each share result is
				// reported back to the plugin named by plug through sendShareResult.
				shareBean.setShareResultListener(new ShareBean.IonShareResultListener() {
					@Override
					public void onShareResult(int shareResult, String platform, String shareStrategy) {
						sendShareResult(plug, shareResult, platform, from);
						DebugLog.d("InvokeClient", "shareResult---->:", String.valueOf(shareResult), "platform---->:", platform);
					}
				});

				shareBean.context = context;
				CommunicationManager.getInstance().getShareModule().sendDataToModule(shareBean);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void sendShareResult(String pkg, int shareResult, String platform, String from){
		// Puts the package, the result as a string, the platform and from into JSON, wraps it in a
		// PluginKeyValueData of type 32, and delivers it to the plugin named by pkg using the app
		// context. putOpt skips null values, so a null platform or from leaves that key out.
		PluginDeliverTransport transport = new PluginDeliverTransport();
		PluginDeliverData data = new PluginDeliverData();
		data.setPkg(pkg);
		PluginKeyValueData value = new PluginKeyValueData(32);
		JSONObject json = new JSONObject();
		try {
			json.putOpt("package_name", pkg);
			json.putOpt("share_result", String.valueOf(shareResult));
			json.putOpt("platform", platform);
			json.putOpt("from", from);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		value.setValue(json.toString());
		data.setData(value.toJson());
		transport.deliverToPlugin(AppContext.appContext, data);
	}
	

	/**
	 * 分享panel分享流程
	 * @param context
	 * @param bean
	 */
	public void shareWebPanel(Context context, IPCBean bean){
		// Works like shareMessage, but the channel is fixed at 1 and the per-platform WeChat and
		// Weibo texts are copied. Empty shareJson sends nothing.
		String shareJsonStr = bean.shareJson;
		if(!StringUtils.isEmpty(shareJsonStr)){
			try {
				JSONObject obj = new JSONObject(shareJsonStr);
				String text = obj.optString("text");
				String url = obj.optString("url");
				String picture = obj.optString("");
				String title = obj.optString("title");
				ShareBean shareBean = new ShareBean();
				shareBean.setTitle(title);
				// Has its own try, so a decoding failure keeps the raw url and the share still
				// goes out.
				try {
					url = URLDecoder.decode(url, "UTF-8");
					url = url.replaceAll("", "");
				} catch (Exception e) {
					e.printStackTrace();
				}
				shareBean.setUrl(""+url);
				shareBean.setBitmapUrl(picture);
				shareBean.setDes(text);
				shareBean.setShareType(1);
				shareBean.setChannelType(1);
				String wxTitle = obj.optString("wxTitle");
				String wxText = obj.optString("wxText");
				String wxFriendTitle = obj.optString("wxFriendTitle");
				String wxFriendText = obj.optString("wxFriendText");
				String wbTitle = obj.optString("wbTitle");
				String wbText = obj.optString("wbText");
				shareBean.setWxTitle(wxTitle);
				shareBean.setWxText(wxText);
				shareBean.setWxFriendTitle(wxFriendTitle);
				shareBean.setWxFriendText(wxFriendText);
				shareBean.setWbTitle(wbTitle);
				shareBean.setWbText(wbText);
				shareBean.context = context;
				CommunicationManager.getInstance().getShareModule().sendDataToModule(shareBean);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 弹出安装对话框
	 * @param context
	 * @param bean
	 */
	@Deprecated
	public void showInstallDialog(Context context, IPCBean bean){
		AppStoreUtilsHelper.sendInstallRequest(context, bean.apkPath, bean.apkName, bean.qpid, bean.flag);
	}
	
	/**
	 * 打开应用主页
	 * @param context
	 * @param bean
	 */
	public void openAppHomepage(Context context, IPCBean bean){
		// A null context does nothing; the bean's isQiyi flag is passed through to
		// openMainActivity.
		if(context != null){
			AppStoreUtilsHelper.openMainActivity(context, bean.isQiyi);
		}
	}
	
	/**
	 * 打开H5页面
	 * @param context
	 * @param bean
	 */
	public void openHtml5(Context context, IPCBean bean){
		if(context != null){
			// isActive chooses the active page, which also receives the title. Otherwise the forum
			// page gets only the url.
			if(bean.isActive){
				AppStoreUtilsHelper.openActivePage(context, bean.url, bean.title);
			}else{
				AppStoreUtilsHelper.openForumPage(context, bean.url);
			}
		}
	}
	
	/**
	 * 通知局域网推送下载
	 * @param context
	 * @param bean
	 */
	@Deprecated
	public void notifyLanPushDownload(Context context, IPCBean bean){
		AppStoreUtilsHelper.onDownloadStatusCallback(context, "ClientQueryDownloadStatusCB", bean.appstoreMsg);
	}

	// 通知支付结果
	public static void notifyPayment(String from, String data) {
		// Static, so it can be called without an instance. If either argument is empty it returns
		// at once. Otherwise the source package and the order's pay type and id go to the client
		// module under keys pkg, paytype and orderId with code 142. No context is set on that
		// message.
		if (TextUtils.isEmpty(from) || TextUtils.isEmpty(data)) {
			return;
		}

		PluginPayOrderData order = (PluginPayOrderData) new PluginPayOrderData().parseData(data);
		if (order != null) {
			CommunicationChannel channel = CommunicationManager.getInstance().getClientModule();
			Bundle bundle = new Bundle();
			bundle.putString("pkg",from);
			bundle.putString("paytype", order.getPayType());
			bundle.putString("orderId", order.getOrderId());
			ClientExBean exBean = new ClientExBean(142);
			exBean.bundle = bundle;
			channel.sendDataToModule(exBean);
		}
	}
	
	/*
	 * 分发指令到指定PluginAction
	 */
	public PluginDeliverData dispatchDeliver(PluginDeliverData data) {
		// Looks up the action registered for the data's package and returns the result of its
		// dispatch.
		PluginAction action = PluginActionRegistry.getInstance().getAction(data.getPkg());
		if (action != null) {
			return action.dispatch(data.getData());
		}
		// With no registered action, a one-off PluginAction is built whose onInit calls exitPlugin
		// for that package. The data is still passed to its dispatch, and that result is returned,
		// so this method does not return null here.
		return new PluginAction() {
			@Override
			protected void onInit() {
				super.exitPlugin(data.getPkg());
			}

			@Override
			public void onHandleIntent(Context context, Intent intent, IPCBean bean) {
			}
		}.dispatch(data.getData());
	}

	/**
	 * 分发指令到指定PluginAction
	 * @param data
	 * @return
	 */
	public PluginDeliverData dispatchDeliverOrNull(PluginDeliverData data) {
		// Unlike dispatchDeliver, this returns null when no action is registered. When one is, it
		// calls handleOtherAction rather than dispatch.
		PluginAction action = PluginActionRegistry.getInstance().getAction(data.getPkg());
		if (action != null) {
			return action.handleOtherAction(data.getData());
		}
		return null;
	}

	/**
	 * Converts each element with toString, in order. For example, [1,"a"] gives {"1","a"}, and a
	 * JSON null element, read back as JSONObject.NULL, becomes "null".
	 */
	private String[] toStringArray(JSONArray array){
		int length = array.length();
		String[] result = new String[length];
		for(int i = 0;i < length;i++){
			result[i] = array.opt(i).toString();
		}
		return result;
	}
	
}
