/*
 * Builds HTTP GET URLs for report objects and provides login, VIP and device lookups used in those
 * reports. A report class's MessageAnnotation supplies the base URL, an encode flag and a name.
 * The name selects which common parameters go into a shared HashMap. The map is filled in a fixed
 * order: the user parameters from addBizParamsSync, then the object's own fields read by
 * reflection, then the name-specific device and app parameters. hashmapToUrl then joins the map
 * onto the base URL. constructGetUrl does all of this on the calling thread and returns the URL;
 * constructGetUrlNew moves the later steps to MessageDelivery's single-thread pool when called on
 * the main looper and hands the result to a callback.
 */
package org.velreren.android.corejar.deliver;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.deliver.anno.HideAnnotation;
import org.velreren.android.corejar.deliver.anno.MessageAnnotation;
import org.velreren.android.corejar.deliver.miui.MIUIUtils;
import org.velreren.basecore.cache.NewUserStore;
import org.velreren.basecore.feature.CardFeatureFlags;
import org.velreren.basecore.utils.DeviceUtils;
import org.velreren.basecore.utils.ExceptionLogger;
import org.velreren.basecore.utils.NetworkInfoUtils;
import org.velreren.basecore.utils.ScreenUtils;
import org.velreren.basecore.utils.SharedPreferencesHelper;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.context.AppContext;
import org.velreren.context.constants.AppKeys;
import org.velreren.context.device.DeviceInfoHelper;
import org.velreren.context.device.DeviceTypeChecker;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.CommunicationChannel;
import org.velreren.video.module.icommunication.CommunicationManager;

public class DeliverHelper {
    private static final String TAG = "MessageDelivery";

    /**
     * Receives the finished URL from constructGetUrlNew, on whichever thread ran the build: a pool
     * thread when the request came from the main thread, otherwise the caller's own thread.
     */
    public interface ConstructUrlCallback {
        void onConstruct(String url);
    }

