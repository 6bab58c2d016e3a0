/*
 * Static helpers used while starting plugins. They check whether a plugin is installed and whether
 * plugins work at all on this OS level. They also schedule a wake-up broadcast asking the app to
 * fetch and install plugins, choose how to show the install guide for a plugin that cannot start
 * yet, and pack the logged-in user's passport data into an IPC user record. isPluginActive puts
 * the OS and argument checks in front of isPluginInstalled, which asks PluginController.
 * showInstallGuide reads flags from the caller's intent to pick between opening the plugin screen,
 * a dialog, a dialog activity, a toast or nothing.
 */
package org.velreren.android.plugin.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.velreren.plugin.R;

import java.util.Calendar;

import org.velreren.android.plugin.activity.PluginInstallDialogActivity;
import org.velreren.android.plugin.helper.PluginDeliverUtils;
import org.velreren.android.plugin.ipc.IPCDataCenter;
import org.velreren.android.plugin.ui.PluginInstallDialog;
import org.velreren.android.plugin.ui.views.activity.PluginActivity;
import org.velreren.basecore.utils.IntentUtils;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.pluginlibrary.utils.PluginLog;
import org.velreren.video.module.icommunication.CommunicationChannel;
import org.velreren.video.module.icommunication.CommunicationManager;

public class PluginHelper {

    /**
     * 插件是否已安装
     */
    public static boolean isPluginInstalled(Context context, String pkgName) {
        // A null context or an empty package name returns false without asking the controller.
        if(context == null || TextUtils.isEmpty(pkgName)){
            return false;
        }
        return PluginController.getInstance().isPackageInstalled(pkgName);
    }

    public static boolean isAllPluginDisabled() {
        // Below API 11 all plugins count as unavailable. startPluginWithBean and isPluginActive
        // both stop early when this is true.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isPluginActive(final Context context, String pkgName) {
        // flag stays false on both error branches. Only the last branch asks whether the package
        // is installed.
        boolean flag = false;

        if (PluginHelper.isAllPluginDisabled()) {
            PluginLog.e("PluginStarter", "isPluginActive, isAllPluginDisabled true");
        } else if (context == null || TextUtils.isEmpty(pkgName)) {
            PluginLog.e("PluginStarter", "getContext() or pkgName is null, isPluginActive return false! pkgName: " + pkgName);
        } else {
            flag = PluginHelper.isPluginInstalled(context, pkgName);
        }

        return flag;
    }

    /**
     * 启动定时器，跟踪插件更新
     */
    public static void startAlarmMonitor(Context context, int updateTime) {
        try {
            Intent i = new Intent("action_get_and_install_plugin");
            // setPackage limits the broadcast to this app's own receivers, and fromMonitor=true
            // marks it as coming from the timer.
            i.setPackage(context.getPackageName());
            i.putExtra("fromMonitor", true);
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            // updateTime is in hours and is converted to seconds: updateTime 2 schedules the alarm
            // 7200 seconds from now. The int product overflows once updateTime is above 596523.
            cal.add(Calendar.SECOND, updateTime * 60 * 60);
            // The same action with request code 0 matches the PendingIntent from an earlier call,
            // so set() replaces the pending alarm instead of adding a second one.
            PendingIntent sender = PendingIntent.getBroadcast(context.getApplicationContext(), 0, i, PendingIntent.FLAG_IMMUTABLE);
    
            AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP fires at a wall-clock time and wakes the device. set() fires only once,
            // so each monitor cycle needs a new call.
            am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
        } catch (Exception exe) {
            // Any failure, such as a null context, is logged and swallowed, so the caller never
            // sees an exception.
            PluginLog.e("PluginStarter", "startAlarmMonitorPluginService failed!");
            exe.printStackTrace();
        }
    }

