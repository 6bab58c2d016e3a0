/*
 * Gathers app, build, account and device values into one string map that collect fills and returns
 * and toJson turns into a JSON string. Each value comes from a private helper, and several of them
 * turn a null context or a failed lookup into an empty string, -1 or an error message instead of
 * throwing. The device id is created once through FingerPrintStore and reused after that.
 */
package com.velreren.security.fingerprint.request;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.PassportExBean;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ChannelUtils;
import org.velreren.context.AppContext;
import org.velreren.context.CorePropsUtils;
import org.velreren.video.module.icommunication.CommunicationManager;
import com.velreren.security.fingerprint.utils.FingerPrintUtils;
import com.velreren.security.fingerprint.storage.FingerPrintStore;

public class DevInfoCollector {
	private static final String TAG = "DataCollector---->";
	private Context context;
	private Map<String,String> params;
	public DevInfoCollector(Context context){
		this.params = new HashMap<String, String>();
		this.context = context;
	}
	
	/**
	 * Each call reads every value again and writes it into the same map, overwriting earlier
	 * entries, then returns that map itself rather than a copy.
	 */
	public Map collect(){
		params.put("qf", getSdkVersion());
		params.put("fu", getPackageName());
		params.put("go", getChannel());
		params.put("aa",  String.valueOf(getAppVersionCode(context)));
		params.put("ab", getCoreProps());
		params.put("bb", getBuildFingerprint());
		params.put("kl", getOrCreateDeviceId());
		params.put("bg", getPlatformInfo());
		
		params.put("ol", getPassportCookie());
		params.put("ak", getPassportUid());
		return getParams();
	}
	
	private String getPassportUid(){
		// A null or empty reply from the module becomes the empty string.
		String uid = (String) CommunicationManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(103));
		return TextUtils.isEmpty(uid) ? "" : uid;
	}
	
	private String getPassportCookie(){
		String ol = (String) CommunicationManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(102));
		return TextUtils.isEmpty(ol) ? "" : ol;
	}
	
	/**
	 * Gives -1 when the context is null, the package lookup throws, or the package has no
	 * versionName; otherwise it gives the versionCode of this app's own package.
	 */
	private int getAppVersionCode(Context context) { 

        
        int versionCode = -1; 

        PackageInfo pi; 
        if (context != null) { 
	        try { 

	            pi = context.getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA); 

	            if (pi.versionName != null) { 
	            	 
	                versionCode = pi.versionCode; 
	            } 
	        } catch (Exception ex) { 

	            DebugLog.log(TAG,ex); 
	        } 
        }
        return versionCode; 

    } 
	
	private String getCoreProps(){
		String coreProps = "";
		try{
			coreProps = CorePropsUtils.getCoreProps(context);
        	DebugLog.log(TAG, "coreProps is : ", coreProps);
		}catch(Throwable e){
			// On failure the exception's message, which may be null, is stored in place of the
			// properties.
			coreProps = e.getMessage();
			DebugLog.log(TAG, "get coreProps exception : " , e);
		}
		return coreProps;
	}
	
	private String getBuildFingerprint(){
		String fp = "";
		try{
			fp = Build.FINGERPRINT;
		}catch(Exception e){
			DebugLog.log(TAG, e);
			fp = e.getMessage();
		}
		return fp;
	}
	
	private String getPackageName(){
		return context == null ? "" : context.getPackageName();
	}
	
	private String getChannel(){
		return ChannelUtils.getChannel(context);
	}
	
	private String getSdkVersion(){
		// The same version string that FingerPrintRequester sends as ver and adds to its signed
		// key.
		return "6.0";
	}
	
	/**
	 * An empty map gives "{}". If any put fails, the error is reported and "" is returned rather
	 * than a partial object. Key order follows HashMap iteration, and org.json leaves out a key
	 * whose value is null.
	 */
	public String toJson(){
		if(null != params){
			JSONObject jsonObject = new JSONObject();
			Set<Entry<String, String>> allResult = params.entrySet();
			for (Iterator<Entry<String, String>> it = allResult.iterator(); it.hasNext();) {
				Map.Entry<String, String> result = (Map.Entry<String, String>) it.next();
				try {
					jsonObject.put(result.getKey(), result.getValue());
				} catch (JSONException e) {
					FingerPrintUtils.reportError(context, null, 5, "collect devInfo exception: " + e.getMessage());
					return "";
				}
			}
			return jsonObject.toString();
		}
		return "";
	}
	
	/**
	 * The first call creates a random UUID and stores it under a fixed key, so later calls return
	 * the same id. With a null context nothing is read or stored, so each call gives a new UUID.
	 */
	private String getOrCreateDeviceId(){
        FingerPrintStore fingerPrintStore = new FingerPrintStore(context);
        String deviceId = fingerPrintStore.getPref("DFP_DEV__MSG_ID");
        if(deviceId == null){
        	deviceId = UUID.randomUUID().toString();
        	fingerPrintStore.putPref("DFP_DEV__MSG_ID", deviceId);
        }
        return deviceId;
    }
	
	private Map getParams(){
		return this.params;
	}

    private String getPlatformInfo(){
    	String platform = "";
    	try{
    		// Uses the static AppContext.appContext, not this instance's context; any exception
    		// leaves the value empty.
    		platform = AppContext.getPlatformInfo(AppContext.appContext);
    	}catch(Exception e){
    		DebugLog.log(TAG, e);
    	}
    	return platform;
    }
}
