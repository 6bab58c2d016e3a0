/*
 * Stores on/off flags for three fixed service ids in shared preferences, behind a global
 * custom-service switch, and spreads each change to other parts of the app. A change comes in
 * through setEnabledForPackage, which maps a package name to an id, or directly through
 * applyServiceState. That method checks the id, stores the flag, trims the cached server order
 * when a service goes from on to off, notifies listeners and the client channel, and saves a
 * comma-separated list of enabled services. Every enabled check reads the global switch first, so
 * with the switch off all services report disabled whatever their own flags say.
 */
package org.velreren.android.plugin.custom_service;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.FileUtils;
import org.velreren.basecore.utils.SharedPreferencesHelper;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.context.AppContext;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.icommunication.CommunicationChannel;
import org.velreren.video.module.icommunication.CommunicationManager;

/**
 * 自定义服务工具类，提供查询进而控制启用自定义服务相关操作
 */
public class CustomServiceController {

    /**
     * notifyListeners calls listeners in the order they were added; duplicates are not filtered,
     * so a listener added twice is called twice.
     */
    public static List<ServiceListener> listeners = new ArrayList<ServiceListener>();

    /**
     * The only keys applyServiceState accepts; the same three ids must appear in
     * isServiceEnabledFor and packageToServiceId for a service to work end to end.
     */
    private static String[] serviceIds = {"1016", "8005", "8003"};


    /** 判断自定义密码是否未设置 */
    public static boolean isPasswordUnset() {
        // Compares against the -1 default passed in, so this is true when no password has been
        // stored.
        return SharedPreferencesHelper.get(AppContext.appContext,
                "KEY_CUSTOM_SERVICE_PWD", -1) == -1;
    }

    /** 判断单个自定义服务是否已开启 */
    public static boolean isServiceEnabledFor(String serviceId) {
        // Unknown ids give false; a null id throws NullPointerException because equals is called
        // on it.
        if(serviceId.equals("1016"))return isQishowEnabled();
        if(serviceId.equals("8005"))return isGamecenterEnabled();
        if(serviceId.equals("8003"))return isAppstoreEnabled();
        return false;
    }

    /** 自定义开关开启，且奇秀开启 */
    public static boolean isQishowEnabled() {
        return isCustomServiceOn() &&
                SharedPreferencesHelper.get(AppContext.appContext, "1016", false);
    }

    /** 自定义开关开启，且游戏中心开启 */
    public static boolean isGamecenterEnabled() {
        return isCustomServiceOn() &&
                SharedPreferencesHelper.get(AppContext.appContext, "8005", false);
    }

    /** 自定义开关开启，且应用商店开启 */
    public static boolean isAppstoreEnabled() {
        return isCustomServiceOn() &&
                SharedPreferencesHelper.get(AppContext.appContext, "8003", false);
    }

    /** 自定义服务开关 */
    public static boolean isCustomServiceOn() {
        // The switch is stored as a string and only the exact value "1" counts as on; the "-1"
        // default means off when nothing is stored.
        return SharedPreferencesHelper.get(AppContext.appContext,
                "KEY_SETTING_CUSTOM_SERVICE", "-1").equals("1");
    }

    private static boolean isValidServiceId(String key) {
        boolean valid = false;
        for (int i = 0; i < serviceIds.length; i++) {
            // TextUtils.equals accepts a null key and simply finds no match.
            if (TextUtils.equals(key, serviceIds[i])) {
                valid = true;
                break;
            }
        }
        return valid;
    }

    public static void setEnabledForPackage(String packageName, boolean enabled) {
        String serviceId = packageToServiceId(packageName);
        // Unknown packages map to "", so the change is dropped without logging.
        if (!TextUtils.isEmpty(serviceId)) {
            applyServiceState(serviceId, enabled);
        }
    }

    private static String packageToServiceId(String packageName) {
        if ("com.iqiyi.ishow".equals(packageName)) {
            return "1016";
        }
        if ("com.velreren.gamecenter".equals(packageName)) {
            return "8005";
        }
        if ("tv.pps.appstore".equals(packageName)) {
            return "8003";
        }
        return "";
    }

