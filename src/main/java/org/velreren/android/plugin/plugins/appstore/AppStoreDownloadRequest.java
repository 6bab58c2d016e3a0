/*
 * Parses a request carrying one download APK and an action type, and writes it back as JSON. The
 * APK is a single AppStoreDownloadAPK, created up front and filled in place from the
 * "mDownloadApk" string. AppStoreDeliverer uses action id 16391 and acts on codes 102 to 106.
 */
package org.velreren.android.plugin.plugins.appstore;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.plugin.common.PluginBaseData;
import org.velreren.basecore.utils.StringUtils;

public class AppStoreDownloadRequest extends PluginBaseData {

    public AppStoreDownloadRequest() {
	super(16391);
    }
    /**
     * Never null; without an mDownloadApk key the getter returns a blank APK or values left from
     * an earlier parse.
     */
    private AppStoreDownloadAPK downloadApk = new AppStoreDownloadAPK();
    private int actionType;

    @Override
    public PluginBaseData parseData(String json) {
	if (StringUtils.isEmpty(json)) {
	    return null;
	}

	AppStoreDownloadRequest data = this;
	try {
	    JSONObject jsonObj = new JSONObject(json);
	    super.parseData(jsonObj);
	    if(jsonObj.has("mDownloadApk")){
		// The APK arrives as a JSON string, not a nested object. A malformed inner string only
		// leaves the APK partly filled, since fromJson catches the error and its return value is
		// ignored.
		data.setDownloadApk(jsonObj.getString("mDownloadApk"));
	    }
	    if(jsonObj.has("actionType")){
		data.actionType = jsonObj.getInt("actionType");
	    }
	} catch (JSONException e) {
	    e.printStackTrace();
	    data = null;
	}

	return data;
    }

    @Override
    public String toJson() {

	JSONObject jsonObj = new JSONObject();
	try {
	    jsonObj.put("mDownloadApk", apkToJson(downloadApk));
	    jsonObj.put("actionType", actionType);
	} catch (JSONException e) {
	    e.printStackTrace();
	}

	return super.toJson(jsonObj);
    }

    
    private void setDownloadApk(String json) {
	downloadApk.fromJson(json);
    }
    
    private String apkToJson(AppStoreDownloadAPK apk){
    	return apk.toJson();
    	
    }

    /**
     * @return downloadApk
     */
    public AppStoreDownloadAPK getDownloadApk() {
        return downloadApk;
    }


    /**
     * @return actionType
     */
    public int getActionType() {
        return actionType;
    }
}
