/*
 * Routes JSON action strings sent by plugins to host services. dispatch reads the integer actionId
 * from the string, then does one of three things: forwards the raw string to the client, passport
 * or player channel, starts an activity, or answers a query with a PluginDeliverData whose data is
 * a JSON payload. Subclasses supply getPluginPackage and onInit. getPluginPackage tags outgoing
 * client bundles and keys the shared flag store, and action 50 triggers onInit. actionResults is
 * static, so flag values written through one instance are visible to every PluginAction in the
 * process, keyed by package. Work that must run on the UI thread is posted to mainHandler.
 */
package org.velreren.android.plugin.common;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.iqiyi.passportsdk.model.PassportExBean;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.config.ConfigManager;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.plugin.common.data.PluginFlagData;
import org.velreren.android.plugin.common.data.PluginKeyValueData;
import org.velreren.android.plugin.common.data.PluginPackageData;
import org.velreren.android.plugin.common.data.PluginPageData;
import org.velreren.android.plugin.common.data.PluginStatData;
import org.velreren.android.plugin.controller.PluginController;
import org.velreren.android.plugin.controller.PluginStarter;
import org.velreren.android.plugin.invoke.PluginInvoker;
import org.velreren.android.plugin.ipc.AidlPlugCallback;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;
import org.velreren.android.plugin.ipc.IpcServiceManager;
import org.velreren.basecore.utils.SharedPreferencesHelper;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.context.AppContext;
import org.velreren.pluginlibrary.launcher.PluginLauncher;
import org.velreren.pluginlibrary.utils.PluginLog;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.CommunicationChannel;
import org.velreren.video.module.icommunication.CommunicationManager;
import org.velreren.video.module.player.exbean.PlayerExBean;
import org.velreren.video.module.plugin.exbean.PluginExBean;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

/**
 * To process actions from plugin
 */
public abstract class PluginAction {
    /**
     * Shared by all instances and keyed first by plugin package, then by flag number. Only
     * handleDataAction reads or writes it, and entries are never removed.
     */
    private static ConcurrentHashMap<String, ConcurrentHashMap<Integer, String>> actionResults = new ConcurrentHashMap<String, ConcurrentHashMap<Integer, String>>();

    /**
     * Dispatch the action invocation.
     * 
     * @return A PluginDeliverData with the action result, or null.
     */
    public PluginDeliverData dispatch(String action) {
        // Throws IllegalArgumentException when the string is not JSON or has no actionId, so a
        // malformed action never reaches the switch and the exception reaches the caller of
        // dispatch.
        int actionId = getActionId(action);
        // Stays null for fire-and-forget actions and for any id not listed (for example 4 or 99),
        // so callers must treat null as "no reply".
        PluginDeliverData deliverData = null;
        switch (actionId) {
            case 1:
                sendToClient(AppContext.appContext, action);
                break;
            case 2:
                handlePassportRequest(action);
                break;
            case 3:
                sendToClientWithContext(AppContext.appContext, action);
                break;
            case 6:
                new PluginInvoker().handleDeliverData(AppContext.appContext, action);
                break;
            case 7:
                new PluginInvoker().sendStringData(AppContext.appContext, action);
                break;
            case 8:
                // Posting instead of calling directly moves share-panel handling onto the main
                // looper. what = 0 must match the first case in mainHandler.handleMessage.
                Message message = new Message();
                message.what = 0;
                message.obj = action;
                mainHandler.sendMessage(message);
                break;
            case 22:
                // With the default getPluginPackage, which returns null, isInvalidRequest rejects
                // every request and this yields null unless a subclass supplies a package.
                deliverData = handleDataAction(getPluginPackage(), action);
                break;
            case 23:
                sendDataToClient(getPluginPackage(), action);
                break;
            case 24:
                startSecondPage(action);
                break;
            case 25:
                startPluginActivity(action);
                break;
            case 27:
                requestClientStart();
                break;
            case 28:
                deliverData = queryClientData(action);
                break;
            case 30:
                deliverData = queryPluginCenterData();
                break;
            case 31:
                deliverData = queryClientSpData(action);
                break;
            case 33:
                deliverData = queryFingerPrintInfo();
                break;
            case 34:
                deliverData = queryPluginStatus(action);
                break;
            case 35:
                requestClientStop();
                break;
            case 36:
                deliverData = queryPluginBaseAction();
                break;
            case 37:
                deliverData = queryPluginInfo(action);
                break;
            case 38:
                deliverData = queryPluginConfig();
                break;
            case 39:
                deliverData = queryFingerPrintExtra();
                break;
            case 40:
                writeSharedPreference(action);
                break;
            case 41:
                deliverData = readSharedPreference(action);
                break;
            case 43:
                sendPlayerEvent();
                break;
            case 50:
                // Subclass initialisation runs only when the plugin sends action 50; nothing else
                // in this class calls onInit.
                onInit();
                break;
            case 51:
                PluginInvoker.notifyPayment(getPluginPackage(), action);
                break;
            default:
                break;
        }
        return deliverData;
    }