    /**
     * 弹出安装下载界面，【大】插件界面
     */
    @SuppressLint("InlinedApi")
    public static void showInstallGuide(Context context, Intent intent) {
        boolean isAutoInstall = intent.getBooleanExtra("isFromH5AutoInstallPlugin", false);
        final boolean isInstallDialogHidden = intent.getBooleanExtra("plugin_dialog_hidden", false);
        final String pkgName = intent.getStringExtra("plugin_id");

        // 视频聊天室 当前插件已下线，所以直接去掉弹窗
        final boolean isVideoParty = "com.iqiyi.videoparty".equals(pkgName);

        // Branches in priority order: an H5 auto-install opens the plugin screen directly, a
        // hidden-dialog flag only logs, and otherwise the context type and the user-invoke flag
        // decide. The video party package gets no screen on auto-install and gets an offline toast
        // in place of the dialog.
        if(isAutoInstall){
            if (!isVideoParty) {
                PluginLog.log("PluginStarter", "showInstallGuide %s from H5 AutoInstall Plugin", pkgName);
                // H5请求自动安装，跳过安装提示界面，直接打开插件界面
                startPluginActivity(context, intent, pkgName);
            }

        }else if (isInstallDialogHidden) {
            PluginLog.log("PluginStarter", "showInstallGuide %s isInstallDialogHidden true, no need go to detail page", pkgName);
        } else {
            boolean isInvokeFromUser = false;
            // The user-invoke extra may arrive as a String ("1" or "true" in any case) or as a
            // boolean. If the String read throws, the value is read as a boolean instead.
            try { // 兼容使用string的情况
                String s = IntentUtils.getStringExtra(intent, PluginHelper.KEY_IS_INVOKE_FROM_USER);
                if ("1".equals(s) || "true".equalsIgnoreCase(s)) {
                    isInvokeFromUser = true;
                }
            } catch (Exception e) {
                isInvokeFromUser = IntentUtils.getBooleanExtra(intent, PluginHelper.KEY_IS_INVOKE_FROM_USER, false);
            }
            if (context != null) {
                PluginLog.log("PluginStarter", "showInstallGuide %s, invokeFromUser: %s, context type: %s", pkgName, isInvokeFromUser, context.getClass().getName());
                // An Activity context can host the dialog directly. Any other context shows it
                // only by starting PluginInstallDialogActivity, and only when the user triggered
                // the start.
                if (context instanceof Activity) {
                    // 由于VideoParty下线了，所以就要弹这里了
                    if (isVideoParty) {
                        ToastUtils.show(context, R.string.plugin_status_is_offline);
                    } else {
                        new PluginInstallDialog((Activity) context, pkgName, intent).show();
                    }
                } else if (isInvokeFromUser) {
                    // 由于VideoParty下线了，所以就要弹这里了
                    if (isVideoParty) {
                        ToastUtils.show(context, R.string.plugin_status_is_offline);
                    } else {
                        // 只有用户操作触发时，才启动Activity来显示弹窗
                        Intent intentInstall = new Intent();
                        intentInstall.setClass(context, PluginInstallDialogActivity.class);
                        intentInstall.putExtra("plugin_id", pkgName);
                        // The whole caller intent is nested as an extra, so the dialog activity
                        // gets the original request along with plugin_id.
                        intentInstall.putExtra("intent", intent);
                        // NEW_TASK is required here because this context is not an Activity.
                        intentInstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intentInstall);
                    }
                } else {
                    PluginLog.log("PluginStarter", "showInstallGuide %s, not trigger from user", pkgName);
                }
            } else {
                PluginLog.log("PluginStarter", "showInstallGuide %s dialog not show, context is null", pkgName);
            }
        }
    }

    /**
     * 打开插件Activity
     */
    public static void startPluginActivity(Context context, Intent intent, String pkgName) {
        // A null intent is replaced by an empty one. A non-null intent is changed in place, so the
        // caller's object is retargeted to PluginActivity with plugin_id and isInstall set.
        if(intent == null){
            intent = new Intent();
        }
        intent.setClass(context, PluginActivity.class);
        intent.putExtra("plugin_id", pkgName);
        intent.putExtra("isInstall", true);
        context.startActivity(intent);
    }

    /**
     * 显示没有在插件列表中，不可安装的Toast
     */
    public static void showNotInListToast(Context context, String pkgName) {
        // The toast and the abnormal-tag report happen only on the main thread with a context and
        // a non-empty package name. Calls from other threads do nothing.
        if (context != null && !TextUtils.isEmpty(pkgName) && Looper.getMainLooper() == Looper.myLooper()) {
            ToastUtils.show(context, R.string.plugin_not_in_plugin_list, 0);
            // 上报插件不在插件列表中
            PluginDeliverUtils.sendAbnormalTag(pkgName);
        }
    }

    public static final String KEY_IS_INVOKE_FROM_USER = "plugin_invoke_from_user";

    /**
     * 生成用户信息
     */
    public static IPCDataCenter.IPCDataUser buildUserInfo() {
        // When passport returns no user info, the record keeps its field defaults. Profile fields
        // are filled only when a login response exists.
        IPCDataCenter.IPCDataUser userInfo = new IPCDataCenter.IPCDataUser();
        CommunicationChannel communication = CommunicationManager.getInstance().getChannel();
        UserInfo un = (UserInfo) communication.request(PassportExBean.obtain(101));
        if (un != null) {
            userInfo.isLogin = un.getUserStatus() == UserInfo.UserStatus.LOGIN;
            Object isVip = communication.request(PassportExBean.obtain(107));
            // The VIP answer counts only if it is a Boolean. Null or any other type gives false.
            userInfo.isVip = (isVip instanceof Boolean) ? ((Boolean) isVip).booleanValue() : false;
            userInfo.authCookie = un.getAuthCookie();
            UserInfo.LoginResponse login = un.getLoginResponse();
            if (login != null) {
                userInfo.userName = login.nickname;
                userInfo.userIcon = login.icon;
                userInfo.phone = login.phone;
                userInfo.userId = login.getUserId();
                userInfo.email = login.email;
                userInfo.accountType = login.accountType;
                userInfo.loginType = login.loginType;
                userInfo.extraInfo = login.extraInfo;
            }
        }
        return userInfo;
    }

}
