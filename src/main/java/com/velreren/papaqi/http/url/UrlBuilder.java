/*
 * Builds request and share URLs as strings. API GET URLs start from ApiUrls.baseUrl plus a path,
 * take the caller's parameters along with common device and login parameters, and end with a sign.
 * signParams computes that sign over the method, the path, the key-sorted raw values and a fixed
 * secret. Share and H5 helpers append tracking parameters to a given link, and the dash helper
 * builds a host URL whose query is stamped with a vf value from Protect.getQdvf. All methods are
 * static, keep no state, and read the clock on each call for timestamps.
 */
package com.velreren.papaqi.http.url;

import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.passportsdk.PassportUtils;
import com.velreren.Protect;
import com.velreren.papaqi.PPQApplication;
import com.velreren.papaqi.config.ApiUrls;
import com.velreren.papaqi.login.LoginManager;
import com.velreren.papaqi.statistics.StatisticsConstants;
import com.velreren.papaqi.statistics.session.DeviceInfo;
import com.velreren.papaqi.utils.AppInfoUtils;
import com.velreren.papaqi.utils.HashUtil;
import com.velreren.papaqi.utils.LogUtils;
import org.velreren.context.AppContext;
import org.velreren.context.constants.AppKeys;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

// 构建接口请求 URL
public class UrlBuilder {


    /**
     * Writes the common parameters into the caller's map itself, so the map passed in is changed,
     * and a common key replaces a caller value of the same name. Pairs follow HashMap order, with
     * encoded values each prefixed by "&"; a map {x=1} gives baseUrl + path +
     * "?&x=1&...&sign=...". A null map leaves the URL ending at "?" with no common parameters or
     * sign, and an empty path returns null.
     */
    public static String buildGetUrl(String path,Map<String,String> valuesMap) {
        String url = null;
        if (TextUtils.isEmpty(path)) {
            LogUtils.error("Notification url::buildPaoPaoGetUrl base url is null");
        } else {
            StringBuffer buffer = new StringBuffer(ApiUrls.baseUrl);
            buffer.append(path);
            buffer.append("?");
            if(valuesMap != null) {
                valuesMap.putAll(buildCommonParams());
                for (Map.Entry<String, String> entry : valuesMap.entrySet()) {
                    buffer.append("&").append(entry.getKey()).append("=").append(HashUtil.encode(entry.getValue()));
                }
                // The sign is computed from the same map, so it covers the common parameters too,
                // including the timestamp just added.
                String sign = signParams("GET",path,valuesMap);
                buffer.append("&").append("sign").append("=").append(sign);
            }
            url = buffer.toString();
            LogUtils.debug("Notification url: " + url);
        }
        return url;
    }

    /**
     * Same keys as buildCommonParams except qypid. Here authcookie is stored as returned, possibly
     * null, rather than mapped to an empty string.
     */
    public static Bundle buildBundleParams() {
        Bundle params = new Bundle();
        params.putString("agentversion", AppInfoUtils.getAppVersion());
        params.putString("authcookie", PassportUtils.getAuthCookie());
        params.putString("deviceId", AppInfoUtils.getDeviceId());
        params.putString("agenttype", String.valueOf(6));
        params.putString("timestamp", String.valueOf(System.currentTimeMillis()));
        return params;
    }

    public static Map<String,String> buildCommonParams() {
        Map<String,String> params = new HashMap<>();
        params.put("agentversion", AppInfoUtils.getAppVersion());
        params.put("authcookie", nullToEmpty(PassportUtils.getAuthCookie()));
        params.put("deviceId", AppInfoUtils.getDeviceId());
        params.put("agenttype", String.valueOf(6));
        // The timestamp changes on every call, so two URLs built from the same input differ in
        // both timestamp and sign.
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        params.put("qypid", "02023001010000000000");
        return params;
    }

    public static String nullToEmpty(String src) {
        if (src == null) return "";
        return src;
    }