    /**
     * Sends player event 606 to the player module.
     */
    private void sendPlayerEvent() {
        PlayerExBean bean = PlayerExBean.obtainWithFlag(606, true);
        CommunicationManager.getInstance().getPlayerChannel().send(bean);
    }

    /**
     * Always returns a reply keyed 34. The value is "true" or "false" from isPackageInstalled for
     * the package named in the request, and stays unset when the action is empty or names no
     * package.
     */
    private PluginDeliverData queryPluginStatus(String action) {
        PluginDeliverData deliverData = new PluginDeliverData();
        PluginKeyValueData keyValueData = new PluginKeyValueData(34);
        if (!TextUtils.isEmpty(action)) {
            PluginKeyValueData keyValueData2 = new PluginKeyValueData(34, action);
            String value = keyValueData2.getValue();
            if (!TextUtils.isEmpty(value)) {
                boolean isInstalled = PluginController.getInstance().isPackageInstalled(value);
                String strValue = "true";
                if (!isInstalled) {
                    strValue = "false";
                }
                keyValueData.setValue(strValue);
            }
        }
        deliverData.setData(keyValueData.toJson());
        return deliverData;
    }

    /**
     * Echoes the parsed request back with its value replaced: "true" when the displayed instance's
     * invisible field is nonzero, otherwise "false". If the package is empty or has no displayed
     * instance, the returned object's data is never set.
     */
    private PluginDeliverData queryPluginInfo(String action) {
        PluginDeliverData deliverData = new PluginDeliverData();
        if (!TextUtils.isEmpty(action)) {
            PluginKeyValueData keyValueData2 = new PluginKeyValueData(37, action);
            String packageName = keyValueData2.getValue();
            if (!TextUtils.isEmpty(packageName)) {
                OnLineInstance onLineInstance = PluginController.getInstance().getDisplayedInstance(packageName);
                if (onLineInstance != null) {
                    String strValue = "false";
                    if (onLineInstance.invisible != 0) {
                        strValue = "true";
                    }
                    keyValueData2.setValue(strValue);
                    deliverData.setData(keyValueData2.toJson());
                }
            }
        }
        return deliverData;
    }

    /**
     * Makes a synchronous request on the fingerprint channel with code 101 and wraps the returned
     * String under key 33. A non-String result would throw ClassCastException at the cast.
     */
    private PluginDeliverData queryFingerPrintInfo() {
        PluginDeliverData deliverData = new PluginDeliverData();
        PluginKeyValueData keyValueData = new PluginKeyValueData(33);
        FingerPrintExBean exBean = new FingerPrintExBean(101);
        exBean.context = AppContext.appContext;
        String fingerPrint = (String) CommunicationManager.getInstance().getFingerPrintChannel().request(exBean);
        keyValueData.setValue(fingerPrint);
        deliverData.setData(keyValueData.toJson());
        return deliverData;
    }

    /**
     * Same flow as queryFingerPrintInfo, but with request code 103, and the answer is wrapped
     * under key 39.
     */
    private PluginDeliverData queryFingerPrintExtra() {
        PluginDeliverData deliverData = new PluginDeliverData();
        PluginKeyValueData keyValueData = new PluginKeyValueData(39);
        FingerPrintExBean exBean = new FingerPrintExBean(103);
        exBean.context = AppContext.appContext;
        String extraInfo = (String) CommunicationManager.getInstance().getFingerPrintChannel().request(exBean);
        keyValueData.setValue(extraInfo);
        deliverData.setData(keyValueData.toJson());
        return deliverData;
    }

