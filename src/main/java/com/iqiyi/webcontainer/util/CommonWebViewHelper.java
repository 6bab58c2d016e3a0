/*
 * Reads the cloud-controlled web settings from preferences once, when the singleton is first
 * created, and decides once per process whether this run is sampled. loadCloudControl parses the
 * stored JSON, whose v940, v960 and v970 arrays each carry their value in the first element. The
 * constructor then draws a random number scaled by v960Value, which isSampled compares against 1.
 */
package com.iqiyi.webcontainer.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.storage.prefs.PreferenceStore;
import org.velreren.basecore.utils.NetworkInfoUtils;
import org.velreren.context.AppContext;

/**
 * 从云控配置中读取参数
 */

public class CommonWebViewHelper {
    private boolean v940Enabled = true;
    private JSONArray v940Values;  //开关列表
    private boolean networkAvailable = true;
    private boolean v970Enabled = true;  //埋点采集开关
    private static final String LOG_TAG = "CommonWebViewHelper";
    private Double randomSample = 0d;
    private int v960Value = 0;  //埋点采集比率

    private CommonWebViewHelper() {
        loadCloudControl();
        // Draws from [0, v960Value). With v960 = 4 the draw lies in [0, 4), so isSampled is true
        // about one time in four. A v960 of 0 or 1, a negative value, or a missing value (read as
        // -1) always makes it true.
        randomSample = new Random().nextDouble() *  v960Value;
    }

    public static CommonWebViewHelper getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 云控参数
     * V940: 开关列表，首项为 "false" 时关闭
     * V960: 埋点采集比率
     * V970: 埋点采集开关
     */
    private void loadCloudControl() {
        networkAvailable = NetworkInfoUtils.isNetworkAvailable(AppContext.appContext);

        String value = PreferenceStore.getString(AppContext.appContext, "_NC_WEB_LOAD_URL_LIST", "");

        if (!TextUtils.isEmpty(value)) {
            try {
                JSONObject json = new JSONObject(value);
                v940Values = json.optJSONArray("v940");

                // Only the string "false" disables v940, not a JSON boolean false. An empty v940
                // array makes get(0) throw, which skips reading v960 and v970 and leaves their
                // defaults.
                if (v940Values != null && "false".equals(v940Values.get(0))) {
                    v940Enabled = false;
                }
                v960Value = readInt(json.optJSONArray("v960"));

                v970Enabled = readBoolean(json.optJSONArray("v970"));
                DebugLog.v(LOG_TAG, v940Values);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            DebugLog.v(LOG_TAG, "CloudControl value is null");
        }
    }



    /**
     * Reads the first element of the json array as an int.
     *
     * @param jsonArray the json array to parse
     * @return Parsed int value, or -1.
     */
    private int readInt(JSONArray jsonArray) {
        if (jsonArray != null) {
            DebugLog.v(LOG_TAG, "i=" + jsonArray.optInt(0, -1));
            // optInt returns -1 when the first element is absent or cannot be converted to an int.
            return jsonArray.optInt(0, -1);
        }
        return -1;
    }

    private boolean readBoolean(JSONArray jsonArray) {
        boolean enabled = true;
        if (jsonArray != null) {
            // As with v940, only the string "false" turns the switch off; anything else, including
            // a missing array, leaves it on.
            if ("false".equals(jsonArray.opt(0))) {
                enabled = false;
            }
        }
        return enabled;
    }

    public boolean isSampled() {
        return randomSample < 1;
    }

    public static class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        private static final CommonWebViewHelper instance = new CommonWebViewHelper();
    }
}
