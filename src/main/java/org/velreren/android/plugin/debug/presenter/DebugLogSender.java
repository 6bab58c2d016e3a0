/*
 * Builds the full debug report and uploads it as feedback. collectDebugInfo calls the DebugInfo
 * getters in a fixed order and labels each result. sendDebugLog flattens such a list with toText,
 * wraps it with app and device fields in a JSON body, posts it to a fixed collection endpoint and
 * shows a success or failure toast on the main thread.
 */
package org.velreren.android.plugin.debug.presenter;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.velreren.plugin.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.net.Request;
import org.velreren.net.callback.Listener;
import org.velreren.net.error.NetworkError;
import org.velreren.android.plugin.debug.info.DebugInfo;
import org.velreren.basecore.utils.DeviceUtils;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.context.AppContext;
import org.velreren.pluginlibrary.utils.PluginLog;

public class DebugLogSender {

    /**
     * The ten entries follow the same order as DebugPresenter's menu titles, because
     * PluginDebugAdapter shows the entry at each index under the title at that index; reordering
     * one list without the other mismatches the screen.
     */
    public static ArrayList<String> collectDebugInfo() {
        ArrayList<String> logs = new ArrayList<>();
        logs.add(" 设备信息：\n" + DebugInfo.getDeviceInfo());
        logs.add(" 请求Url：\n" + DebugInfo.getRequestUrl());
        logs.add(" 插件列表：\n" + DebugInfo.getPluginList());
        logs.add(" 插件状态: \n" + DebugInfo.getPluginStatus());
        logs.add(" 插件APK下载地址,域名Ping信息: \n" + DebugInfo.getApkDownloadInfo().toJson());
        logs.add(" 插件下载状态：\n" + DebugInfo.getDownloadStatus());
        logs.add(" 插件安装状态：\n" + DebugInfo.getInstallStatus());
        logs.add(" 插件跳转信息：\n" + DebugInfo.getJumpInfo());
        logs.add(" 插件启动信息：\n" + DebugInfo.getStartupParams());
        logs.add(" 插件中心栈：\n" + DebugInfo.getPluginStack());
        return logs;
    }

    public static void sendDebugLog(final String type, String buildType, final ArrayList<String> logs, final String logType) {
        String logStr = toText(logs);
        // Only an empty list stops here, because toText turns null into "null", which is still
        // sent.
        if (TextUtils.isEmpty(logStr)) {
            return;
        }

        // The log type goes on its own first line; with an empty type, as onFeedback passes, the
        // content starts with a bare newline.
        final String log = logType + "\n" + logStr;
        Request<String> request = new Request.RequestBuilder<String>()
                .url("https://tracker.sns.example/naja/log/collect_log")
                .method(Request.HttpMethod.POST)
                .maxRetry(1)
                .build(String.class);

        JSONObject json = new JSONObject();
        try {
            // If any put throws, the error is only printed, and the body carries whichever fields
            // were added before it.
            json.put("_bizType", "android_baseline_app")
                    .put("type", type)
                    .put("log_content", log)
                    .put("build_type", buildType)
                    .put("build_time", "")
                    .put("app_version", AppContext.getAppVersion(AppContext.appContext))
                    .put("os_version", Build.VERSION.RELEASE)
                    .put("device_info", DeviceUtils.getDeviceInfo())
                    .put("device_id", AppContext.getDeviceId(AppContext.appContext));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.setBodyContentType("application/json");
        request.setBody(json.toString());
        request.sendRequest(new Listener<String>() {
            @Override
            public void onErrorResponse(NetworkError error) {
                // The toast is posted to the main looper, so it is shown on the UI thread whatever
                // thread delivers the callback.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(AppContext.appContext,
                            AppContext.appContext.getResources().getString(R.string.plugin_feedback_send_fail));
                    }
                });
                error.printStackTrace();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    // Success needs the code "A00000"; any other code is logged with no toast. A
                    // reply that is not JSON or lacks a code throws into the catch below, also
                    // with no toast.
                    if ("A00000".equals(result.getString("code"))) {
                        PluginLog.e("plugin", "Sending debug info to Tracker success!");
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show(AppContext.appContext,
                                    AppContext.appContext.getResources().getString(R.string.plugin_feedback_send_success));
                            }
                        });
                    } else {
                        PluginLog.e("plugin", response);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Each entry is followed by a newline, so an empty list gives an empty string.
     */
    public static String toText(ArrayList<String> logs) {
        if (logs == null) {
            return "null";
        }
        StringBuilder text = new StringBuilder();
        for (String log : logs) {
            text.append(log).append("\n");
        }
        return text.toString();
    }
}
