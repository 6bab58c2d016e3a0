/*
 * Parses a request that carries an action type and a list of download APKs, and writes it back as
 * JSON. Each array element is a JSON string holding one serialized AppStoreDownloadAPK, which
 * parseDownloadApks decodes and downloadApksToJson writes. AppStoreDeliverer uses action id 16387
 * and reads codes 107 and 108.
 */
package org.velreren.android.plugin.plugins.appstore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.plugin.common.PluginBaseData;
import org.velreren.basecore.utils.StringUtils;

public class AppStoreDownloadListRequest extends PluginBaseData {

    public AppStoreDownloadListRequest() {
	super(16387);
    }

    /**
     * Created up front, so the getter never returns null. It keeps its contents when the JSON has
     * no mDownloadApks key.
     */
    private List<AppStoreDownloadAPK> downloadApks = new ArrayList<AppStoreDownloadAPK>();
    private int actionType;

    @Override
    public PluginBaseData parseData(String json) {
	if (StringUtils.isEmpty(json)) {
	    return null;
	}

	AppStoreDownloadListRequest data = this;
	try {
	    JSONObject jsonObj = new JSONObject(json);
	    super.parseData(jsonObj);
	    if(jsonObj.has("actionType")){
	    	data.actionType = jsonObj.getInt("actionType");
	    }
	    if(jsonObj.has("mDownloadApks")){
	    	JSONArray arr = jsonObj.getJSONArray("mDownloadApks");
		    // Clearing first keeps a reparse of the same instance from adding to the previous
		    // entries.
		    data.downloadApks.clear();
		    data.parseDownloadApks(arr);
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
	    jsonObj.put("actionType", actionType);
	    jsonObj.put("mDownloadApks", downloadApksToJson(downloadApks));
	} catch (JSONException e) {
	    e.printStackTrace();
	}

	return super.toJson(jsonObj);
    }

    /**
     * 
     * @param jsonList
     *            下载列表json串
     * @return 解析后的下载列表
     */
    private List<AppStoreDownloadAPK> parseDownloadApks(JSONArray jsonList) {
	try {
	    int length = jsonList.length();
	    for (int index = 0; index < length; index++) {
		AppStoreDownloadAPK downloadApk = new AppStoreDownloadAPK();
		// Each element is cast to String, as downloadApksToJson writes them. An element that fails
		// to parse adds null, and a JSONException stops the loop but keeps the entries already
		// added.
		downloadApks.add(downloadApk.fromJson((String) jsonList.get(index)));
	    }
	} catch (JSONException e) {
	    e.printStackTrace();
	}
	return downloadApks;
    }
    
    private JSONArray downloadApksToJson(List<AppStoreDownloadAPK> apken){
    	JSONArray array = new JSONArray();
    	int size = apken.size();
    	for(int i = 0; i < size; i++) {
    	    // Stores each APK as its JSON text, so the array holds strings and not nested objects.
    	    array.put(apken.get(i).toJson());
    	}
    	return array;
    }

    /**
     * @return downloadApks
     */
    public List<AppStoreDownloadAPK> getDownloadApks() {
        return downloadApks;
    }

    /**
     * @return actionType
     */
    public int getActionType() {
        return actionType;
    }
}
