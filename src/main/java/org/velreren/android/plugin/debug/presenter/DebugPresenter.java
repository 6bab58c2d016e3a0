/*
 * Drives the debug screen, and its construction registers the presenter as the view's listener.
 * onRefresh fills the menu titles and binds a new adapter over the menuItems and logs lists. It
 * then fills logs on a background thread and posts a data-change notification to the main thread
 * once collection ends.
 */
package org.velreren.android.plugin.debug.presenter;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import org.velreren.android.plugin.debug.contract.DebugCenterContract;
import org.velreren.android.plugin.debug.view.PluginDebugAdapter;

public class DebugPresenter implements DebugCenterContract.DebugViewListener{
    private DebugCenterContract.DebugView view;
    private PluginDebugAdapter adapter;
    /**
     * The adapter holds these same list objects, so entries added here appear on screen after
     * notifyDataSetChanged.
     */
    private ArrayList<String> menuItems = new ArrayList<>();
    private ArrayList<String> logs = new ArrayList<>();

    public DebugPresenter(DebugCenterContract.DebugView view) {
        this.view = view;
        this.view.setListener(this);
    }

    @Override
    public void onRefresh() {
        loadMenuItems();
        adapter = new PluginDebugAdapter(view.provideContext(), menuItems, logs);
        view.setAdapter(adapter);

        // collectDebugInfo includes a network ping, so it runs off the main thread; the adapter is
        // notified only through the main looper.
        DataLoadThread dataLoadThread = new DataLoadThread(new DataLoadCallback() {
            @Override
            public void onLoaded() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        refreshAdapter();
                    }
                });
            }
        });
        dataLoadThread.start();
    }

    public void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    public void sendFeedback(String event, String logType) {
        // Disabling the button first removes its click listener, so taps during the upload send
        // nothing.
        view.setFeedbackEnabled(false);
        DebugLogSender.sendDebugLog(event, "", logs, logType);
    }

    @Override
    public void onFeedback() {
        sendFeedback("插件中心-调试日志", "");
    }

    private void loadMenuItems() {
        menuItems.add("手机信息");
        menuItems.add("请求Url");
        menuItems.add("插件列表");
        menuItems.add("各插件状态");
        menuItems.add("插件APK下载地址,域名Ping信息");
        menuItems.add("插件下载状态");
        menuItems.add("插件安装状态");
        menuItems.add("插件跳转信息");
        menuItems.add("插件启动参数");
        menuItems.add("插件中心栈信息");
    }

    interface DataLoadCallback {
        void onLoaded();
    }

    class DataLoadThread extends Thread {
        DataLoadCallback callback;

        DataLoadThread(DataLoadCallback cb) {
            this.callback = cb;
        }

        @Override
        public void run() {
            logs.addAll(DebugLogSender.collectDebugInfo());
            callback.onLoaded();
        }
    }
}
