/*
 * Reads the JSON written by RegistryJsonBuilder back into a RegistryBean and offers helpers to
 * read its fields and params strings. parse takes the root ids, then the nested biz_params object,
 * and stores each raw params string before parseParams splits it into the bean's matching map. The
 * getters and getBizParamsMap work on an already parsed bean or on a raw string.
 */
package org.velreren.video.router.registry;

import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import java.util.Map;

import org.json.JSONObject;
import org.velreren.video.router.utils.RouterLog;
import org.velreren.video.router.utils.StringUtils;

/**
 * 注册中心 json 解析
 */

public class RegistryJsonUtil {

    public static final String KEY = "reg_key";

    /**
     * Splits on '&', then each piece on '=', and keeps a piece only when it has a non-empty key
     * and a value part. For example "a=1&&b=&=c&d" keeps only a: String.split drops the trailing
     * empty part of "b=", "=c" has an empty key and "d" has no '='.
     */
    private static void parseParams(String bizParams, Map<String, String> paramsMap) {
        if (!TextUtils.isEmpty(bizParams)) {
            String[] params = bizParams.split("&");
            for (String param : params) {
                if (!TextUtils.isEmpty(param)) {
                    String[] kv = param.split("=");
                    if (kv.length > 1) {
                        if (!TextUtils.isEmpty(kv[0])) {
                            String key = kv[0];
                            String value = kv[1];
                            // Reached only for pieces like "b==x", where the value part is empty
                            // but more text follows.
                            if (TextUtils.isEmpty(value)) {
                                paramsMap.put(key, "");
                            } else {
                                String decodeValue = StringUtils.decode(value);
                                paramsMap.put(key, decodeValue);
                            }
                        }
                    }
                }
            }
        }
    }

    @Nullable
    public static RegistryBean parse(String json) {
        RegistryBean registryBean = null;
        // Null or empty input returns null without logging.
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject root = new JSONObject(json);
                // 全部解析成功后才返回
                RegistryBean parsedBean = new RegistryBean();
                // optString gives "" for a missing key. If the biz_params object is absent, the
                // sub id and raw params stay null and the maps stay empty.
                parsedBean.biz_id = root.optString("biz_id");
                parsedBean.biz_plugin = root.optString("biz_plugin");
                JSONObject bizParamsObject = root.optJSONObject("biz_params");
                if (bizParamsObject != null) {
                    parsedBean.biz_sub_id = bizParamsObject.optString("biz_sub_id");
                    parsedBean.biz_params = bizParamsObject.optString("biz_params");
                    parseParams(parsedBean.biz_params, parsedBean.bizParamsMap);
                    parsedBean.biz_dynamic_params = bizParamsObject.optString("biz_dynamic_params");
                    parseParams(parsedBean.biz_dynamic_params, parsedBean.bizDynamicParams);
                    parsedBean.biz_extend_params = bizParamsObject.optString("biz_extend_params");
                    parseParams(parsedBean.biz_extend_params, parsedBean.bizExtendParams);
                    parsedBean.biz_statistics = bizParamsObject.optString("biz_statistics");
                    parseParams(parsedBean.biz_statistics, parsedBean.bizStatistics);
                }
                registryBean = parsedBean;
            } catch (Exception e) {
                if (RouterLog.isDebug()) {
                    throw new RuntimeException(e);
                } else {
                    RouterLog.e("error=%s", e.getMessage());
                }
            }
        }
        return registryBean;
    }

    /**
     * 获取业务 id
     */
    @Nullable
    public static String getBizId(RegistryBean registryBean) {
        // A null bean gives "", but a parsed bean whose field was never set gives null.
        return registryBean != null ? registryBean.biz_id : "";
    }

    /**
     * 获取业务 sub_id
     */
    @Nullable
    public static String getBizSubId(RegistryBean registryBean) {
        return registryBean != null ? registryBean.biz_sub_id : "";
    }

    /**
     * 获取业务参数
     */
    @Nullable
    public static String getBizParams(RegistryBean registryBean) {
        return registryBean != null ? registryBean.biz_params : "";
    }

    /**
     * 根据 biz_params 和 key 获取参数值
     */
    @Deprecated
    @Nullable
    public static String getBizParamByKey(String bizParams, String key) {
        if (TextUtils.isEmpty(bizParams) || TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            String separator = "&";
            for (String value : bizParams.split(separator)) {
                // Needs the key followed by '=' at the start of the piece, so key "a" does not
                // match "ab=2". The first match wins and everything after the key's '=' is
                // decoded; "x=1&ab=2" with key "ab" returns decode("2").
                if (!TextUtils.isEmpty(value) && value.startsWith(key + "=")) {
                    String decodeValue = value.substring(key.length() + 1);
                    return StringUtils.decode(decodeValue);
                }
            }
        } catch (Exception e) {
            if (RouterLog.isDebug()) {
                throw new RuntimeException(e);
            } else {
                RouterLog.e("error=%s", e.getMessage());
            }
        }
        return null;
    }

    @Deprecated
    public static Map<String, String> getBizParamsMap(String bizParams) {
        // A new map on each call; empty or unusable input gives an empty map.
        Map<String, String> paramsMap = new ArrayMap<>();
        parseParams(bizParams, paramsMap);
        return paramsMap;
    }
}