    /**
     * A small per-package flag store. The action parses into a flag number, a value and a
     * read/write mode. A write returns null. A read returns the flag data serialised with the
     * stored value. Example: package p writes flag 5 with value "x", and a later read of flag 5
     * for p replies with value "x".
     */
    private PluginDeliverData handleDataAction(String pkg, String action) {
        PluginFlagData flagData = new PluginFlagData().parse(action);
        if (isInvalidRequest(pkg, flagData)) {
            return null;
        }
        int writeOrRead = flagData.getWriteOrRead();
        if (actionResults == null) {
            actionResults = new ConcurrentHashMap<String, ConcurrentHashMap<Integer, String>>();
        }
        // 0 reads a stored value, 1 stores one
        if (writeOrRead == 0) {
            ConcurrentHashMap<Integer, String> map = actionResults.get(pkg);
            if (map == null) {
                // A package that has never written anything reads as "0". A package that has
                // written other flags reads an unwritten flag as null, because map.get returns
                // null for an absent key.
                flagData.setValue("0");
            } else {
                flagData.setValue(map.get(flagData.getFlag()));
            }
        } else if (writeOrRead == 1) {
            ConcurrentHashMap<Integer, String> map = actionResults.get(pkg);
            if (map == null) {
                // The first write for a package creates its map locally, which is why the map is
                // put back into actionResults below.
                map = new ConcurrentHashMap<Integer, String>();
            }
            map.put(flagData.getFlag(), flagData.getValue());
            actionResults.put(pkg, map);
            return null;
        }
        PluginDeliverData dd = new PluginDeliverData();
        dd.setData(flagData.toJson());
        return dd;
    }

    /**
     * The do-while(false) lets each check break out early with invalid still true. Only non-null
     * flag data, a non-empty package and a mode of 0 or 1 pass.
     */
    private boolean isInvalidRequest(String pkg, PluginFlagData flagData) {
        boolean invalid = true;
        do {
            if (flagData == null || TextUtils.isEmpty(pkg))
                break;
            int writeOrRead = flagData.getWriteOrRead();
            if (writeOrRead != 0 && writeOrRead != 1)
                break;
            invalid = false;
        } while (false);

        return invalid;
    }

    /**
     * Each plugin can implement the method to handle the action
     */
    public PluginDeliverData handleOtherAction(String action) {
        return null;
    }

    /**
     * An actionId that is explicitly -1 in the JSON cannot be told apart from a missing one, so it
     * also throws.
     */
    protected final int getActionId(String action) {
        int actionId = -1;
        try {
            JSONObject jsonObject = new JSONObject(action);
            if (jsonObject.has("actionId")) {
                actionId = jsonObject.getInt("actionId");
            }
        } catch (JSONException e) {
            // A parse failure is only logged here; actionId stays -1 and the throw below reports
            // it.
            e.printStackTrace();
        }

        if (actionId == -1) {
            throw new IllegalArgumentException("there is no actionId");
        }
        return actionId;
    }

    /**
     * Runs share panel and toast work on the main thread.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    new PluginInvoker().handleSharePanelData(AppContext.appContext, (String) msg.obj);
                    break;
                case 1:
                    // A toast message whose obj is null or not a String is dropped without showing
                    // anything.
                    if (msg.obj == null || !(msg.obj instanceof String)) {
                        return;
                    }
                    String string = (String) msg.obj;
                    ToastUtils.show(AppContext.appContext, string, Toast.LENGTH_LONG);
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * Looks up the process that IpcServiceManager assigns to pkg and asks IPCPlugNative to kill
     * that process.
     */
    protected final void exitPlugin(String pkg) {
        DebugLog.d("PluginManager", "exit plugin:" + pkg);
        IPCPlugNative.getInstance().killPluginProcess(IpcServiceManager.dispatchProcessForPlugin(pkg));
    }

    /**
     * Synchronous client request with code 125 carrying the raw action. The channel's result is
     * returned as-is, so null comes back when the channel returns null.
     */
    private PluginDeliverData queryClientData(String action) {
        CommunicationChannel channel = CommunicationManager.getInstance().getClientChannel();
        Bundle bundle = new Bundle();
        bundle.putString("data", action);
        ClientExBean clientExBean = new ClientExBean(125);
        clientExBean.bundle = bundle;
        return (PluginDeliverData) channel.request(clientExBean);
    }