    /**
     * Copies the parameters into a TreeMap, so the caller's map is untouched and the result does
     * not depend on its iteration order. Values are joined raw, not passed through HashUtil.encode
     * as they are in the URL. For example, GET with path "/p" and {b=2, a=1, sign=x} gives
     * "GET/p?a=1&b=2" followed by the secret, and that text is digested.
     */
    public static String signParams(String method,String path,Map<String,String> params) {
        // 签名原文：请求方法 + 路径 + "?" + 按键排序的参数（不含 sign）+ 密钥
        StringBuilder stringBuilder = new StringBuilder();
        Map<String, String> localMap = new TreeMap<String, String>();
        localMap.putAll(params);
        for (String localObject : localMap.keySet()) {
            if (!"sign".equals(localObject)) {
                // Checks whether any pair has been written yet, so the first pair gets no leading
                // "&".
                if(!stringBuilder.toString().equals("")){
                    stringBuilder.append("&");
                }
                // A null value is appended as the text "null".
                stringBuilder.append(localObject).append("=").append(localMap.get(localObject));
            }
        }
        String tempUrl = path+"?"+stringBuilder.toString();
        // Used only as digest input; it is never appended to the URL or written to the log line
        // below.
        String secret = "YOUR_SIGN_SECRET";

        LogUtils.debug("URLBuilder","sign_before: "+method+tempUrl);
        String sign = HashUtil.digest(method+tempUrl+secret);
        LogUtils.debug("URLBuilder","sign_after: "+ sign);
        return sign;

    }

    /**
     * 给分享链接添加参数
     *
     * @param baseurl    分享链接
     * @param feedId feedid
     * @return 为空时原样返回
     */
    public static String appendShareUrlParams(String baseurl,  long feedId) {
        String url = baseurl;
        if (TextUtils.isEmpty(baseurl)) {
            LogUtils.error("baseurl:: buildShareUrlForH5Pingback base url is null");
        } else {
            StringBuffer buffer = new StringBuffer(baseurl);
            buffer.append("?").append("p1").append("=").append(StatisticsConstants.P1_FEED)
                    .append("&").append("feedid").append("=").append(feedId)
                    .append("&").append("from_u").append("=").append(AppInfoUtils.getDeviceId())
                    .append("&").append("from_pu").append("=").append(TextUtils.isEmpty(LoginManager.getUserId()) ? "0" : LoginManager.getUserId())
                    .append("&").append("source").append("=").append("share");
            LogUtils.debug("URLBuilder", "url: ", buffer.toString());
            url = buffer.toString();

        }
        return url;
    }

    /**
     * 给H5页面添加参数
     *
     * @param baseurl 基本链接
     * @return 为空时原样返回
     */
    public static String appendH5Params(String baseurl) {
        String url = baseurl;
        if (!TextUtils.isEmpty(baseurl)) {
            StringBuffer buffer = new StringBuffer(baseurl);
            buffer.append("&").append("p1").append("=").append(StatisticsConstants.P1_H5)
                    .append("&").append("from_u").append("=").append(AppInfoUtils.getDeviceId())
                    .append("&").append("from_pu").append("=").append(TextUtils.isEmpty(LoginManager.getUserId()) ? "0" : LoginManager.getUserId());
            url = buffer.toString();
        }
        return url;
    }

    /**
     * 给分享链接添加参数
     *
     * @param baseurl 基本链接
     * @return 为空时原样返回
     */
    public static String appendShareSourceParams(String baseurl) {
        String url = baseurl;
        if (!TextUtils.isEmpty(baseurl)) {
            StringBuffer buffer = new StringBuffer(baseurl);
            buffer.append("?").append("p1").append("=").append(StatisticsConstants.P1_FEED)
                    .append("&").append("from_u").append("=").append(AppInfoUtils.getDeviceId())
                    .append("&").append("source").append("=").append("share");
            if (!TextUtils.isEmpty(LoginManager.getUserId())) {
                buffer.append("&").append("from_pu").append("=").append(LoginManager.getUserId());
            }
            url = buffer.toString();
        }
        return url;
    }