    /** 单个服务的启用禁用切换 */
    public static void applyServiceState(String key, boolean isOpen) {
        // Returns before any write, so an invalid key leaves preferences, the cache file and
        // listeners untouched.
        if (!isValidServiceId(key)) {
            DebugLog.i("CustomServiceController", "key ", key, " is invalid");
            return;
        }

        // The flag is written before listeners run and before the filter list is built, so both
        // see the new value.
        persistAndApply(key, isOpen);

        notifyListeners();

        saveFilterChange(buildFilterList());
    }

    private static String buildFilterList() {
        StringBuilder builder = new StringBuilder();
        if (isQishowEnabled()) {
            builder.append("biz_qishow").append(",");
        }
        if (isGamecenterEnabled()) {
            builder.append("biz_gamecenter").append(",");
        }
        if (isAppstoreEnabled()) {
            builder.append("biz_appstore").append(",");
        }
        // Drops the trailing comma, for example Qishow and Appstore enabled gives
        // "biz_qishow,biz_appstore"; nothing enabled gives "".
        return builder.length() > 0 ? builder.substring(0, builder.length() - 1) : "";
    }

    private static void persistAndApply(final String serviceId, final boolean isOpen) {
        updateState(serviceId, isOpen, true);
    }

    private static void updateState(final String serviceId, final boolean isOpen, boolean isPersisted) {
        // Read before the write and includes the global switch, so with the switch off wasOpen is
        // false and the cache is never trimmed.
        final boolean wasOpen = isServiceEnabledFor(serviceId);

        if (isPersisted) {
            SharedPreferencesHelper.set(AppContext.appContext, serviceId, isOpen);
        }

        // True only for an on-to-off change.
        final boolean didVersionChange = wasOpen && !isOpen;
        updateCustomOrderCache(serviceId, didVersionChange);
    }

    private static void updateCustomOrderCache(final String key, boolean custom) {

        String serverCustomOrderStr = FileUtils.readFile(
                FileUtils.getCacheFile(AppContext.appContext,
                        "content_cache", "SERVER_MANAGER_CUSTOM_ORDER"), null);


        // Removes the id from the cached comma list, for example removing "1016" from
        // "8005,1016,8003" gives "8005,8003".
        if (!StringUtils.isEmpty(serverCustomOrderStr) && custom) {
            if (serverCustomOrderStr.contains(key)) {
                if (!serverCustomOrderStr.endsWith(key)) {
                    serverCustomOrderStr = serverCustomOrderStr.replace(key + ",", "");
                } else {
                    serverCustomOrderStr = serverCustomOrderStr.replace(key, "");
                }
            }
        }

        // The file is written back even when no trimming happened.
        FileUtils.writeFile(serverCustomOrderStr,
                FileUtils.getCacheFile(AppContext.appContext,
                        "content_cache", "SERVER_MANAGER_CUSTOM_ORDER").getPath());
    }

    public interface ServiceListener {
        public void onChanged();
    }
    public static void addListener(ServiceListener listener) {
        // Null listeners are ignored.
        if (listener != null) {
            if (listeners == null) {
                listeners = new ArrayList<ServiceListener>();
            }

            listeners.add(listener);
        }
    }

    public static boolean removeListener(ServiceListener listener) {
        if (listener != null && listeners != null) {
            return listeners.remove(listener);
        }

        return false;
    }

    private static void notifyListeners() {
        if (listeners != null) {
            for (ServiceListener l : listeners) {
                if (l != null) {
                    l.onChanged();
                }
            }

            // The channel message is sent only when the listener list is non-null, after every
            // listener has run.
            CommunicationChannel channel = CommunicationManager.getInstance().getClientChannel();
            ClientExBean pushExBean = new ClientExBean(1038);
            if (channel != null) {
                channel.send(pushExBean);
            }
        }
    }

    private static void saveFilterChange(String str) {
        String keyDownloadConfigHelper = "KEY_SERVICE_FILTER_CAHNGE";
        String domainConfigHelper = "DownloadConfigHelper";
        SharedPreferencesHelper.putString(AppContext.appContext, keyDownloadConfigHelper, str, domainConfigHelper);
    }

}
