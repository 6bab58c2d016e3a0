/*
 * Holds one registry entry: the raw strings exactly as they appear in the registry JSON, plus
 * key-value maps that RegistryJsonUtil.parse fills from the matching params strings.
 */
package org.velreren.video.router.registry;

import android.support.v4.util.ArrayMap;

import java.util.Map;

/**
 * 处理注册中心中每个 key 所对应的业务逻辑数据实体
 */

public class RegistryBean {
    /** 必传参数：业务 id*/
    public String biz_id;
    /** 插件下载分发时使用*/
    public String biz_plugin;
    /** 必传参数：业务 sub_id*/
    public String biz_sub_id;
    /** 必传参数：业务参数*/
    public String biz_params;
    /**
     * Like biz_params, these are raw '&'-joined key=value strings; parse splits each one into the
     * map of the same kind below.
     */
    public String biz_dynamic_params;
    public String biz_extend_params;
    public String biz_statistics;

    /**
     * Transient, so Java serialization skips the maps. They start empty, so parse can fill them
     * directly and a bean without params shows empty maps rather than null.
     */
    public transient Map<String, String> bizParamsMap = new ArrayMap<>();
    public transient Map<String, String> bizDynamicParams = new ArrayMap<>();
    public transient Map<String, String> bizExtendParams = new ArrayMap<>();
    public transient Map<String, String> bizStatistics = new ArrayMap<>();

    @Override
    public String toString() {
        return "RegistryBean{" +
                "biz_id='" + biz_id + '\'' +
                ", biz_plugin='" + biz_plugin + '\'' +
                ", biz_sub_id='" + biz_sub_id + '\'' +
                ", biz_params='" + biz_params + '\'' +
                ", biz_dynamic_params='" + biz_dynamic_params + '\'' +
                ", biz_extend_params='" + biz_extend_params + '\'' +
                ", biz_statistics='" + biz_statistics + '\'' +
                '}';
    }
}