    /**
     *  取得PPQ升级信息URL
     * @return 基础地址为空时返回 null
     */
    public static String buildUpgradeInfoUrl() {
        String url = null;
        String relativeUrl = ApiUrls.getUpgradeBaseUrl();
        if (TextUtils.isEmpty(relativeUrl)) {
            LogUtils.error("Notification url::buildPaoPaoGetUrl base url is null");
        } else {
            Map<String,String> params = new HashMap<>();
            String version = AppInfoUtils.getAppVersion();
            params.put("app_v",version);
            params.put("app_k", AppKeys.MKEY);
            params.put("dev_os", DeviceInfo.getOs());
            params.put("dev_ua", DeviceInfo.getUserAgent());
            params.put("aqyid", AppContext.getQiyiId(PPQApplication.getAppContext()));
            params.put("app_gv","");
            params.put("platform_id","1017");
            params.put("secure_v","1");
            params.put("secure_p","PAPAQI_GPHONE");
            StringBuffer buffer = new StringBuffer(ApiUrls.baseUrl);
            buffer.append(relativeUrl);
            buffer.append("?");
            if(params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    buffer.append("&").append(entry.getKey()).append("=").append(HashUtil.encode(entry.getValue()));
                }
                String sign = signParams("GET",relativeUrl,params);
                buffer.append("&").append("sign").append("=").append(sign);
            }
            url = buffer.toString();
            LogUtils.debug("buildFetchUpgradeInfoURL url: " + url);
        }
        return url;
    }

    /**
     * 取得视频素材的详细信息
     * @param tvid
     * @param vid
     * @param tm
     * @return 主机地址为空时返回 null
     */
    public static String buildDashMaterialInfoUrl(long tvid,String vid,String tm) {
        String url = null;
        String host = ApiUrls.getDashBaseHost();
        if (TextUtils.isEmpty(host)) {
            LogUtils.error("Notification url: buildDashMaterialInfoURL base url is null");
        } else {
            Map<String,String> params = new HashMap<>();
            params.put("tvid",String.valueOf(tvid));
            params.put("bid","500");
            params.put("vid",vid);
            params.put("abid","0");
            params.put("src","02023001010000000000");
            params.put("vt","1");
            params.put("ut","0");
            params.put("ori","chijing");
            params.put("ps","0");
            params.put("tm",tm);
            params.put("k_uid", AppInfoUtils.getDeviceId());
            params.put("k_tag","1");
            params.put("qd_v","s1");
            params.put("pt","0");
            params.put("lid","0");
            params.put("cf","0");
            params.put("ct","0");
            StringBuffer urlBuffer = new StringBuffer("http://");
            urlBuffer.append(host);
            StringBuffer queryBuffer = new StringBuffer();
            queryBuffer.append("/dash?");
            if(params != null){
                for(Map.Entry<String,String> entry : params.entrySet()) {
                    queryBuffer.append(entry.getKey())
                            .append("=")
                            .append(HashUtil.encode(entry.getValue()))
                            .append("&");
                }
            }
            // 去掉末尾多余的 "&"
            queryBuffer.deleteCharAt(queryBuffer.length() - 1);
            // Must run after the trailing "&" is removed and before vf is appended. The value is
            // computed over the query exactly as it stands here, in this call's HashMap order.
            String qdvf = Protect.getQdvf(PPQApplication.getAppContext(),queryBuffer.toString(),"iqiyi");
            queryBuffer.append("&")
                    .append("vf")
                    .append("=")
                    .append(qdvf);
            // The host is joined only after vf is computed, so it is not part of the text passed
            // to getQdvf.
            urlBuffer.append(queryBuffer);
            url = urlBuffer.toString();
            LogUtils.debug("buildDashMaterialInfoURL url: " + url);
        }
        return url;
    }
}
