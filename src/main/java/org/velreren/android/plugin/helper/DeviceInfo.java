/*
 * Collects device diagnostics into a JSON object: build fingerprint, API level, RAM, CPU online
 * and offline ranges, internal storage and two SD card volumes. It returns the object as text with
 * every comma turned into a newline. Memory comes from ActivityManager, or from /proc/meminfo
 * below API 16. CPU ranges are the first line of sysfs files, and storage sizes are delegated to
 * StorageUtils, with a missing StorageItem reported as 0. The other public methods return a reply
 * fetched over plugin IPC and the plugin runtime info as text, and nothing is kept between calls.
 */
package org.velreren.android.plugin.helper;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.plugin.common.PluginDeliverData;
import org.velreren.android.plugin.common.data.PluginKeyValueData;
import org.velreren.android.plugin.ipc.PluginIpcManager;
import org.velreren.basecore.storage.StorageItem;
import org.velreren.basecore.storage.StorageUtils;
import org.velreren.pluginlibrary.utils.PluginRuntimeUtils;

public class DeviceInfo {
    public static String getDeviceInfo(Context mContext) {
        JSONObject json = new JSONObject();
        try {
            // Every value is stored as a string, so numbers come out quoted. If a JSONException
            // occurs, filling stops at that key and the keys already put are still returned.
            json.put("Fingerprint", Build.FINGERPRINT);
            json.put("ApiLevel", String.valueOf(Build.VERSION.SDK_INT));
            json.put("TotalMemory", String.valueOf(getTotalMemory(mContext)));
            json.put("UsedMemory", String.valueOf(getUsedMemory(mContext)));
            json.put("CpuOnline", getCpuOnline());
            json.put("CpuOffline", getCpuOffline());
            json.put("TotalDisk", String.valueOf(getTotalDisk()));
            json.put("UsedDisk", String.valueOf(getUsedDisk()));
            json.put("TotalSdcard", String.valueOf(getTotalSdcard()));
            json.put("UsedSdcard", String.valueOf(getUsedSdcard()));
            json.put("TotalExSdcard", String.valueOf(getTotalExSdcard()));
            json.put("UsedExSdcard", String.valueOf(getUsedExSdcard()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The replacement runs over the whole serialized text, including any comma inside a value,
        // so the result is one key-value pair per line rather than parseable JSON.
        return json.toString().replaceAll(",", "\n");
    }

    /**
     * @return delivery info fetched over IPC, or an empty string if none came back
     */
    public static String getRemoteDeliverInfo() {
        String deliverInfo = "";
        PluginDeliverData pluginInfo = new PluginDeliverData();
        // The request carries a key-value message serialized to JSON as its payload, and the
        // reply's payload gets the same comma-to-newline treatment as getDeviceInfo.
        PluginKeyValueData pluginMsg = new PluginKeyValueData(38);
        pluginInfo.setData(pluginMsg.toJson());
        PluginDeliverData data = PluginIpcManager.getInstance().dispatchDeliverData(pluginInfo);
        // A null reply from the dispatcher leaves the result as the empty string.
        if (null != data) {
            deliverInfo = data.getData().replaceAll(",", "\n");
        }
        return deliverInfo;
    }

    public static String getPluginRuntimeInfo() {
        return PluginRuntimeUtils.getRuntimeInfo().toString();
    }

    /**
     * From API 16 on, the total is MemoryInfo.totalMem in bytes. Below that, the first line of
     * /proc/meminfo is parsed instead, and 0 is returned if the file cannot be read.
     */
    private static long getTotalMemory(Context context) {
        if (Build.VERSION.SDK_INT >= 16) {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            am.getMemoryInfo(mi);
            return mi.totalMem;
        }

        BufferedReader mReader = null;
        try {
            FileReader mFileReader = new FileReader("/proc/meminfo");
            mReader = new BufferedReader(mFileReader, 2 * 1024);
            String totalMemStr = mReader.readLine();
            int start = totalMemStr.indexOf("MemTotal:");
            // Stripping every non-digit from a line such as "MemTotal: 2048000 kB" leaves 2048000,
            // and multiplying by 1024L turns kB into bytes as a long, giving 2097152000.
            return Integer.parseInt(totalMemStr.substring(start).replaceAll(
                    "\\D+", ""))
                    * 1024L;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (mReader != null) {
                try {
                    mReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    private static long getUsedMemory(Context context) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        am.getMemoryInfo(mi);
        // Used memory is the total minus availMem, both in bytes; for example, 4 GB total with 1.5
        // GB available gives 2.5 GB used.
        return getTotalMemory(context) - mi.availMem;

    }

    private static long getTotalDisk() {
        return StorageUtils.getTotalInternalSize();
    }

    private static long getUsedDisk() {
        // Used internal space is the StorageUtils total minus its available size, read in two
        // separate calls.
        return StorageUtils.getTotalInternalSize() - StorageUtils.getAvailableInternalSize();
    }

    private static long getTotalSdcard() {
        return StorageUtils.getTotalSdcardSize();
    }

    private static long getUsedSdcard() {
        StorageItem info = StorageUtils.getSdcardInfo();
        // A null StorageItem yields 0 instead of throwing.
        return info == null ? 0 : info.getTotalSize() - info.getAvailableSize();
    }

    private static long getTotalExSdcard() {
        // Total and used for the external card each fetch the StorageItem separately, so one
        // report reads it twice.
        StorageItem info = StorageUtils.getExternalSdcardInfo();
        return info == null ? 0 : info.getTotalSize();
    }

    private static long getUsedExSdcard() {
        StorageItem info = StorageUtils.getExternalSdcardInfo();
        return info == null ? 0 : info.getTotalSize() - info.getAvailableSize();
    }

    private static String getCpuOnline() {
        BufferedReader mReader = null;
        try {
            FileReader mFileReader = new FileReader("/sys/devices/system/cpu/online");
            mReader = new BufferedReader(mFileReader, 2 * 1024);
            // The first line is returned as is, typically a range list such as "0-7". An empty
            // file makes readLine return null, and JSONObject.put with a null value leaves the key
            // out.
            String totalCpuStr = mReader.readLine();
            return totalCpuStr;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (mReader != null) {
                try {
                    mReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    /**
     * Mirrors getCpuOnline for the offline CPU list, returning "" if the file cannot be opened or
     * read.
     */
    private static String getCpuOffline() {
        BufferedReader mReader = null;
        try {
            FileReader mFileReader = new FileReader("/sys/devices/system/cpu/offline");
            mReader = new BufferedReader(mFileReader, 2 * 1024);
            String totalCpuStr = mReader.readLine();
            return totalCpuStr;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (mReader != null) {
                try {
                    mReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }
}
