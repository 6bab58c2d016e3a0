/*
 * Fetches the plugin list from the server and hands it to a callback, falling back to an HTTP DNS
 * lookup of the server host when the direct request fails. fetchPluginList builds a summary of the
 * locally displayed plugin instances, records the request URL for debugging, and then either
 * requests it as is or, in trusted mode, resolves an IP through two getTrustedIP calls and
 * requests the rewritten URL. A failed direct request in requestPluginList calls fetchPluginList
 * again in trusted mode. A failure in trusted mode ends with a null list for the callback and a
 * delivery report with a second argument of 50.
 */
package org.velreren.android.plugin.controller;

import android.content.Context;
import android.text.TextUtils;

import java.security.SecureRandom;
import java.util.List;
import java.util.Map;

import org.velreren.android.plugin.config.PluginConfig;
import org.velreren.android.plugin.config.PluginSettings;
import org.velreren.android.plugin.controller.PluginListTaskParser.PluginListResult;
import org.velreren.android.plugin.helper.PluginDeliverUtils;
import org.velreren.basecore.callback.Callback;
import org.velreren.basecore.utils.ExceptionLogger;
import org.velreren.basecore.utils.ParsedUrl;
import org.velreren.net.callback.HeaderAwareCallback;
import org.velreren.net.callback.Listener;
import org.velreren.net.error.NetworkError;
import org.velreren.net.Request.RequestBuilder;
import org.velreren.pluginlibrary.debug.PluginDebugRecorder;
import org.velreren.pluginlibrary.utils.PluginLog;
import org.velreren.video.module.plugincenter.exbean.CertainPlugin;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

public class PluginListFetcher {
    private Context context;