    /**
     * Unlike sendToClient, the package comes from the caller and no context is attached to the
     * bean.
     */
    private void sendDataToClient(String pkg, String action) {
        CommunicationChannel channel = CommunicationManager.getInstance().getClientChannel();
        Bundle bundle = new Bundle();
        bundle.putString("data", action);
        bundle.putString("pkg", pkg);
        ClientExBean clientExBean = new ClientExBean(122);
        clientExBean.bundle = bundle;
        channel.send(clientExBean);
    }

    /**
     * 调取二次页的方法
     */
    private void startSecondPage(String param) {
        if (!TextUtils.isEmpty(param)) {
            PluginPageData pageData = new PluginPageData(param);
            String pathUrl = pageData.getPathUrl();
            if (!TextUtils.isEmpty(pathUrl)) {
                Intent intent = new Intent("com.velreren.video.common.second.page");
                intent.putExtra("path", pathUrl);
                String pageTitle = pageData.getPageTitle();
                if (!TextUtils.isEmpty(pageTitle)) {
                    intent.putExtra("title", pageTitle);
                }
                intent.putExtra("source", "plugin");
                // Required because the activity is started from the application context, not from
                // an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                Context context = AppContext.appContext;
                if (context != null && intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                }
            }
        }
    }

    /**
     * 启动插件的方法
     */
    private void startPluginActivity(String param) {
        if (!TextUtils.isEmpty(param)) {
            PluginPackageData pluginPackageData = new PluginPackageData(param);
            String pluginId = pluginPackageData.getPackageName();
            if (!TextUtils.isEmpty(pluginId)) {
                Intent launchIntent = new Intent();
                launchIntent.putExtra("plugin_id", pluginId);
                String intentParam = pluginPackageData.getParameters();
                if (!TextUtils.isEmpty(intentParam)) {
                    launchIntent.putExtra("plugin_intent_parameters_extra", intentParam);
                }
                Context context = AppContext.appContext;
                if (context != null) {
                    PluginStarter.startPlugin(context, launchIntent);
                }
            }
        }
    }

    /**
     * Fire-and-forget client message with code 123. No reply is read.
     */
    private void requestClientStart() {
        CommunicationChannel channel = CommunicationManager.getInstance().getClientChannel();
        ClientExBean clientExBean = new ClientExBean(123);
        channel.send(clientExBean);
    }

    /**
     * Fire-and-forget client message with code 124, the counterpart of requestClientStart.
     */
    private void requestClientStop() {
        CommunicationChannel channel = CommunicationManager.getInstance().getClientChannel();
        ClientExBean clientExBean = new ClientExBean(124);
        channel.send(clientExBean);
    }

    /**
     * The default null package makes handleDataAction reject every request, sends a null "pkg" to
     * the client, and leaves the passport fields unset.
     */
    protected String getPluginPackage() {
        return null;
    }

    /**
     * Ignores conn and launches directly through PluginLauncher with the bean's intent.
     */
    public void bindPlugin(Context context, ServiceConnection conn, IPCBean ipcBean, String pkg) {
        PluginLauncher.launch(context, ipcBean.intent, pkg);
    }

    /**
     * Hook for releasing plugin resources; does nothing by default.
     */
    public void onRelease() {
    }

    /**
     * Handles an intent delivered to the plugin.
     */
    public abstract void onHandleIntent(Context context, Intent intent, IPCBean ipcBean);

    /**
     * Do the init process if necessary.
     */
    protected abstract void onInit();

    /**
     * Sends the action and this plugin's package with code 120. It differs from
     * sendToClientWithContext only in the request code, since dispatch passes the application
     * context to both.
     */
    private void sendToClient(Context applicationContext, String action) {
        CommunicationChannel channel = CommunicationManager.getInstance().getClientChannel();
        Bundle bundle = new Bundle();
        bundle.putString("data", action);
        bundle.putString("pkg", getPluginPackage());
        ClientExBean clientExBean = new ClientExBean(120);
        clientExBean.bundle = bundle;
        clientExBean.context = applicationContext;
        channel.send(clientExBean);
    }

