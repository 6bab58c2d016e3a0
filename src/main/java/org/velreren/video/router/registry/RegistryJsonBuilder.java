/*
 * Builds the registry JSON string that RegistryJsonUtil.parse reads back. The constructor sets
 * both ids, and chained setters collect a plugin name and four groups of key-value pairs. build
 * writes biz_id and biz_plugin at the root and joins each group into one '&'-separated string
 * inside a nested biz_params object. The maps stay in the builder, so build can be called again
 * and each call reflects every pair added so far.
 */
package org.velreren.video.router.registry;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.router.utils.StringUtils;

/**
 * 构建注册中心 JSON 数据
 */
public class RegistryJsonBuilder {
    private static final String TAG = "RegistryJsonBuilder";
    /** 业务类型*/
    private String biz_id;
    private String biz_plugin;
    private String biz_sub_id;
    /** 批量注入*/
    private Map<String, String> biz_params = new ArrayMap<>();
    private Map<String, String> biz_dynamic_params = new ArrayMap<>();
    private Map<String, String> biz_extend_params = new ArrayMap<>();
    private Map<String, String> biz_statistics = new ArrayMap<>();

    /**
     * 构造方法
     *
     * @param biz 必传参数：业务 id
     * @param sub_biz 必传参数：业务 sub_id
     */
    public RegistryJsonBuilder(int biz, int sub_biz) {
        // Ids are kept as decimal strings, so (3, 12) gives "3" and "12".
        biz_id = String.valueOf(biz);
        biz_sub_id = String.valueOf(sub_biz);
    }

    /**
     * biz_plugin 插件下载分发时使用
     */
    public RegistryJsonBuilder bizPlugin(String plugin) {
        biz_plugin = plugin;
        return this;
    }

    /**
     * 传入待替换的 Key & Value 值
     *
     * @param key   Key
     * @param value Value
     */
    public RegistryJsonBuilder addBizParams(String key, String value) {
        // A repeated key overwrites the earlier value.
        biz_params.put(key, value);
        return this;
    }

    public RegistryJsonBuilder addBizParams(Map<String, String> params) {
        biz_params.putAll(params);
        return this;
    }

    public RegistryJsonBuilder addBizDynamicParams(String key, String value) {
        biz_dynamic_params.put(key, value);
        return this;
    }

    public RegistryJsonBuilder addBizExtendParams(String key, String value) {
        biz_extend_params.put(key, value);
        return this;
    }

    public RegistryJsonBuilder addBizStatistics(String key, String value) {
        biz_statistics.put(key, value);
        return this;
    }

    /**
     * Joins pairs as key=value with '&' and passes only the values through StringUtils.encode. For
     * example {a:"1", b:"x"} gives "a=" + encode("1") + "&b=" + encode("x"). Pairs come in the
     * map's iteration order, which need not be insertion order, and an empty map gives "".
     */
    private String buildParamStr(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        String split = "&";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (!TextUtils.isEmpty(sb.toString())) {
                sb.append(split);
            }
            sb.append(entry.getKey()).append("=").append(StringUtils.encode(entry.getValue()));
        }
        return sb.toString();
    }

    /**
     * 生产注册中心 json 数据
     * {
     * "biz_id": "",
     * "biz_plugin": "",
     * "biz_params": {
     * "biz_sub_id": "",
     * "biz_params": "",
     * "biz_dynamic_params": "",
     * "biz_extend_params": "",
     * "biz_statistics": ""
     * }
     * }
     */
    public String build() {
        String json = "";
        try {
            JSONObject root = new JSONObject();
            root.put("biz_id", biz_id);
            // Null becomes "" because org.json removes a key that is put with null, which would
            // leave biz_plugin out of the output.
            root.put("biz_plugin", TextUtils.isEmpty(biz_plugin) ? "" : biz_plugin);
            JSONObject biz_params_object = new JSONObject();
            // biz_sub_id goes inside the nested object, not at the root, and that is where parse
            // looks for it.
            biz_params_object.put("biz_sub_id", biz_sub_id);

            biz_params_object.put("biz_params", buildParamStr(biz_params));
            biz_params_object.put("biz_dynamic_params", buildParamStr(biz_dynamic_params));
            biz_params_object.put("biz_extend_params", buildParamStr(biz_extend_params));
            biz_params_object.put("biz_statistics", buildParamStr(biz_statistics));

            root.put("biz_params", biz_params_object);
            json = root.toString();
        } catch (JSONException e) {
            if (DebugLog.isDebug()) {
                throw new RuntimeException(e);
            } else {
                DebugLog.e(TAG, "error=", e);
            }
        }
        return json;
    }
}
