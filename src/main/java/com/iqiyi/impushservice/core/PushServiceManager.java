/*
 * Runs a push channel over a shared IM socket: it registers the app with an HTTP endpoint, sends a
 * connect packet over the socket, waits for the connect response, then decodes push packets,
 * reports stats and saves accepted messages. startWork, also reached through selfStartWork when
 * the socket callback reports a connection, stores the static context, checks the device id and
 * app id, registers, adds the socket callback and starts the connect. State sits in one eagerly
 * built instance plus static fields: started gates repeat connects, connected and connectLock pass
 * the connect result from the receiving thread to the waiting connect thread, and a Timer retries
 * failed connects every five minutes. initImService separately sets up the daemon config and the
 * IM SDK.
 */
package com.iqiyi.impushservice.core;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.iqiyi.common.utils.VersionUtils;
import com.iqiyi.daemonservice.DaemonReceiver;
import com.iqiyi.daemonservice.DaemonService;
import com.iqiyi.daemonservice.nativesupercls.DaemonClient;
import com.iqiyi.daemonservice.nativesupercls.DaemonNameCfgs;
import com.iqiyi.hcim.core.im.HCConfig;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.service.IMService;
import com.iqiyi.hcim.service.SocketBinder;
import com.iqiyi.hcim.utils.HCPrefUtils;
import com.iqiyi.impushservice.http.PushHttpClient;
import com.iqiyi.impushservice.log.PushLogger;
import com.iqiyi.impushservice.model.AppInfo;
import com.iqiyi.impushservice.model.AppLoginInfo;
import com.iqiyi.impushservice.prefs.PushPrefs;
import com.iqiyi.impushservice.proto.nano.PushPacket;
import com.iqiyi.impushservice.receiver.ImPushServiceReceiver;
import com.iqiyi.impushservice.stats.PushStats;
import com.iqiyi.impushservice.utils.MessageUtils;
import com.iqiyi.impushservice.utils.NetUtils;
import com.iqiyi.impushservice.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PushServiceManager{
	
	/**
	 * Built when the class loads, so instance methods called from the static entry points never
	 * see null.
	 */
	private static PushServiceManager instance = new PushServiceManager();
	private static DaemonClient daemonClient;
	
	/** 运行该SDK的Context */
	private static Context context = null;
	/** 推送服务启动标志 */
	private static boolean started = false;

	/**
	 * Cached by getDeviceId; once non-empty it is never read again from storage.
	 */
	private static String deviceId = null;
	/**
	 * Starts at -1 so the first getAppId call reads the stored value; any value above zero is
	 * cached for good.
	 */
	private static short appId = -1;
	/** 如果为false，则不显示 */
	private static boolean notifyEnabled = true;

	/** 连接超时时间，10s */
	private final int connectTimeout = 10 * 1000;
	private final static int TYPE_IMPUSH = 2;

	/**
	 * Sends the connect and ack packets; replies come back through socketCallback, not through
	 * this object.
	 */
	private PushConnection connection = new PushConnection();
	
	private String packageName = null;
	private String appKey = null;
	
	/**
	 * Monitor that connectMqtt waits on and that a successful connect response notifies.
	 */
	private final Object connectLock = new Object();

	/** 是否已经成功连接 */
	private boolean connected = false;

	/**
	 * Non-null exactly while a retry schedule is active; start and stop both check it under the
	 * instance lock.
	 */
	private Timer tryConnectTimer = null;
	/**
	 * Time of the last connect attempt, used only to throttle self-started connects.
	 */
	private long latestConnectTime = 0L;

	/**
	 * Registered with SocketBinder so that packets for this biz type reach onMessageArrived and
	 * socket reconnects restart the push connect.
	 */
	private SocketBinder.Callback socketCallback = new SocketBinder.Callback() {
		
		@Override
		public int getBiz() {
			return TYPE_IMPUSH;
		}

		@Override
		public void onDataReceived(byte[] data) {
			try {
				onMessageArrived(data);
			} catch (Exception e) {
				PushLogger.error("onPush msg broadcast error = " + e.toString());
			}
		}

		@Override
		public void onSocketConnected() {
			PushLogger.info("PushServiceManager", "onSocketConnected connect");
			selfStartWork(HCSDK.INSTANCE.getSDKContext(), true, false);
		}

		@Override
		public void onSocketClosed() {

		}

		@Override
		public void onSocketClosedOnError(Throwable e) {

		}
	};

	private PushServiceManager () {
		// Only useful for singleton
	}
	
	/**
	 * Every one of context, app id, device id, app key and package name must be present before
	 * registering; the app secret is passed on without being checked.
	 */
	private void register() {
		short appid = getAppId(context);
		String deviceId = getDeviceId(context);
		String appSecret = PushPrefs.getAppSecret(context);
		boolean ok = true;
		if (context == null) {
			ok = false;
		}
		if (appid <= 0) {
			ok = false;
		}
		if (TextUtils.isEmpty(deviceId)) {
			ok = false;
		}
		if (TextUtils.isEmpty(appKey)) {
			ok = false;
		}
		if (TextUtils.isEmpty(packageName)) {
			ok = false;
		}
		
		if (ok) {
			PushLogger.info("PushServiceManager", "register");
			AppInfo appInfo = new AppInfo(appid, appKey, deviceId, packageName, appSecret);
			saveAppInfo(appid, appKey, deviceId, packageName, appSecret);
			registerApp(appInfo);
		} else {
			PushLogger.info("PushServiceManager", "register param error appId = " + appid + " appKey = " + appKey
					+ " packageName = " + packageName);
		}
	}

	/**
	 * Adds the app record to the stored login info and saves it; if nothing is stored yet the call
	 * does nothing, and registerApp then falls back to sending the request without updating a
	 * record.
	 */
	private void saveAppInfo(short appid, String appKey, String deviceId,
			String packageName, String appSecret) {
		PushAppStore appStore = PushAppStore.getInstance(context.getApplicationContext());
		AppLoginInfo loginInfo = appStore.loadLoginInfo(context.getApplicationContext());
		if (null != loginInfo) {
			loginInfo.addAppInfo(appid, appKey, deviceId, packageName, appSecret);
			appStore.saveLoginInfo(context.getApplicationContext(), loginInfo);
		}
	}
	
	/**
	 * Returns the JSON "code" field; a body that fails to parse as JSON gives "unknown", and a
	 * body with no code field gives an empty string.
	 */
	private String parseResultCode(String resp) {
		String ret = "unknown";
		try {
			JSONObject jsonObject = new JSONObject(resp);
			if (jsonObject != null) {
				ret =  jsonObject.optString("code");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * The work runs on a new thread, so this returns at once and the synchronized modifier only
	 * covers starting that thread.
	 */
	private synchronized void registerApp(final AppInfo appInfo) {
		new Thread(new Runnable(){
			@Override
			public void run() {
				if (null == appInfo || null == context) {
					return;
				}
				PushLogger.info("PushServiceManager", "startRegister");
		        PushAppStore appStore = PushAppStore.getInstance(context.getApplicationContext());
		        AppLoginInfo loginInfo = appStore.loadLoginInfo(context.getApplicationContext());
		        if (loginInfo != null) {
		        	PushLogger.info("PushServiceManager", "startRegister loginfo != null");
		            // If the stored record for this app id, device id and version is already
		            // marked registered, only its package name is refreshed and saved, and no HTTP
		            // request is made.
		            AppInfo appInfo_ = loginInfo.getAppInfoByAppid(appInfo.getAppid(), appInfo.getDeviceId(), appInfo.getAppVer());
		            if (appInfo_ != null) {
		            	PushLogger.info("PushServiceManager", "startRegister appinfo != null");
	                    boolean reged = appInfo_.isRegister();
	                    if (reged) {
	                    	PushLogger.info("PushServiceManager", "startRegister app_id : " + appInfo.getAppid() + " app_key : "
	    	        				+ appInfo.getApp_key() + " AppVer : " + appInfo.getAppVer()
	    	        				+ " register : " + reged);
	                    	appInfo_.setPackageName(appInfo.getPackageName());
	                    	appStore.saveLoginInfo(context.getApplicationContext(), loginInfo);
	                    	return;
	                    }
		            } 
		        }
		        
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("app_id", appInfo.getAppid() + ""));
				params.add(new BasicNameValuePair("app_key", appInfo.getApp_key()));
				params.add(new BasicNameValuePair("app_ver", appInfo.getAppVer()));

		        // An app record without a device id falls back to the cached or stored id, so the
		        // request always carries a device_id field.
		        String deviceId = appInfo.getDeviceId();
		        if (TextUtils.isEmpty(deviceId)) {
		        	deviceId = getDeviceId(context);
		            params.add(new BasicNameValuePair("device_id", deviceId));
		        } else {
		            params.add(new BasicNameValuePair("device_id", appInfo.getDeviceId()));
		        }
		        
				params.add(new BasicNameValuePair("ua", Build.MODEL));
				params.add(new BasicNameValuePair("ver",  "" + 2));
				params.add(new BasicNameValuePair("channel", String.valueOf(TYPE_IMPUSH)));

				String ret = PushHttpClient.post(
						"https://cloudpush.example/apis/push/app/register.action", params);
		        PushLogger.info("PushServiceManager", "startRegister app_id:" + appInfo.getAppid() + " register:" + ret);
		        // The record is looked up again after the post so its register flag matches this
		        // request's outcome; the next start skips the request only when the flag is true.
		        AppInfo appInfo_ = null;
		        if (loginInfo != null) {
		            appInfo_ = loginInfo.getAppInfoByAppid(appInfo.getAppid(), appInfo.getDeviceId(), appInfo.getAppVer());
		        }

		        if (ret != null && ret.contains("A00000")) {
		            if (appInfo_ != null) {
	                    appInfo_.setPackageName(appInfo.getPackageName());
		            	appInfo_.setRegister(true);
		            }
		            PushLogger.info("PushServiceManager", "startRegister app_id:" + appInfo.getAppid() + " register success!");
		        } else {
		            if (appInfo_ != null) {
	                    appInfo_.setPackageName(appInfo.getPackageName());
		            	appInfo_.setRegister(false);
		            }
		            String s = "deviceId:" + getDeviceId(context) + "app_id:" + appInfo.getAppid() + "app_ver:"
		                    + appInfo.getAppVer() + " register failure";

		            PushLogger.info("PushServiceManager", "startRegister error:" + s);
		        }
		        
				// Stats are reported for both outcomes, and the login info is saved afterwards so
				// the updated register flag survives.
				PushStats.report(
						parseResultCode(ret), String.valueOf(appInfo.getAppid()), appInfo.getAppVer(), appInfo.getDeviceId(), true, PushPrefs.getPushToken(context));
		        appStore.saveLoginInfo(context.getApplicationContext(), loginInfo);
			}
		}).start();
	}

	/**
	 * 连接服务器。自启动时，距上次连接不足10秒则忽略本次连接。
	 */
	private void connect(final boolean isSelfStart) {
		// Once a connect has succeeded, further calls do nothing until selfStartWork clears
		// started after a socket reconnect.
		if (started) {
			PushLogger.info("PushServiceManager", "connect mStart true");
			return;
		}
		boolean graySwitch = PushPrefs.isGraySwitchOn(context);
		String deviceId = getDeviceId(context);
		short appId = getAppId(context);
		PushLogger.info("PushServiceManager", "connect graySwitch = " + graySwitch + " deviceId = " + deviceId
				+ " appId = " + appId);
		if  (!graySwitch || TextUtils.isEmpty(deviceId) || appId <= 0) {
			return;
		}

		long currentTimeMillis = System.currentTimeMillis();
		PushLogger.info("PushServiceManager", "connect isSelfStart = " + isSelfStart + " latestConnectTime = "
					+ latestConnectTime + " currentTimeMilliSecond = " + currentTimeMillis);
		// Throttle for self starts only, e.g. last attempt at 1000 ms and now 8000 ms gives 1000 +
		// 10000 > 8000, so the call is ignored; at 12000 ms it goes ahead.
		if (isSelfStart) {
			if (latestConnectTime > 0 && latestConnectTime + connectTimeout > currentTimeMillis) {
				PushLogger.info("PushServiceManager", "connect frequently, ignore this");
				return;
			}
		}
		
		latestConnectTime = currentTimeMillis;
		// Runs on its own thread because connectMqtt blocks for up to connectTimeout while waiting
		// for the server's reply.
		new Thread(new Runnable() {
			@Override
			public void run() {
				//先停止尝试连接机制
				stopTryConnectTask();

				boolean result = connectMqtt();
				PushLogger.info("PushServiceManager", "connect connectMqtt result = " + result);
				if (result) {
					started = true;
					stopTryConnectTask();
				} else {
					// Passing false makes the timer's first attempt run at once, then every five
					// minutes.
					startTryConnectTask(false);
				}
			}
		}).start();
	}
	
	/**
	 * Returns true only when the packet was sent and a success response set connected within ten
	 * seconds; a timeout or an interrupt gives false.
	 */
	private boolean connectMqtt() {
		boolean ret = false;
		boolean connectResult = instance.sendConnectPacket();
		PushLogger.info("PushServiceManager", "connectMqtt result = " + connectResult);
		// Cleared after sending and before waiting so that only a response arriving during this
		// wait counts as success.
		connected = false; // set default not connect
		if (connectResult) {
			try {
				synchronized (connectLock) {
					connectLock.wait(connectTimeout);
				}
				PushLogger.info("PushServiceManager", "connectMqtt mConnect = " + connected);
				if (connected) {
					ret = true;
				}
			} catch (Exception e) {
				PushLogger.info("PushServiceManager", "connectMqtt Exception = " + e);
				e.printStackTrace();
			}
		}
		
		return ret;
	}
	
	/**
	 * Does nothing if a timer is already running, so repeated failures never stack up schedules.
	 */
	private synchronized void startTryConnectTask(boolean delay) {
		if (tryConnectTimer == null) {
			PushLogger.info("PushServiceManager", "startTryConnectTask");
			// 5 * 60 * 1000 = 300000 ms, used both as the optional first delay and as the repeat
			// period.
			final int FIVE_MIN = 5 * 60 * 1000;
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					boolean graySwitch = PushPrefs.isGraySwitchOn(context);
					String deviceId = getDeviceId(context);
					PushLogger.info("PushServiceManager", "startTryConnectTask run graySwitch = " + graySwitch
							+ " deviceId = " + deviceId);
					short appId = getAppId(context);
					// The retry loop ends itself once the gray switch is off or the ids are
					// missing, instead of polling for nothing.
					if  (!graySwitch || TextUtils.isEmpty(deviceId) || appId <= 0) {
						stopTryConnectTask();
						return;
					}
					boolean result = connectMqtt();
					PushLogger.info("PushServiceManager", "startTryConnectTask connectMqtt result = " + result);
					if (result) {
						started = true;
						stopTryConnectTask();
					}
				}
			};
			tryConnectTimer = new Timer();
			long l = delay ? FIVE_MIN : 0;
			tryConnectTimer.schedule(task, l, FIVE_MIN);// define interval time 5m
		}
	}

	/**
	 * Cancelling the Timer lets a task that is already running finish, but no further runs start.
	 */
	private synchronized void stopTryConnectTask() {
		if (tryConnectTimer != null) {
			try {
				PushLogger.info("PushServiceManager", "stopTryConnectTask");
				tryConnectTimer.cancel();
			} catch (Exception e) {
				// ignore
			}
			tryConnectTimer = null;
		}
	}

	private boolean sendConnectPacket() {
		boolean result = false;

		if (context == null) {
			return result;
		}

		// The stored push token is sent in the app key slot, and the stored global message id goes
		// with it.
		String appKey = PushPrefs.getPushToken(context);
		long id = PushPrefs.getGlobalMsgId(context);
		int networkType = NetUtils.getNetType(context);
		String appSecret = PushPrefs.getAppSecret(context);
		String uid = HCPrefUtils.getUid(context);
		result = connection.connectIm(uid, appKey, getDeviceId(context), getAppId(context),
				appSecret, 21, networkType, id, null);
		return result;
	}

	private void onMessageArrived(byte[] data) {
		if (data == null || data.length == 0) {
			PushLogger.info("PushServiceManager", "onMsgArrived msg empty");
			return;
		}
		
		String deviceId = getDeviceId(context);
		String appKey = PushPrefs.getPushToken(context);
		try {
			// Each packet holds one element whose case number picks the handling; unknown cases
			// are ignored.
			PushPacket.PushOneMessage oneMessage = PushPacket.PushOneMessage.parseFrom(data);
			PushLogger.info("PushServiceManager", "onMsgArrived oneMessage = " + oneMessage);
			
			switch (oneMessage.getElementCase()) {
			case 3: // connect response
				PushPacket.PushConnectResp resp = oneMessage.getPushConnectResp();
				String code = "";
				if (resp != null) {
					code = resp.code;
				}
				// Only the success code wakes the waiting connect thread; any other code is
				// reported, and the waiter times out with connected still false.
				if (TextUtils.equals("A00000", code)) {
					connected = true;
					synchronized (connectLock) {
						connectLock.notifyAll();
					}
				} else {
					PushStats.report(code, deviceId, appKey, true);
				}
				break;
			case 4: // push message
				PushPacket.PushMessage message = oneMessage.getPushMessage();
				if (message != null) {
					int qos = message.qos;
					long msgId = message.pushid;
					int appId = message.appid;
					long netTime = message.ts;
					dispatchMessage(appId, message.payload, msgId, netTime);
					// Ack is sent only for qos 1 and only after dispatchMessage returns, so an
					// exception thrown during dispatch means no ack is sent.
					if(qos == 1){
						String uid = HCPrefUtils.getUid(context);
						connection.sendAck(deviceId, msgId, uid, appKey);
					}
				}
				
				break;
			default:
				break;
			}
		} catch (InvalidProtocolBufferNanoException e) {
			PushLogger.info("PushServiceManager", "onMsgArrived InvalidProtocolBufferNanoException e = " + e);
			// A packet that cannot be parsed is reported to stats with its own code, separate from
			// the empty-message code used in dispatchMessage.
			PushStats.report(-6, deviceId, NetUtils.getNetInfo(context), 0, true, appKey, 0);
		} catch (Exception e) {
			PushLogger.info("PushServiceManager", "onMsgArrived Exception e = " + e);
		}
	}

	/**
	 * Reports every delivery to stats, keeps the highest global message id seen, then saves
	 * messages that pass the filter while notifyEnabled is true.
	 */
	private void dispatchMessage(int appId, String message, long msgId, long netTime) {
		PushLogger.info("PushServiceManager", "dispatchMsg, notify: %s, appId: %s, message: %s, msgId: %s, netTime: %s",
				notifyEnabled, appId, message, msgId, netTime);
		String deviceId = getDeviceId(context);
		String appKey = PushPrefs.getPushToken(context);
		String netInfo = NetUtils.getNetInfo(context);
		if (TextUtils.isEmpty(message)) {
			PushStats.report(-5, deviceId, netInfo, 0, true, appKey, netTime);
			PushLogger.info("PushServiceManager", "dispatchMsg message null");
		} else {
			PushStats.report(0, deviceId, netInfo, 0, true, appKey, netTime);
			if (MessageUtils.isGlobalMessage(msgId)) {
				PushLogger.info("PushServiceManager", "dispatchMsg, msgId(%s) is a global message", msgId);
				long currentGlobalMsgId = PushPrefs.getGlobalMsgId(context);
				// Only moves forward, e.g. stored 50 and incoming 40 leaves 50; the stored value
				// is later sent in the connect packet.
				if (msgId > currentGlobalMsgId) {
					PushLogger.info("PushServiceManager", "update the global msgID in SP");
					PushPrefs.setGlobalMsgId(context, msgId);
				}
			}
			
			if (!PushFilter.isFiltered(message)) {
				//deliver message
				if (notifyEnabled) {
					MessageUtils.saveMessage(context, message, appId, msgId);
				}
			}
		}
	}
	
	private void setPushCallback() {
		PushLogger.info("PushServiceManager", "setPushCallback");
		SocketBinder.INSTANCE.addCallback(getPushCallback());
	}
	
	/**
	 * A null argument keeps the previous context, so later calls with null still work once any
	 * call has set one.
	 */
	private static synchronized void setContext(Context context) {
		if (null != context) {
			PushServiceManager.context = context;
		}
	}
	
	private SocketBinder.Callback getPushCallback() {
		return socketCallback;
	}

	/**
	 * 启动初始化
	 * @param _context Context
	 */
	public static synchronized void startWork(
			Context _context, boolean isSelfStart) {
		PushLogger.info("PushServiceManager", "startWork");
		setContext(_context);
		if (context == null) {
			PushLogger.info("PushServiceManager", "startWork error mContext = null");
			return;
		}
		String deviceId = getDeviceId(context);
		if (TextUtils.isEmpty(deviceId)) {
			return;
		}
		
		short appId = getAppId(context);
		if(appId <= 0){
			return;
		}
		instance.appKey = PushPrefs.getAppKey(context);
		instance.packageName = context.getPackageName();

		instance.register();
		instance.setPushCallback();
		instance.connect(isSelfStart);
	}
	
	/**
	 * 判断GUID是否为空
	 * @param context Context
	 * @return 为空或为空字符串，则从librarry获取deviceid
	 */
	public static String getDeviceId(Context context) {
		// Reads from storage only while the cache is empty; the result is normalized on every
		// call.
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = MessageUtils.readDeviceId(context);
		}
		return StringUtils.normalize(deviceId);
	}
	
	/**
	 * 判断appId是否为负数
	 * @param context Context
	 * @return 若为负数，则从SP读取appId
	 */
	public static short getAppId(Context context) {
		
		// The stored int is narrowed to short; a stored value at or below zero leaves appId unset,
		// so every call reads storage again.
		if (appId <= 0) {
			appId = (short)PushPrefs.getAppId(context);
		}
		
		return appId;
	}

	/**
	 * Catches Throwable so a failure here cannot escape into the socket callback that calls it.
	 */
	public static synchronized void selfStartWork(Context context, boolean onSocketConnected, boolean isSelfStart) {
		try {
			setContext(context);
			if (null == PushServiceManager.context) {
				PushLogger.info("PushServiceManager", "selfStartWork error mContext = null");
				return;
			}
			boolean grayswitch = PushPrefs.isGraySwitchOn(PushServiceManager.context);
			PushLogger.info("PushServiceManager", "selfStartWork graySwitch = " + grayswitch
					+ " mStart = " + started + " socketConnected = " + onSocketConnected + " isSelfStart = " + isSelfStart);
			if (onSocketConnected) {
				started = false;
			}
			// Work starts only while the gray switch is on; otherwise the call only updates the
			// context and possibly the started flag.
			if (grayswitch) {
				startWork(PushServiceManager.context, isSelfStart);
			}
		} catch (Throwable e) {
			PushLogger.info("selfStartWork e = " + e);
		}
	}

	/**
	 * The daemon config is attached before the IM SDK is started with the fixed service settings.
	 */
	public static synchronized void initImService(Context context) {
		if (context == null) {
			PushLogger.info("PushServiceManager", "initImService context == null");
			return;
		}
		initDaemonCfgInfo(context);
		HCSDK.INSTANCE.initPush(context, createHCConfig());
	}

	private static HCConfig createHCConfig() {
		HCConfig hcConfig = new HCConfig();
		hcConfig.setServiceName("miho");
		hcConfig.setDebuggerEnable(true);
		hcConfig.setAlwaysKeepAlive(true);
		return hcConfig;
	}

	private static void initDaemonCfgInfo(Context context) {
		// The daemon client is built only on Android P and newer; on older versions daemonClient
		// stays null.
		if (VersionUtils.isVersionAtLeast(Build.VERSION_CODES.P)) {
			PushLogger.info("PushServiceManager", "initDaemonCfgInfo");
			daemonClient = new DaemonClient(buildDaemonNameCfgs(context));
			daemonClient.onAttachBaseContext(context);
		}
	}

	/**
	 * Pairs the app's IM service and push receiver with the daemon service and receiver that run
	 * in the ".DaemonService" process.
	 */
	private static DaemonNameCfgs buildDaemonNameCfgs(Context context) {
		DaemonNameCfgs.DaemonNameCfg serviceNameCfg = new DaemonNameCfgs.DaemonNameCfg(context.getPackageName(),
				IMService.class.getCanonicalName(), ImPushServiceReceiver.class.getCanonicalName());

		DaemonNameCfgs.DaemonNameCfg daemonNameCfg = new DaemonNameCfgs.DaemonNameCfg(".DaemonService",
				DaemonService.class.getCanonicalName(), DaemonReceiver.class.getCanonicalName());

		return new DaemonNameCfgs(serviceNameCfg, daemonNameCfg);
	}

}