    /**
     * The bean is always sent. Page, block and seat names are filled only when a package is set.
     * passportAction stays null for packages that mapPassportAction does not recognise.
     */
    private void handlePassportRequest(String action) {
        PluginStatData statData = new PluginStatData(action);
        CommunicationChannel channel = CommunicationManager.getInstance().getPassportChannel();
        PassportExBean exBean = PassportExBean.obtain(201);
        String pkg = getPluginPackage();
        if (!TextUtils.isEmpty(pkg)) {
            exBean.passportAction = mapPassportAction(pkg);
            exBean.pageName = statData.getPageName();
            exBean.blockName = statData.getBlockName();
            exBean.seatName = statData.getSeatName();
        }
        channel.send(exBean);
    }

    /**
     * Same bundle and context as sendToClient, but sent with code 121.
     */
    private void sendToClientWithContext(Context context, String action) {
        CommunicationChannel channel = CommunicationManager.getInstance().getClientChannel();
        Bundle bundle = new Bundle();
        bundle.putString("data", action);
        bundle.putString("pkg", getPluginPackage());
        ClientExBean clientExBean = new ClientExBean(121);
        clientExBean.bundle = bundle;
        clientExBean.context = context;
        channel.send(clientExBean);
    }

    /**
     * Fixed table from known plugin package names to passport action codes. Any other package, or
     * null, yields null.
     */
    private String mapPassportAction(String pkg) {
        String action = null;

        if ("com.iqiyi.imall".equals(pkg)) {
            action = "213";
        } else if ("com.velreren.video.reader".equals(pkg)) {
            action = "214";
        } else if ("org.velreren.android.tickets".equals(pkg)) {
            action = "215";
        } else if ("org.velreren.android.pay.qywallet".equals(pkg)) {
            action = "217";
        } else if ("com.iqiyi.ishow".equals(pkg)) {
            action = "218";
        } else if ("com.velreren.cartoon".equals(pkg)) {
            action = "220";
        } else if ("com.velreren.gamecenter".equals(pkg)) {
            action = "208";
        }

        return action;
    }

    /**
     * Queries the plugin center data from the client.
     */
    private PluginDeliverData queryPluginCenterData() {
        CommunicationChannel channel = CommunicationManager.getInstance().getClientChannel();
        ClientExBean clientExBean = new ClientExBean(126);
        return (PluginDeliverData) channel.request(clientExBean);
    }

    /**
     * Synchronous client request with code 127 carrying the raw action.
     */
    private PluginDeliverData queryClientSpData(String action) {
        CommunicationChannel channel = CommunicationManager.getInstance().getClientChannel();
        Bundle bundle = new Bundle();
        bundle.putString("data", action);
        ClientExBean clientExBean = new ClientExBean(127);
        clientExBean.bundle = bundle;
        return (PluginDeliverData) channel.request(clientExBean);
    }

    /**
     * Reads the PluginBaseAction config value.
     */
    private PluginDeliverData queryPluginBaseAction() {
        PluginDeliverData dd = new PluginDeliverData();
        PluginKeyValueData keyValueData = new PluginKeyValueData(36);
        String PluginBaseAction = ConfigManager.getInstance(AppContext.appContext).getValue("PluginBaseAction");
        keyValueData.setValue(PluginBaseAction);
        dd.setData(keyValueData.toJson());
        return dd;
    }

    /**
     * Unlike the other queries, the data is the raw states JSON from PluginController, not wrapped
     * in key-value JSON.
     */
    private PluginDeliverData queryPluginConfig() {
        PluginDeliverData dd = new PluginDeliverData();
        String value = PluginController.getInstance().getPluginStatesJson();
        dd.setData(value);
        return dd;
    }