    public PluginListFetcher(Context context) {
        // A null context leaves the field null. Otherwise only the application context is kept, so
        // the fetcher holds no Activity.
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    public void fetchPluginList(final Callback<List<CertainPlugin>> callback) {
        fetchPluginList(callback, false);
    }

    public void fetchPluginList(final Callback<List<CertainPlugin>> callback,  final boolean useTrustedIp) {
        PluginLog.e("PluginListFetcher", "getPluginList: " + useTrustedIp);
        // A null callback returns before any request is built or recorded.
        if (callback == null) {
            return;
        }
        // The value PluginConfig returns is used as the request URL and as the source of the host
        // to resolve. It carries the plugin summary from buildPluginQuery.
        final String extraParams = PluginConfig.getRemoteExtraParams(context, buildPluginQuery());
        PluginDebugRecorder.getInstance().saveRequest(PluginDebugRecorder.getInstance().getPluginListTag(), extraParams);
        if (!useTrustedIp) {
            requestPluginList(callback, false, extraParams);
        } else {
            // Trusted mode takes two lookups. The fixed resolver address is first asked for the
            // DNS host, and the IP it returns is then asked for the IP of the plugin list host.
            getTrustedIP(new Callback<String>() {
                @Override
                public void onResult(final String ip) {
                    // The URL is parsed without an IP only to read its host. With no host there is
                    // nothing to resolve, so the callback gets null.
                    final ParsedUrl qd = ParsedUrl.parse(extraParams, null);
                    if (qd == null || TextUtils.isEmpty(qd.getHost())) {
                        callback.onResult(null);
                        PluginDeliverUtils.deliverPluginListRequest(PluginSettings.getUpdateTime(context),
                                    50);
                    } else {
                        getTrustedIP(new Callback<String>() {
                            @Override
                            public void onResult(String ip) {
                                if (!TextUtils.isEmpty(ip)) {
                                    // Parsing again with the resolved IP gives a URL aimed at that
                                    // IP. It is sent with isRetryWithTrustedIP true, so a failure
                                    // does not loop back into trusted mode.
                                    ParsedUrl qd = ParsedUrl.parse(extraParams, ip);
                                    if (qd != null) {
                                        String query = qd.toString();
                                        if (!TextUtils.isEmpty(query)) {
                                            requestPluginList(callback, true, query);
                                            return;
                                        }
                                    }
                                }
                                // Reached when the IP is empty, the rewritten URL cannot be parsed
                                // or it renders as an empty string.
                                callback.onResult(null);
                                PluginDeliverUtils.deliverPluginListRequest(PluginSettings.getUpdateTime(context),
                                            50);
                            }
                        }, String.format("http://%s/d?dn=%s", ip, qd.getHost()));
                    }
                }
            }, String.format("http://%s/d?dn=%s", "203.0.113.10", "dns.example"));
        }
    }

    private void getTrustedIP(final Callback<String> callback, String url) {
        // A fresh random number per lookup. A response counts only if it echoes this value in its
        // Check-Number header.
        final int checkNumber = new SecureRandom().nextInt();
        new RequestBuilder<String>().url(url)
                .addHeader("Check-Number", Integer.toString(checkNumber))
                .build(String.class)
                .sendRequest(new HeaderAwareCallback<String>() {
                    @Override
                    public void onResponseWithHeaders(String response, Map<String, String> headers) {
                        // The body is accepted only if a Check-Number header equals the sent
                        // number and every Query-Result header equals the body. Header names are
                        // matched case-insensitively. Every rejection goes through
                        // onErrorResponse, which passes null on.
                        if (headers != null && response != null) {
                            boolean checkNumberSeen = false;
                            for (Map.Entry<String, String> entry : headers.entrySet()) {
                                if (entry.getKey() != null && entry.getKey().equalsIgnoreCase("Check-Number")) {
                                    if (!entry.getValue().trim().equals(Integer.toString(checkNumber))) {
                                        onErrorResponse(new NetworkError("Check-Number not match."));
                                        return;
                                    }
                                    checkNumberSeen = true;
                                } else if (entry.getKey() != null && entry.getKey().equalsIgnoreCase("Query-Result")) {
                                    if (!response.equals(entry.getValue())) {
                                        onErrorResponse(new NetworkError("Query-Result not match"));
                                        return;
                                    }
                                }
                            }
                            // A response with no Check-Number header at all is rejected the same
                            // way as one with a wrong number.
                            if (!checkNumberSeen) {
                                onErrorResponse(new NetworkError("Check-Number not match."));
                                return;
                            }
                            callback.onResult(response.split(";")[0]);
                        } else {
                            onErrorResponse(new NetworkError("response is null"));
                        }
                    }

                    @Override
                    public void onErrorResponse(NetworkError error) {
                        PluginLog.e("PluginListFetcher", "getTrustedIP#onErrorResponse" + error);
                        callback.onResult(null);
                    }
                });
    }

    private void requestPluginList(final Callback<List<CertainPlugin>> callback, final boolean isRetryWithTrustedIP, final String query) {
        // The source tag "network" is handed to each CertainPlugin the parser builds.
        final PluginListTaskParser parser = new PluginListTaskParser("network");
        RequestBuilder<PluginListResult> builder = new RequestBuilder<PluginListResult>();
        builder.url(query);
        builder.parser(parser);
        builder.build(PluginListResult.class)
                .sendRequest(new Listener<PluginListResult>() {
                    @Override
                    public void onResponse(PluginListResult result) {
                        handleResult(result);
                    }

                    private void handleResult(PluginListResult result) { 
                        // A null result or list reaches the callback as null, without the debug
                        // record or the delivery report.
                        if(result == null || result.plugins == null) { callback.onResult(null); return; }
                        callback.onResult(result.plugins);
                        PluginDebugRecorder.getInstance().saveResponse(PluginDebugRecorder.getInstance().getPluginListTag(), result.toJson());
                        PluginDeliverUtils.deliverPluginListRequest(PluginSettings.getUpdateTime(context));
                    };

                    @Override
                    public void onErrorResponse(NetworkError error) {
                        PluginDebugRecorder.getInstance().saveResponse(PluginDebugRecorder.getInstance().getPluginListTag(), ExceptionLogger.getErrorInfo(error));
                        // The first failure retries once through trusted mode. A failed trusted
                        // request ends the chain, so one fetch sends at most two plugin list
                        // requests.
                        if (!isRetryWithTrustedIP) {
                            fetchPluginList(callback, true);
                        } else {
                            callback.onResult(null);
                            PluginDeliverUtils.deliverPluginListRequest(PluginSettings.getUpdateTime(context), 50);
                        }
                    }
                });
    }
    
    /**
     * 构造上报到服务器的关于插件的描述
     */
    private String buildPluginQuery(){
            // Builds "id_version_grayVersion" for each plugin's displayed instance, joined by
            // commas. Null plugins and null instances are skipped, and an empty version leaves an
            // empty field. For example, plugins a (version 1.0, gray 0) and b (no version, gray 2)
            // give "a_1.0_0,b__2".
            List<CertainPlugin> list = PluginController.getInstance().getPlugins();
            if (list == null || list.isEmpty()) { return ""; }

            StringBuilder builder = new StringBuilder();
            for (CertainPlugin p : list) {
                if (p == null) { continue; }
                OnLineInstance i = p.getDisplayedInstance();
                if(i == null){continue;}
                builder.append(i.id).append("_").append(TextUtils.isEmpty(i.plugin_ver)?"":i.plugin_ver).append("_").append(i.plugin_gray_ver).append(",");

            }
            String query = builder.toString();
            // Drops the trailing comma the loop leaves behind. If nothing was appended, "" is
            // returned.
            if (!TextUtils.isEmpty(query) && query.endsWith(",")) {
                query = query.substring(0,query.length()-1);
            }
            return query;
    }
}
