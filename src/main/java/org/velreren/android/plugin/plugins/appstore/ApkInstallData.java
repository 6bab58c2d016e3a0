/*
 * Parses a JSON request into the APK path, APK name, qpid and flag held on this instance, and
 * writes them back as JSON. Base fields go through the PluginBaseData parse and toJson helpers.
 * AppStoreDeliverer builds one for action id 16385 and passes the four values to
 * AppStoreUtilsHelper.sendInstallRequest.
 */
package org.velreren.android.plugin.plugins.appstore;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.plugin.common.PluginBaseData;
import org.velreren.basecore.utils.StringUtils;

public class ApkInstallData extends PluginBaseData {

    public ApkInstallData() {
	// 16385 is the action id that AppStoreDeliverer.dispatch routes to startSecondPage.
	super(16385);
    }

    private String apkPath;
    private String apkName;
    private String qpid;
    private boolean flag;
    
    @Override
    public PluginBaseData parseData(String json) {
	if (StringUtils.isEmpty(json)) {
	    return null;
	}

	// Fills this same object and returns it, so a reused instance keeps values for keys missing
	// from later JSON; a missing flag stays false on a new instance.
	ApkInstallData data = this;
	try {
	    JSONObject jsonObj = new JSONObject(json);
	    super.parseData(jsonObj);
	    if(jsonObj.has("apkPath")){
		data.apkPath = jsonObj.getString("apkPath");
	    }
	    if(jsonObj.has("apkName")){
		data.apkName = jsonObj.getString("apkName");
	    }
	    if(jsonObj.has("qpid")){
		data.qpid = jsonObj.getString("qpid");
	    }
	    if(jsonObj.has("flag")){
		data.flag = jsonObj.getBoolean("flag");
	    }
	} catch (JSONException e) {
	    e.printStackTrace();
	    // Malformed JSON returns null, but fields read before the error stay set on this object.
	    data = null;
	}

	return data;
    }

    @Override
    public String toJson() {

	JSONObject jsonObj = new JSONObject();
	try {
	    // org.json drops a key whose value is null, so a null path, name or qpid is left out of
	    // the output.
	    jsonObj.put("apkPath", this.apkPath);
	    jsonObj.put("apkName", this.apkName);
	    jsonObj.put("qpid", this.qpid);
	    jsonObj.put("flag", this.flag);
	} catch (JSONException e) {
	    e.printStackTrace();
	}

	return super.toJson(jsonObj);
    }

    /**
     * @return apkPath
     */
    public String getApkPath() {
        return apkPath;
    }

    /**
     * @return apkName
     */
    public String getApkName() {
        return apkName;
    }

    /**
     * @return qpid
     */
    public String getQpid() {
        return qpid;
    }

    /**
     * @return flag
     */
    public boolean isFlag() {
        return flag;
    }

}