    /**
     * The request's value is itself JSON with key, type, value and an optional sp_name. type must
     * be exactly boolean, int or String (the class simple names). An empty sp_name writes to a
     * fixed default file. Example: {"key":"k","type":"int","value":3} stores 3 under k in the
     * default file.
     */
    private void writeSharedPreference(String action) {
        if (!TextUtils.isEmpty(action)) {
            PluginKeyValueData keyValueData = new PluginKeyValueData(40, action);
            String keyValue = keyValueData.getValue();
            JSONObject object = null;
            try {
                object = new JSONObject(keyValue);
                String key = object.optString("key");
                String spName = object.optString("sp_name");
                String type = object.optString("type");
                if (boolean.class.getSimpleName().equals(type)) {
                    boolean value = object.optBoolean("value");
                    if (TextUtils.isEmpty(spName)) {
                        SharedPreferencesHelper.set(AppContext.appContext, key, value, "qiyi_plugin_sp");
                    } else {
                        SharedPreferencesHelper.set(AppContext.appContext, key, value, spName);
                    }
                } else if (int.class.getSimpleName().equals(type)) {
                    int value = object.optInt("value");
                    if (TextUtils.isEmpty(spName)) {
                        SharedPreferencesHelper.set(AppContext.appContext, key, value, "qiyi_plugin_sp");
                    } else {
                        SharedPreferencesHelper.set(AppContext.appContext, key, value, spName);
                    }
                } else if (String.class.getSimpleName().equals(type)) {
                    String value = object.optString("value");
                    if (TextUtils.isEmpty(spName)) {
                        SharedPreferencesHelper.set(AppContext.appContext, key, value, "qiyi_plugin_sp");
                    } else {
                        SharedPreferencesHelper.set(AppContext.appContext, key, value, spName);
                    }
                } else {
                    // In debug builds an unsupported type throws, but the catch below takes it, so
                    // the error is only printed.
                    if (PluginLog.isDebug())
                        throw new IllegalArgumentException("插件写基线SP只支持int、String、boolean三种类型");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null only for an empty action. Otherwise it always replies under key 41. Missing
     * entries read as their defaults: false, -1 or "". An empty key, an unsupported type or a
     * parse failure leaves the reply as {}.
     */
    private PluginDeliverData readSharedPreference(String action) {
        PluginDeliverData deliverData = null;
        if (!TextUtils.isEmpty(action)) {
            PluginKeyValueData keyValueData = new PluginKeyValueData(41, action);
            String keyValue = keyValueData.getValue();
            deliverData = new PluginDeliverData();
            PluginKeyValueData kvData = new PluginKeyValueData(41);
            JSONObject response = new JSONObject();
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(keyValue);
                String key = jsonObject.optString("key");
                String type = jsonObject.optString("type");
                String spName = jsonObject.optString("sp_name");
                if (!TextUtils.isEmpty(key)) {
                    if (boolean.class.getSimpleName().equals(type)) {
                        boolean value = false;
                        if (TextUtils.isEmpty(spName)) {
                            value = SharedPreferencesHelper.get(AppContext.appContext, key, false, "qiyi_plugin_sp");
                        } else {
                            value = SharedPreferencesHelper.get(AppContext.appContext, key, false, spName);
                        }
                        response.put("value", value);
                    } else if (int.class.getSimpleName().equals(type)) {
                        int value = -1;
                        if (TextUtils.isEmpty(spName)) {
                            value = SharedPreferencesHelper.get(AppContext.appContext, key, -1, "qiyi_plugin_sp");
                        } else {
                            value = SharedPreferencesHelper.get(AppContext.appContext, key, -1, spName);
                        }
                        response.put("value", value);
                    } else if (String.class.getSimpleName().equals(type)) {
                        String value = "";
                        if (TextUtils.isEmpty(spName)) {
                            value = SharedPreferencesHelper.get(AppContext.appContext, key, "", "qiyi_plugin_sp");
                        } else {
                            value = SharedPreferencesHelper.get(AppContext.appContext, key, "", spName);
                        }
                        response.put("value", value);
                    } else {
                        if (PluginLog.isDebug())
                            throw new IllegalArgumentException("插件写基线SP只支持int、String、boolean三种类型");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs after the try, so even a failed read produces a reply carrying "{}".
            kvData.setValue(response.toString());
            deliverData.setData(kvData.toJson());
        }
        return deliverData;
    }

    /**
     * Returns true if the bean was handled; false by default.
     */
    public boolean handleExBean(PluginExBean bean, AidlPlugCallback callback) {
        return false;
    }

    /**
     * Processes a bean; returns null by default.
     */
    public PluginExBean processExBean(PluginExBean bean) {
        return null;
    }
}