    /**
     * Does nothing for a null object, and the callback is never invoked then. When the build
     * throws, the exception is logged and the callback is also skipped, so callers must not wait
     * on it unconditionally; cb itself may be null.
     */
    public static void constructGetUrlNew(Context context, Object object, ConstructUrlCallback cb) {
        if (null == object)
            return;

        try {
            boolean isEncode = true;
            String requestUrl = null;
            String name = "";
            // 获取类中的MessageAnnotation注解
            if (object.getClass().isAnnotationPresent(MessageAnnotation.class)) {
                MessageAnnotation annotation = object.getClass().getAnnotation(MessageAnnotation.class);
                if (null != annotation) {
                    isEncode = annotation.isEncode();
                    requestUrl = annotation.requestUrl();
                    name = annotation.name();
                    DebugLog.log(TAG, "requestUrl =", requestUrl);
                    DebugLog.log(TAG, "name =", name);
                }
            }
            // Filled on the calling thread before the handoff, then owned only by the pool task,
            // so the caller must not touch it after this method returns.
            final HashMap<String, String> hashmap = new HashMap<>();
            // 分类添加同步的业务参数
            addBizParamsSync(name, hashmap);
            // Reflection, device queries and preference reads are kept off the main thread; any
            // other thread builds inline, and cb runs before this method returns.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                final String finalName = name;
                final boolean finalIsEncode = isEncode;
                final String finalRequestUrl = requestUrl;
                MessageDelivery.getInstance().singlePool.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Exceptions thrown on the pool thread are logged here, because
                            // nothing else would observe them.
                            constructGetUrlAsync(context, object, finalName, finalIsEncode, finalRequestUrl, hashmap, cb);
                        } catch (Exception e) {
                            ExceptionLogger.log(e);
                        }
                    }
                });
            } else {
                constructGetUrlAsync(context, object, name, isEncode, requestUrl, hashmap, cb);
            }
        } catch (Exception exception) {
            ExceptionLogger.log(exception);
        }
    }

    /**
     * Runs the field and name-specific steps in that order, so a common parameter put by
     * addBizParamsAsync replaces an object field of the same key.
     */
    private static void constructGetUrlAsync(
            Context context, Object object, String name,
            boolean isEncode, String requestUrl,
            HashMap<String, String> hashmap,
            ConstructUrlCallback cb) {
        // 将投递对象的属性加到hashmap中
        addFieldParamsAsync(object, isEncode, hashmap);
        addBizParamsAsync(name, context, hashmap);
        String constructUrl = hashmapToUrl(requestUrl, hashmap);
        DebugLog.log(TAG, "object构建投递地址:", constructUrl);
        if (null != cb) {
            cb.onConstruct(constructUrl);
        }
    }

    /**
     * 根据投递对象构建get URL
     */
    public static String constructGetUrl(Context context, Object object) {
        // Returns null for a null object but the empty string when building fails, because
        // constructUrl starts as "" and the catch block leaves it unchanged.
        if (null == object)
            return null;

        String constructUrl = "";
        try {
            boolean isEncode = true;
            String requestUrl = null;
            String name = "";
            // 获取类中的MessageAnnotation注解
            if (object.getClass().isAnnotationPresent(MessageAnnotation.class)) {
                MessageAnnotation annotation = object.getClass().getAnnotation(MessageAnnotation.class);
                if (null != annotation) {
                    isEncode = annotation.isEncode();
                    requestUrl = annotation.requestUrl();
                    name = annotation.name();
                    DebugLog.log(TAG, "requestUrl =", requestUrl);
                    DebugLog.log(TAG, "name =", name);
                }
            }
            // Steps run in the same order as constructGetUrlNew, so a field named ppid would
            // replace the user id put just before it.
            HashMap<String, String> hashmap = new HashMap<>();
            // 分类添加同步的业务参数
            addBizParamsSync(name, hashmap);
            // 将投递对象的属性加到hashmap中
            addFieldParamsAsync(object, isEncode, hashmap);
            addBizParamsAsync(name, context, hashmap);
            constructUrl = hashmapToUrl(requestUrl, hashmap);
            DebugLog.log(TAG, "object构建投递地址:", constructUrl);
        } catch (Throwable throwable) {
            ExceptionLogger.log(throwable);
        }
        return constructUrl;
    }

    /**
     * Adds only the user-related values, since getUserId can be read cheaply before any thread
     * switch. share_qos adds nothing, and a name not listed falls into the final branch and gets
     * ppid. The name must be non-null, because equals is called on it.
     */
    private static void addBizParamsSync(String name, HashMap<String, String> hashmap) {
        // 添加属性值之前需要添加的公共参数
        if (name.equals("dragon_qos")) {
            hashmap.put("", DeliverHelper.getUserId());
        } else if (name.equals("dragon_crash_qos")) {
            hashmap.put("", DeliverHelper.getUserId());
        } else if (name.equals("download_qos")) {
            hashmap.put("", DeliverHelper.getUserId());
        } else if (name.equals("traffic")) {
            hashmap.put("", DeliverHelper.getUserId());
        } else if (name.equals("file_download")) {
            hashmap.put("", DeliverHelper.getUserId());
        } else if (name.equals("pingback_qos")) {
            hashmap.put("", DeliverHelper.getUserId());
            hashmap.put("", DeliverHelper.getVIPLevel());
        } else if (name.equals("")) {
            hashmap.put("ppid", DeliverHelper.getUserId());
        } else if (name.equals("share_qos")) {
            // share_qos不添加用户参数
        } else if (name.equals("")) {
            hashmap.put("", DeliverHelper.getUserId());
        } else if (name.equals("") || name.equals("ybcontroller_qos")) {
            hashmap.put("", DeliverHelper.getUserId());
        } else if ("push_app_store_activity".equals(name)) {
            hashmap.put("ppid", DeliverHelper.getUserId());
        } else if ("plugin_reader".equals(name)) {
            hashmap.put("", DeliverHelper.getUserId());
        } else {
            hashmap.put("ppid", DeliverHelper.getUserId());
        }
    }

    /**
     * Chooses one set of device and app parameters by report name. share_qos shares the dragon
     * set, and any unlisted name gets the qos set.
     */
    private static void addBizParamsAsync(String name, Context context, HashMap<String, String> hashmap) {
        // 添加属性值之前需要添加的公共参数
        if (name.equals("dragon_qos")) {
            DeliverHelper.addDragonPublicParams(context, hashmap);
        } else if (name.equals("dragon_crash_qos")) {
            DeliverHelper.addDragonCrashPublicParams(context, hashmap);
        } else if (name.equals("download_qos")) {
            DeliverHelper.addDownloadPublicParams(context, hashmap);
        } else if (name.equals("traffic")) {
            DeliverHelper.addTrafficPublicParams(context, hashmap);
        } else if (name.equals("file_download")) {
            DeliverHelper.addUniversalDownloaderPublicParams(context, hashmap);
        } else if (name.equals("pingback_qos")) {
            DeliverHelper.addClickPublicParams(context, hashmap);
        } else if (name.equals("")) {
            DeliverHelper.addQosPublicParams(context, hashmap);
        } else if (name.equals("share_qos")) {
            DeliverHelper.addDragonPublicParams(context, hashmap);
        } else if (name.equals("")) {
            DeliverHelper.addYBPublicParams(context, hashmap);
        } else if (name.equals("") || name.equals("ybcontroller_qos")) {
            DeliverHelper.addYBMorePublicParams(context, hashmap, name.equals(""));
        } else if ("push_app_store_activity".equals(name)) {
            DeliverHelper.addPushAppstoreParams(context, hashmap);
        } else if ("plugin_reader".equals(name)) {
            DeliverHelper.addReaderPublicParams(context, hashmap);
        } else {
            // 默认为qos
            DeliverHelper.addQosPublicParams(context, hashmap);
        }
    }

    /**
     * Copies every field declared directly on the object's class, excluding inherited fields and
     * any field marked HideAnnotation, into the map keyed by field name. Each value must be a
     * String.
     */
    private static void addFieldParamsAsync(Object object, boolean isEncode, HashMap<String, String> hashmap) {
        try {
            Field[] f = object.getClass().getDeclaredFields();
            StringBuilder field_log = null;
            if (DebugLog.isDebug()) {
                field_log = new StringBuilder("[");
            }
            for (int i = 0; i < f.length; i++) {
                // Lets private fields be read; without it get would throw IllegalAccessException.
                f[i].setAccessible(true);
                if (!f[i].isAnnotationPresent(HideAnnotation.class)) {
                    // A field of any other type throws ClassCastException here, which aborts the
                    // whole URL build.
                    String fieldValue = (String) f[i].get(object);
                    // Null fields are sent as an empty value rather than skipped, so the key still
                    // appears in the URL.
                    if (null == fieldValue) {
                        fieldValue = "";
                    } else if (null != field_log) {
                        field_log.append(" , " + f[i].getName() + " = " + fieldValue);
                    }
                    // Encoding happens here because hashmapToUrl appends values verbatim.
                    if (isEncode) {
                        if ("".equals(f[i].getName())) {
                            fieldValue = StringUtils.encodeStrict(fieldValue);
                        } else {
                            fieldValue = StringUtils.encode(fieldValue);
                        }
                    }
                    hashmap.put(f[i].getName(), fieldValue);
                }
            }
            if (null != field_log) {
                DebugLog.log(TAG, field_log.append("]").toString());
            }
        } catch (Throwable throwable) {
            // Rethrows the original throwable without wrapping and without a throws clause;
            // callers catch it in their own handlers.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * 添加qos的公共参数
     *
     * @param hashmap 需要添加参数的HashMap
     */
    public static void addQosPublicParams(Context context, HashMap<String, String> hashmap) {
        // Returns silently on null input, leaving the map without these keys.
        if (null == hashmap || null == context)
            return;

        DebugLog.log(TAG, "addQosPublicParams");
        // The pad flag from CardFeatureFlags, not the screen check, selects the platform value.
        if (CardFeatureFlags.isPad()) {
            hashmap.put("", "Gpad");
        } else {
            hashmap.put("", "GPhone");
        }
        hashmap.put("", AppContext.getQiyiId(context));
        final String mkey = AppKeys.MKEY;
        hashmap.put("", mkey);
        String mApkCurrentGrayVersion = "";
        if (TextUtils.isEmpty(mApkCurrentGrayVersion)) {
            hashmap.put("",
                    AppContext.getAppVersion(context));
        } else {
            hashmap.put("", mApkCurrentGrayVersion);
            DebugLog.log(TAG, "灰度版本号为 = ", mApkCurrentGrayVersion);
        }
        // When MIUIUtils.isMIUI() is true, the OS version becomes getVersionName() joined with the
        // MIUI version by an underscore.
        if (MIUIUtils.isMIUI()) {
            hashmap.put("",
                    DeviceUtils.getVersionName() + "_" + MIUIUtils.getKeyMiuiVersion());// miui系统,取miui version
        } else {
            hashmap.put("", DeviceUtils.getVersionName());
        }
        // The model name is encoded because it can hold spaces or other characters that are not
        // valid in a query string.
        hashmap.put("", StringUtils.encode(DeviceUtils.getModelName()));
        hashmap.put("net", NetworkInfoUtils.getNetType(context));
        hashmap.put("", DeviceInfoHelper.getDeviceInfo(context));
    }

    /**
     * Put public params into hashmap for push app store activity
     */
    public static void addPushAppstoreParams(Context context, HashMap<String, String> hashmap) {
        if (null == hashmap || null == context)
            return;

        DebugLog.log(TAG, "addPushAppstoreParams");
        hashmap.put("", AppContext.getQiyiId(context));
        hashmap.put("", "22");
        final String mkey = AppKeys.MKEY;
        hashmap.put("", mkey);
        String mApkCurrentGrayVersion = "";
        if (TextUtils.isEmpty(mApkCurrentGrayVersion)) {
            hashmap.put("", AppContext.getAppVersion(context));
            DebugLog.log(TAG, "灰度版本号为 = null");
        } else {
            hashmap.put("", mApkCurrentGrayVersion);
            DebugLog.log(TAG, "灰度版本号为 = ", mApkCurrentGrayVersion);
        }
        if (MIUIUtils.isMIUI()) {
            hashmap.put("",
                    DeviceUtils.getVersionName() + "_" + MIUIUtils.getKeyMiuiVersion());// miui系统,取miui version
        } else {
            hashmap.put("", DeviceUtils.getVersionName());
        }
        hashmap.put("", StringUtils.encode(DeviceUtils.getModelName()));
        hashmap.put("net", NetworkInfoUtils.getNetType(context));
        hashmap.put("", DeviceInfoHelper.getDeviceInfo(context));
    }

    /**
     * 添加dragon的公共参数
     *
     * @param hashmap 需要添加参数的HashMap
     */
    public static void addDragonPublicParams(Context context, HashMap<String, String> hashmap) {
        if (null == hashmap || null == context)
            return;

        DebugLog.log(TAG, "addDragonPublicParams");
        if (CardFeatureFlags.isPad()) {
            hashmap.put("", "2");
            hashmap.put("", "21");
            hashmap.put("", "212");
        } else {
            // On the non-pad path, DeviceTypeChecker.isTablet chooses between "2" and "202".
            hashmap.put("", DeviceTypeChecker.isTablet(context) ? "2" : "202");
            hashmap.put("", "22");
            hashmap.put("", "222");
        }
        hashmap.put("", AppContext.getQiyiId(context));
        final String mkey = AppKeys.MKEY;
        hashmap.put("mkey", mkey);
        String mApkCurrentGrayVersion = "";
        if (TextUtils.isEmpty(mApkCurrentGrayVersion)) {
            hashmap.put("", AppContext.getAppVersion(context));
            DebugLog.log(TAG, "灰度版本号为 = null");
        } else {
            hashmap.put("", mApkCurrentGrayVersion);
            DebugLog.log(TAG, "灰度版本号为 = ", mApkCurrentGrayVersion);
        }
        if (MIUIUtils.isMIUI()) {
            hashmap.put("",
                    DeviceUtils.getVersionName() + "_" + MIUIUtils.getKeyMiuiVersion());// miui系统,取miui version
        } else {
            hashmap.put("", DeviceUtils.getVersionName());
        }
        hashmap.put("", StringUtils.encode(DeviceUtils.getModelName()));
        hashmap.put("net", NetworkInfoUtils.getNetType(context));
        hashmap.put("", DeviceInfoHelper.getDeviceInfo(context));
        // Build.BRAND is encoded for the same reason as the model name.
        hashmap.put("brand", StringUtils.encode(Build.BRAND));
        // The mod value comes from getAreaMode, so it depends on a stored preference and the
        // screen type.
        String key_mod = getAreaMode(context);
        hashmap.put("mod", key_mod);
    }

    /**
     * 添加dragonerror的公共参数
     *
     * @param hashmap 需要添加参数的HashMap
     */
    public static void addDragonCrashPublicParams(Context context, HashMap<String, String> hashmap) {
        if (null == hashmap || null == context)
            return;

        DebugLog.log(TAG, "addDragonPublicParams");
        if (CardFeatureFlags.isPad()) {
            hashmap.put("", "2");
            hashmap.put("", "21");
            hashmap.put("", "212");
        } else {
            hashmap.put("", DeviceTypeChecker.isTablet(context) ? "2" : "202");
            hashmap.put("", "22");
            hashmap.put("", "222");
        }
        hashmap.put("", AppContext.getQiyiId(context));
        final String mkey = AppKeys.MKEY;
        hashmap.put("mkey", mkey);
        if (MIUIUtils.isMIUI()) {
            hashmap.put("",
                    DeviceUtils.getVersionName() + "_" + MIUIUtils.getKeyMiuiVersion());// miui系统,取miui version
        } else {
            hashmap.put("", DeviceUtils.getVersionName());
        }
        hashmap.put("", StringUtils.encode(DeviceUtils.getModelName()));
        hashmap.put("net", NetworkInfoUtils.getNetType(context));
        hashmap.put("", DeviceInfoHelper.getDeviceInfo(context));
    }

    /**
     * 添加download的公共参数
     *
     * @param hashmap 需要添加参数的HashMap
     */
    public static void addDownloadPublicParams(Context context, HashMap<String, String> hashmap) {
        if (null == hashmap || null == context)
            return;

        if (CardFeatureFlags.isPad()) {
            hashmap.put("", "");
        } else {
            // The three values are packed into one string, for example "202_22_222" on a phone and
            // "2_22_222" on a tablet.
            hashmap.put("", (DeviceTypeChecker.isTablet(context) ? "2" : "202") + "_22_222");
        }
        hashmap.put("", AppContext.getQiyiId(context));
        hashmap.put("", AppContext.getAppVersion(context));

        hashmap.put("", DeviceUtils.getVersionName());

        hashmap.put("", StringUtils.encode(DeviceUtils.getModelName()));
        hashmap.put("mkey", AppKeys.MKEY);
        hashmap.put("net", NetworkInfoUtils.getNetType(context));
        hashmap.put("", DeviceInfoHelper.getDeviceInfo(context));
    }

    /**
     * Put public params into hashmap for traffic
     */
    public static void addTrafficPublicParams(Context context, HashMap<String, String> hashmap) {
        if (null == hashmap || null == context)
            return;

        if (CardFeatureFlags.isPad()) {
            hashmap.put("", "");
        } else {
            hashmap.put("", (DeviceTypeChecker.isTablet(context) ? "2" : "202") + "_22_222");
        }
        hashmap.put("", AppContext.getQiyiId(context));
        hashmap.put("", AppContext.getAppVersion(context));
        hashmap.put("net_type", NetworkInfoUtils.getNetType(context));
        // tickcnt is wall-clock milliseconds taken when the parameters are built, not when the
        // request is sent.
        hashmap.put("tickcnt", String.valueOf(System.currentTimeMillis()));
    }

    /**
     * 添加UniversalDownloader的公共参数
     *
     * @param hashmap 需要添加参数的HashMap
     */
    public static void addUniversalDownloaderPublicParams(Context context, HashMap<String, String> hashmap) {
        if (null == hashmap || null == context)
            return;

        if (CardFeatureFlags.isPad()) {
            hashmap.put("", "");
        } else {
            hashmap.put("", (DeviceTypeChecker.isTablet(context) ? "2" : "202") + "_22_222");
        }
        hashmap.put("", AppContext.getAppVersion(context));
        hashmap.put("", AppContext.getQiyiId(context));
        hashmap.put("", DeviceUtils.getVersionName());
        hashmap.put("ua_model", StringUtils.encode(DeviceUtils.getModelName()));
        hashmap.put("net_work", NetworkInfoUtils.getNetType(context));
    }

    /**
     * 添加click的公共参数
     *
     * @param hashmap 需要添加参数的HashMap
     */
    public static void addClickPublicParams(Context context, HashMap<String, String> hashmap) {
        if (null == hashmap || null == context)
            return;

        if (CardFeatureFlags.isPad()) {
            hashmap.put("", "");
        } else {
            hashmap.put("", (DeviceTypeChecker.isTablet(context) ? "2" : "202") + "_22_222");
        }
        hashmap.put("", AppContext.getQiyiId(context));
        hashmap.put("", AppContext.getAppVersion(context));
        hashmap.put("mkey", AppKeys.MKEY);
        // stime and the later Date value are read separately, so they can differ by a few
        // milliseconds.
        String currentTimestamp = "" + System.currentTimeMillis();
        hashmap.put("stime", currentTimestamp);
        hashmap.put("", DeviceInfoHelper.getDeviceInfo(context));

        String areaKey = getAreaMode(context);
        hashmap.put("mod", areaKey);
        String currentTime = String.valueOf(new Date().getTime());
        hashmap.put("", currentTime);
        // Adds the current MessageDelivery session id, so clicks can be grouped by session.
        hashmap.put("",
                MessageDelivery.getInstance().getSessionId());
    }

    /**
     * 添加reader的公共参数
     *
     * @param hashmap 需要添加参数的HashMap
     */
    public static void addReaderPublicParams(Context context, HashMap<String, String> hashmap) {
        // There is no null check here, so context and hashmap must be non-null; the pad path sends
        // getQiyiId and the other path sends the device id.
        if (CardFeatureFlags.isPad()) {
            hashmap.put("", "");
            hashmap.put("", AppContext.getQiyiId(context));
        } else {
            hashmap.put("", (DeviceTypeChecker.isTablet(context) ? "2" : "202")
                    + "_22_222");
            hashmap.put("", AppContext.getDeviceId(context));
        }
        hashmap.put("", AppContext.getAppVersion(context));
        hashmap.put("mkey", AppKeys.MKEY);
    }

    /**
     * 添加YB的公共参数
     *
     * @param hashmap 需要添加参数的HashMap
     */
    public static void addYBPublicParams(Context context, HashMap<String, String> hashmap) {
        if (null == hashmap || null == context)
            return;

        // Fixed values only; the device id and the encoded model from getDeviceModel are the
        // device-specific parts.
        hashmap.put("", "11");
        if (CardFeatureFlags.isPad()) {
            hashmap.put("", "2");
            hashmap.put("", "21");
            hashmap.put("", "212");
        } else {
            hashmap.put("", "2");
            hashmap.put("", "22");
            hashmap.put("", "222");
        }
        hashmap.put("", "3900");
        hashmap.put("ybid", "");
        hashmap.put("deviceid", AppContext.getDeviceId(context));
        hashmap.put("", "");
        hashmap.put("ua_model",
                StringUtils.encode(DeviceUtils.getDeviceModel()));
        hashmap.put("", DeviceInfoHelper.getDeviceInfo(context));
    }

    /**
     * 添加YBMore的公共参数
     *
     * @param hashmap 需要添加参数的HashMap
     */
    public static void addYBMorePublicParams(Context context, HashMap<String, String> hashmap, boolean isSimpleMode) {
        // Needs non-null context and hashmap, because there is no early return.
        if (CardFeatureFlags.isPad()) {
            hashmap.put("", "");
        } else {
            hashmap.put("", (DeviceTypeChecker.isTablet(context) ? "2" : "202") + "_22_222");
        }
        hashmap.put("", "");
        // isSimpleMode comes from addBizParamsAsync as a test on the report name and selects
        // action "3" when true, otherwise "4".
        hashmap.put("action", isSimpleMode ? "3" : "4");
        hashmap.put("", AppContext.getQiyiId(context));
        hashmap.put("", AppContext.getAppVersion(context));
        hashmap.put("imei", AppContext.getDeviceId(context));
        hashmap.put("", DeviceInfoHelper.getDeviceInfo(context));
        hashmap.put("ua_model", StringUtils.encode(DeviceUtils.getDeviceModel()));
    }

    /**
     * 将hashmap转换成url
     *
     * @param requestUrl_prefix url前缀
     * @param hashmap           需要转换的hashmap
     * @return 返回url字符串
     */
    public static String hashmapToUrl(String requestUrl_prefix, HashMap<String, String> hashmap) {
        if (null != hashmap) {
            StringBuilder sb = new StringBuilder(requestUrl_prefix);
            // A prefix that already carries a query string is continued with '&' instead of
            // starting a second '?'.
            if (requestUrl_prefix.contains("?")) {
                sb.append('&');
            } else {
                sb.append('?');
            }
            for (Map.Entry<String, String> entry : hashmap.entrySet()) {
                String key = entry.getKey().toString();
                // Values are not encoded here; null and empty values both become an empty value
                // after '='.
                String val = TextUtils.isEmpty(entry.getValue()) ? "" : entry.getValue().toString();
                sb.append(key).append('=').append(val).append('&');
            }
            sb.deleteCharAt(sb.length() - 1);
            requestUrl_prefix = sb.toString();
        }
        return requestUrl_prefix;
    }

    /**
     * qos私参getAreaMode字段值
     */
    public static String getAreaMode(Context context) {
        // Picks the mod value on two conditions: whether the stored int AREA_MODE_TAIWAN equals 1
        // (missing reads as -1), and isSimple.
        String key_mod;
        if (SharedPreferencesHelper.getInt(context, "AREA_MODE_TAIWAN", -1) == 1) {
            key_mod = isSimple(context) ? "" : "";
        } else {
            key_mod = isSimple(context) ? "" : "";
        }
        return key_mod;
    }

    /**
     * 是否为简单模式
     *
     * @return true：简单模式，否则为普通模式
     */
    public static boolean isSimple(Context context) {
        // Simple mode means any screen that ScreenUtils does not report as a pad.
        return !ScreenUtils.isPad(context);
    }

    /**
     * Returns null when the channel returns nothing, the login response is missing, or the request
     * or cast throws; callers must null-check the result.
     */
    public static UserInfo.LoginResponse getUserInfo() {
        try {
            UserInfo userInfo = (UserInfo) CommunicationManager.getInstance().getChannel().request(PassportExBean.obtain(101));
            if (userInfo != null && userInfo.getLoginResponse() != null) {
                return userInfo.getLoginResponse();
            }
        } catch (Exception e) {
            DebugLog.e(TAG, new Object[]{"getUserInfo exception:", e.getMessage()});
            ExceptionLogger.log(e);
        }
        return null;
    }

    /**
     * The cached id from MessageDelivery is used when the optimize switch is on, which is its
     * default; otherwise a synchronous channel request is made. Nothing is caught here, so a
     * failure reaches the URL builders' handlers.
     */
    public static String getUserId() {
        if (DeliverOptimize.isDeliverOptimizeEnable()) {
            return MessageDelivery.getInstance().cacheData.getCurUserId();
        } else {
            return (String) CommunicationManager.getInstance().getChannel().request(PassportExBean.obtain(103));
        }
    }

    /**
     * 获取用户登录状态
     */
    public static UserInfo.UserStatus getUserStatus() {
        // Falls back to LOGOUT on a null result or any exception, so callers never get null.
        try {
            UserInfo userInfo = (UserInfo) CommunicationManager.getInstance().getChannel().request(PassportExBean.obtain(101));
            if (userInfo != null) {
                return userInfo.getUserStatus();
            }
        } catch (Exception e) {
            ExceptionLogger.log(e);
        }
        return UserInfo.UserStatus.LOGOUT;
    }

    /**
     * 获取登录vip等级
     *
     * @return vip等级
     */
    public static String getVIPLevel() {
        // The four flags are all requested before the login check. If any reply is null, unboxing
        // throws, and the method returns "-1". Priority is logout, then 108, 111, 113, 112. For
        // example, a logged-in user with flags 111 and 113 both true gets "2", and one with no
        // flag set gets "1".
        String vipLevel = "-1";
        try {
            CommunicationChannel channel = CommunicationManager.getInstance().getChannel();
            boolean isVipUer = (Boolean) channel.request(PassportExBean.obtain(111));
            boolean isBusinessUer = (Boolean) channel.request(PassportExBean.obtain(112));
            boolean isDrama = (Boolean) channel.request(PassportExBean.obtain(108));
            boolean isPlatinum = (Boolean) channel.request(PassportExBean.obtain(113));
            if (getUserStatus() == UserInfo.UserStatus.LOGOUT) {
                vipLevel = "-1";
            } else if (isDrama) {
                vipLevel = "3";
            } else if (isVipUer) {
                vipLevel = "2";
            } else if (isPlatinum) {
                vipLevel = "0";
            } else if (isBusinessUer) {
                vipLevel = "4";
            } else {
                vipLevel = "1";
            }
        } catch (Exception e) {
            ExceptionLogger.log(e);
        }
        return vipLevel;
    }

    /**
     * Returns 0 both when the preference is unset and when reading it throws.
     */
    public static int getPingbackOrderStatus() {
        int pingbackOrderStatus = 0;
        try {
            pingbackOrderStatus = SharedPreferencesHelper.getInt(AppContext.appContext, "SP_TRAFFIC_PINGBACK_ORDER_STATUS", 0);
        } catch (Exception e) {
            ExceptionLogger.log(e);
        }
        DebugLog.log("SettingFlow", "getPingbackOrderStatus:", String.valueOf(pingbackOrderStatus));
        return pingbackOrderStatus;
    }

    /**
     * 获取登录状态
     */
    public static boolean isLogin() {
        // Unboxing throws NullPointerException to the caller if the channel returns null; no
        // default is applied.
        return (Boolean) CommunicationManager.getInstance().getChannel().request(PassportExBean.obtain(100));
    }

    /**
     * 获取VIP是否有效
     */
    public static boolean isVipValid() {
        // Same unboxing rule as isLogin: a null reply throws instead of returning false.
        return (Boolean) CommunicationManager.getInstance().getChannel().request(PassportExBean.obtain(107));
    }

    /**
     * Returns "1" when no cache map exists, and null when the map lacks "isnew".
     */
    public static String isNew(Context context) {
        HashMap<String, String> isNewMap = NewUserStore.getCache(context);
        String isnew = (isNewMap == null) ? "1" : isNewMap.get("isnew");
        // Overwrites the cache after every read, on both branches, so later calls see whatever the
        // store returns for the cleared value.
        NewUserStore.setCache(context, "");
        return isnew;
    }


    /**
     * 获取设备指纹
     */
    public static String getDfp(Context c) {
        // Returns "" if the fingerprint request throws, but it can return null if the channel
        // answers with null.
        String dfp = "";
        try {
            FingerPrintExBean exBean = new FingerPrintExBean(102);
            exBean.context = c;
            dfp = (String) CommunicationManager.getInstance().getFingerPrintChannel().request(exBean);
        } catch (Exception e) {
            ExceptionLogger.log(e);
        }
        return dfp;
    }

    /**
     * 不声明受检异常而原样抛出
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the original throwable propagates unwrapped. The
        // RuntimeException return type lets callers write throw sneakyThrow(t) to satisfy flow
        // analysis.
        throw (T) thrown;
    }

}
