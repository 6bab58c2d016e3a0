package org.velreren.android.pingback;

import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import org.velreren.android.pingback.filter.PingbackFilter;

import java.util.HashMap;
import java.util.Map;

/**
 * 打点配置管理类
 */
public class PingbackConfig {

    /**
     * volatile is required for the double-checked locking in getInstance() to publish a fully
     * built instance.
     */
    private static volatile PingbackConfig instance;

    private final Map<String, PingbackFilter> commonParamsByUrl = new HashMap<>(4);

    private String defaultUrl = "http://msg.example/v5/alt/act";


    /**
     * 获取配置对象实例
     *
     * @return 配置对象实例
     */
    public static PingbackConfig getInstance() {
        if (instance == null) {
            synchronized (PingbackConfig.class) {
                if (instance == null) {
                    instance = new PingbackConfig();
                }
            }
        }
        return instance;
    }

    /**
     * 设置默认的 Pingback Url
     *
     * @param defaultUrl 默认 Url
     * @param filter 默认 Url 的 head 获取
     */
    public void setDefault(String defaultUrl, PingbackFilter filter) {
        this.defaultUrl = defaultUrl;
        // The default filter is stored under the empty key, which getCommonParams falls back to
        // for unregistered URLs.
        commonParamsByUrl.put("", filter);
    }

    /**
     * 注册打点url的 filter
     *
     * @param url 打点 url
     * @param filter 该 url 的 head 获取
     */
    public void register(String url, PingbackFilter filter) {
        // Calls with an empty url or a null filter are ignored. Registration is by path key, so
        // the host and query are not part of the match.
        if (!TextUtils.isEmpty(url) && filter != null) {
            commonParamsByUrl.put(getUrlKey(url), filter);
        }
    }


    /**
     * Returns null when the URL's path is not registered and no default filter has been set.
     */
    @Nullable
    PingbackFilter getCommonParams(String url) {
        //1. check outer key
        String key = getUrlKey(url);
        //2. use default if not registered
        if (TextUtils.isEmpty(key) || !commonParamsByUrl.containsKey(key)) {
            key = "";
        }

        //3. return the filter
        return commonParamsByUrl.get(key);
    }

    String getDefaultUrl() {
        return defaultUrl;
    }

    /**
     * Key of a url: its path without the query string, "/" when there is no path
     */
    @VisibleForTesting
    String getUrlKey(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        int protocolEnd = url.indexOf("://");
        int index = (protocolEnd >= 0) ? (protocolEnd + 3) : 0;

        int urlLength = url.length();
        int pathEnd = url.indexOf('/', index);
        String k = "";
        // A slash that is the last character means the path is only "/", and no substring is
        // taken.
        if (pathEnd >= 0 && pathEnd != (urlLength - 1)) {
            int paramsIndex = url.indexOf('?', index);
            if (paramsIndex < 0) {
                paramsIndex = urlLength;
            }

            if (paramsIndex <= (pathEnd + 1)) {
                k = String.valueOf('/');
            } else {
                k = url.substring(pathEnd, paramsIndex);
            }
        } else {
            k = String.valueOf('/');
        }
        return k;
    }
}
