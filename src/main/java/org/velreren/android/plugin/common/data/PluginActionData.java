/*
 * Models one user action with its source object, its target object and nine statistics parameters,
 * converted to and from a flat JSON object with short keys such as "fc" and "aObj_id". parseData
 * fills the fields in place and returns this, and toJson writes them back under the same keys. A
 * round trip therefore keeps every field except extra, which neither method touches. Unlike the
 * sibling data types, it reads and writes actionId itself rather than going through the inherited
 * parseData(JSONObject) and toJson(JSONObject).
 */
package org.velreren.android.plugin.common.data;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.plugin.common.PluginBaseData;
import org.velreren.basecore.utils.StringUtils;

public class PluginActionData extends PluginBaseData {

    private String fromCode;// 来源代码

    private String actionObjectId;// 当前操作的来源对象标识。

    private String actionObjectImage;// 当前操作的来源对象图片。

    /**
     * Starts as "" rather than null, so toJson emits "aObj_plist_id" even when no value was
     * parsed, while other unset strings are left out.
     */
    private String actionObjectPlistId = "";// 当前操作对象所在播单ID。

    /**
     * Read with getInt from "aObj_pc"; it stays 0 when the key is absent.
     */
    private int actionObjectPosition;// 当前操作的来源对象位置。

    private String actionObjectType;// 操作对象的类型。

    private String targetObjectId;// 目标操作的对象标识。

    private String statisticsParam0;// 统计参数

    private String statisticsParam1;// 统计参数

    private String statisticsParam2;// 统计参数

    private String statisticsParam3;// 统计参数

    private String statisticsParam4;// 统计参数

    private String statisticsParam5;// 统计参数

    private String statisticsParam6;// 统计参数

    private String statisticsParam7;// 统计参数

    private String statisticsParam8;// 统计参数

    private String extra;

    public PluginActionData() {
        // Fixes the data type handed to PluginBaseData at 6.
        super(6);
    }

    public String getFromCode() {
        return fromCode;
    }

    public String getActionObjectId() {
        return actionObjectId;
    }

    public String getActionObjectImage() {
        return actionObjectImage;
    }

    public String getActionObjectPlistId() {
        return actionObjectPlistId;
    }

    public int getActionObjectPosition() {
        return actionObjectPosition;
    }

    public String getActionObjectType() {
        return actionObjectType;
    }

    public String getTargetObjectId() {
        return targetObjectId;
    }

    public String getStatisticsParam0() {
        return statisticsParam0;
    }

    public String getStatisticsParam1() {
        return statisticsParam1;
    }

    public String getStatisticsParam2() {
        return statisticsParam2;
    }

    public String getStatisticsParam3() {
        return statisticsParam3;
    }

    public String getStatisticsParam4() {
        return statisticsParam4;
    }

    public String getStatisticsParam5() {
        return statisticsParam5;
    }

    public String getStatisticsParam6() {
        return statisticsParam6;
    }

    public String getStatisticsParam7() {
        return statisticsParam7;
    }

    public String getStatisticsParam8() {
        return statisticsParam8;
    }

    @Override
    public PluginBaseData parseData(String jsonString) {
        // Null means the input was unusable; this means the fields were updated.
        PluginBaseData data = null;

        // Null or empty input returns null without touching any field.
        if (StringUtils.isEmpty(jsonString)) {
            return data;
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonString);

            // Each key is copied only if present, so absent keys keep the field's current value,
            // and parsing twice merges rather than resets.
            if (jsonObj.has("actionId")) {
                // getInt throws JSONException for a non-numeric value, which jumps to the catch
                // and skips every later key.
                actionId = jsonObj.getInt("actionId");
            }

            if (jsonObj.has("fc")) {
                // getString converts non-string values, such as numbers, to their text form
                // instead of failing.
                fromCode = jsonObj.getString("fc");
            }

            if (jsonObj.has("aObj_id")) {
                actionObjectId = jsonObj.getString("aObj_id");
            }

            if (jsonObj.has("aObj_load_img")) {
                actionObjectImage = jsonObj.getString("aObj_load_img");
            }

            if (jsonObj.has("aObj_plist_id")) {
                actionObjectPlistId = jsonObj.getString("aObj_plist_id");
            }

            if (jsonObj.has("aObj_pc")) {
                actionObjectPosition = jsonObj.getInt("aObj_pc");
            }

            if (jsonObj.has("aObj_ctype")) {
                actionObjectType = jsonObj.getString("aObj_ctype");
            }

            if (jsonObj.has("tObj_id")) {
                targetObjectId = jsonObj.getString("tObj_id");
            }

            if (jsonObj.has("mForStatistics_0")) {
                statisticsParam0 = jsonObj.getString("mForStatistics_0");
            }

            if (jsonObj.has("mForStatistics_1")) {
                statisticsParam1 = jsonObj.getString("mForStatistics_1");
            }

            if (jsonObj.has("mForStatistics_2")) {
                statisticsParam2 = jsonObj.getString("mForStatistics_2");
            }

            if (jsonObj.has("mForStatistics_3")) {
                statisticsParam3 = jsonObj.getString("mForStatistics_3");
            }

            if (jsonObj.has("mForStatistics_4")) {
                statisticsParam4 = jsonObj.getString("mForStatistics_4");
            }

            if (jsonObj.has("mForStatistics_5")) {
                statisticsParam5 = jsonObj.getString("mForStatistics_5");
            }

            if (jsonObj.has("mForStatistics_6")) {
                statisticsParam6 = jsonObj.getString("mForStatistics_6");
            }

            if (jsonObj.has("mForStatistics_7")) {
                statisticsParam7 = jsonObj.getString("mForStatistics_7");
            }

            if (jsonObj.has("mForStatistics_8")) {
                statisticsParam8 = jsonObj.getString("mForStatistics_8");
            }

            data = this;
        } catch (JSONException e) {
            e.printStackTrace();
            // Fields assigned before the failing key keep their new values even though null is
            // returned.
            data = null;
        }

        return data;
    }

    @Override
    public String toJson() {
        // Keys are written directly rather than through the inherited toJson(JSONObject), so only
        // the keys listed below appear.
        JSONObject jsonData = new JSONObject();

        try {
            jsonData.put("actionId", actionId);

            // org.json drops a key whose put value is null, so on a fresh instance every string
            // field except aObj_plist_id is omitted.
            jsonData.put("fc", fromCode);

            jsonData.put("aObj_id", actionObjectId);
            jsonData.put("aObj_load_img", actionObjectImage);
            jsonData.put("aObj_plist_id", actionObjectPlistId);
            jsonData.put("aObj_pc", actionObjectPosition);
            jsonData.put("aObj_ctype", actionObjectType);

            jsonData.put("tObj_id", targetObjectId);

            jsonData.put("mForStatistics_0", statisticsParam0);
            jsonData.put("mForStatistics_1", statisticsParam1);
            jsonData.put("mForStatistics_2", statisticsParam2);
            jsonData.put("mForStatistics_3", statisticsParam3);
            jsonData.put("mForStatistics_4", statisticsParam4);
            jsonData.put("mForStatistics_5", statisticsParam5);
            jsonData.put("mForStatistics_6", statisticsParam6);
            jsonData.put("mForStatistics_7", statisticsParam7);
            jsonData.put("mForStatistics_8", statisticsParam8);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonData.toString();
    }

    public String getExtra() {
        return extra;
    }
}
