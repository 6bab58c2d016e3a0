/*
 * Builds a user-facing failure text for a plugin instance from its state and error code. A
 * download-failed state and an install-failed state each map groups of codes to a text. Some
 * groups also check the network or free internal storage to choose between two texts. Any other
 * state gives an empty string.
 */
package org.velreren.android.plugin.errors;

import android.content.Context;

import org.velreren.android.plugin.helper.PluginEnvironment;
import org.velreren.basecore.storage.StorageUtils;
import org.velreren.video.module.plugincenter.exbean.state.DownloadFailedState;
import org.velreren.video.module.plugincenter.exbean.state.InstallFailedState;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

public class PluginErrorMessage {
    /**
     * The result starts empty and is only replaced inside the two failed-state branches, so
     * callers get "" for a plugin that is not in either failed state.
     */
    public static String getFailureMessage(Context context, OnLineInstance instance){
        String message = "";
        int errorCode = instance.errorCode;
        if(instance.mPluginState instanceof DownloadFailedState) {
            switch(errorCode){
                case 10005:
                case 10010:
                case 10012:
                case 10013:
                case 10014:
                case 10015:
                case 10016:
                    // Checked when the method is called, so the same code gives a no-connection
                    // text while offline and a network-error text otherwise.
                    if (PluginEnvironment.isNetworkOff()) {
                        message = "下载失败, " + "网络无连接，请连接网络后重试";
                    } else {
                        message = "下载失败, " + "当前网络发生异常，请尝试切换网络后重试";
                    }
                    break;
                case 10000:
                case 10003:
                case 10004:
                case 10007:
                case 10009:
                case 10011:
                    // Free storage is read live, so the same code can give a disk-space text or a
                    // generic retry text.
                    if (isStorageInsufficient()) {
                        message = "下载失败, " + "设备磁盘空间不足，请清理部分缓存后重试";
                    } else {
                        message = "下载失败, " + "请稍后重试";
                    }
                    break;
                case 10019:
                case 10020:
                case 10021:
                    if (PluginEnvironment.isNetworkOff()) {
                        message = "下载失败, " + "网络无连接，请连接网络后重试";
                    } else {
                        message = "下载失败, " + "当前网络发生异常，请尝试切换网络后重试";
                    }
                    break;
                // Download codes not listed above still get a generic retry text rather than an
                // empty string.
                default:
                    message = "下载失败, " + "出现异常，请尝试切换网络后重试";
                    break;
            }
        } else if(instance.mPluginState instanceof InstallFailedState) {
            switch(errorCode){
                case 4000:
                case 4001:
                case 4005:
                case 4100:
                case 4200:
                    message = "安装失败, " + "安装包丢失，请重新下载安装";
                    break;
                case 4006:
                case 4007:
                case 4010:
                case 4011:
                    message = "安装失败, " + "安装包异常，请尝试切换网络重试或者提交反馈";
                    break;
                case 4002:
                case 4003:
                case 4004:
                case 4008:
                case 4009:
                    // For example, code 4008 with 20 MB free gives the disk-space text, and with
                    // 500 MB free it gives the disk I/O text.
                    if (isStorageInsufficient()) {
                        message = "安装失败, " + "设备磁盘空间不足，请清理部分缓存后重试";
                    } else {
                        message = "安装失败, " + "磁盘IO异常，请稍后重试";
                    }
                    break;
                default:
                    message = "安装失败, " + "请稍后重试";
                    break;
            }
        }
        return message;
    }

    /**
       * 判断设备可用空间是否不足 30MB
       */
    private static boolean isStorageInsufficient() {
        // 30 * 1024 * 1024 is 31,457,280 bytes, and the comparison is inclusive, so exactly that
        // much free space still counts as insufficient.
        return (StorageUtils.getAvailableInternalSize() <= 30 * 1024 * 1024);
    }
}
