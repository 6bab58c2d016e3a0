/*
 * Models one version of a plugin: its server or package-manager metadata, download progress, and a
 * current lifecycle state object. It can be built from server JSON, from package-manager info via
 * from(), or by the static create() factories, which pick a subclass from a stored class name or
 * from the package info. Each switchTo...State method replaces mPluginState and then notifies the
 * single registered PluginObserver. toJsonStr() writes the keys that the JSON constructor reads
 * back, so state survives a round trip. The owning CertainPlugin and its ordered mCertainInstances
 * list drive the upgrade and lower-version lookups and the minimum-version check.
 */
package org.velreren.video.module.plugincenter.exbean;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.plugin.config.PluginConfig;
import org.velreren.android.plugin.download.PluginDownloadObject;
import org.velreren.basecore.utils.NetworkInfoUtils;
import org.velreren.basecore.utils.NetworkType;
import org.velreren.context.AppContext;
import org.velreren.pluginlibrary.utils.PluginLog;
import org.velreren.pluginlibrary.pm.PluginLiteInfo;
import org.velreren.pluginlibrary.pm.PluginPackageInfoExt;
import org.velreren.video.module.plugincenter.exbean.state.BasePluginState;
import org.velreren.video.module.plugincenter.exbean.state.DownloadFailedState;
import org.velreren.video.module.plugincenter.exbean.state.DownloadPausedState;
import org.velreren.video.module.plugincenter.exbean.state.DownloadedState;
import org.velreren.video.module.plugincenter.exbean.state.DownloadingState;
import org.velreren.video.module.plugincenter.exbean.state.InstallFailedState;
import org.velreren.video.module.plugincenter.exbean.state.InstalledState;
import org.velreren.video.module.plugincenter.exbean.state.InstallingState;
import org.velreren.video.module.plugincenter.exbean.state.OfflineState;
import org.velreren.video.module.plugincenter.exbean.state.OriginalState;
import org.velreren.video.module.plugincenter.exbean.state.UninstallFailedState;
import org.velreren.video.module.plugincenter.exbean.state.UninstalledState;
import org.velreren.video.module.plugincenter.exbean.state.UninstallingState;

/**
 * 插件实例类。
 */
public class OnLineInstance implements Serializable, Comparable<OnLineInstance> {

    /**
     * JSON key that toJsonStr always fills with the runtime class, while "class.name" may instead
     * hold a caller-chosen base class; create(certainPlugin, json, key) can be pointed at either
     * key.
     */
    protected static final String SELF_CLASS_NAME = "self_class.name";
    
    public static final int FROM_CACHE = 1;
    public static final int CHECK_SIGNATURE = 1;
    public static final int FROM_ASSET = 2;
    public static final int FROM_SDCARD = 3;
    public static final int FROM_NET = 4;
    /**
     * Not written by toJsonStr nor read by the JSON constructor, so it does not survive a JSON
     * round trip.
     */
    public int fromSource;

    // 下面的属性会被转换成json字符串
    public String id = "";
    public String name = "";
    public String desc = "";
    /**
     * 包名
     */
    public String packageName = "";
    /**
     * 版本
     */
    public String plugin_ver = "";
    public String plugin_gray_ver = "";
    public String url = "";
    public String md5 = "";
    public String crc = "";
    public String scrc = "";
    public String icon_url = "";
    public String plugin_icon_url = "";

    public int is_base = 0;
    /**
     * Defaults to null, but the JSON constructor reads it with optString, so a reloaded instance
     * holds an empty string when the key was absent; a non-empty value makes create(lite, ext)
     * wrap the instance in RelyOnPluginInstance.
     */
    public String plugin_refs = null;

    /**
     * Integer flags read from the JSON keys "invisible", "remove" and "start_icon"; update()
     * copies them from a newer record when they differ.
     */
    public int invisible = 0;
    public int isAllowUninstall = 0;
    public int start_icon = 0;

    public int type = 0; // 类型
    public int upgrade_type = 0;
    /**
     * The JSON constructor reads "priority" with optInt and no fallback, so a missing key yields 0
     * rather than this default of 1.
     */
    public int priority = 1;
    public int recoveryMode = 0;

    /**
     * Selects a branch in allowedDownloadNotUnderWifi(boolean): 0 and 2/3 are time-gated, 1 and
     * any other value give false.
     */
    public int allowedDownloadNotUnderWifi = 0;// 决定是否允许非wifi下载
    public int allowedDownloadAuto = 1;// 是否可以自动更新
    /**
     * 省流量模式下的自动下载频率，单位天
     */
    protected double updateFrequency = 7d;

    public int is_deliver_startup = 0;
    /************************** 补丁数据 *********************************/
    public String patches = "";
    public String patch_url = "";
    public String patch_md5 = ""; // 补丁的校验码
    public String mergeFailedVer = ""; // 在标识某个版本失败

    public String mSuffixType = "";
    public int ver = 0;
    public int local = 0;
    public int mShouldCheckSign = 0; // 签名校验标识
    /**
     * Stays -1 unless parseErrorCode extracts a code when a download or install fails; it is
     * persisted under the JSON key "errorcode".
     */
    public int errorCode = -1;
    
    /**
     * Transient and absent from toJsonStr, so after deserialization no observer is attached until
     * registerPluginObserver is called again.
     */
    public transient PluginObserver mPluginObserver;
    /**
     * Owning plugin; to(), getUpgradeInstance(), getLowVersionInstalledInstance(),
     * isSupportMinVersion() and handleSdcardInstance() all dereference it, so it must be non-null
     * before those calls.
     */
    public CertainPlugin certainPlugin;

    /**
     * 插件大小
     */
    public long pluginTotalSize;

    /**
     * 插件文件路径
     */
    public String srcApkPath;
    public String srcApkPkgName;
    public String srcApkVersion;
    public String pluginPath;
    public String support_min_version;

    /**
     * Set by every constructor through switchToOriginalState, and toJsonStr dereferences it, so it
     * should not be set to null.
     */
    public BasePluginState mPluginState;

    /**
     * Null until a download state switch or the JSON constructor supplies one; getDownloadedBytes
     * and getDownloadTotalBytes fall back when it is null.
     */
    public PluginDownloadObject mPluginDownloadObject;

    /**
     * Wall-clock milliseconds of the last time allowedDownloadNotUnderWifi granted a time-gated
     * download; starting at 0 means the first check compares against the epoch and the interval
     * has long elapsed.
     */
    protected long previousAllowedDownloadNotUnderWifi;
    /**
     * Puts the instance in OriginalState before any other field is filled; no observer can be
     * registered yet, so no notification fires here.
     */
    protected OnLineInstance(CertainPlugin certainPlugin) {
        this.certainPlugin = certainPlugin;
        switchToOriginalState("initialize");
    }

    /**
     * Fills fields via from(), which ends by switching to InstalledState, so instances built this
     * way start out installed.
     */
    public OnLineInstance(CertainPlugin certainPlugin, PluginLiteInfo pluginLiteInfo, PluginPackageInfoExt pluginExInfo) {
        this(certainPlugin);
        from(pluginLiteInfo, pluginExInfo);
    }

	/**
	 * Reads the keys written by toJsonStr. Fields passed as their own fallback keep their
	 * initializer when a key is missing; the rest default to 0 or "" as optInt, optLong and
	 * optString do.
	 */
	public OnLineInstance(CertainPlugin certainPlugin, JSONObject jsonObject) {
        this(certainPlugin);
        this.id = jsonObject.optString("plugin_id");
        this.name = jsonObject.optString("plugin_name");
        this.crc = jsonObject.optString("crc");
        this.scrc = jsonObject.optString("scrc");
        this.type = jsonObject.optInt("type");
        this.ver = jsonObject.optInt("ver");
        this.desc = jsonObject.optString("desc");
        this.icon_url = jsonObject.optString("icon_url");
        this.plugin_icon_url = jsonObject.optString("plugin_icon_url");
        this.url = jsonObject.optString("url");
        this.isAllowUninstall = jsonObject.optInt("remove");
        this.pluginTotalSize = jsonObject.optLong("size");
        this.local = jsonObject.optInt("local");
        this.start_icon = jsonObject.optInt("start_icon");
        this.upgrade_type = jsonObject.optInt("upgrade_type");
        this.invisible = jsonObject.optInt("invisible", invisible);
        this.mSuffixType = jsonObject.optString("suffix_type");
        this.packageName = jsonObject.optString("pak_name");
        this.plugin_gray_ver = jsonObject.optString("plugin_gray_ver");
        this.plugin_ver = jsonObject.optString("plugin_ver");
        this.plugin_refs = jsonObject.optString("baseplugins");
        this.is_base = jsonObject.optInt("is_base", is_base);
        this.allowedDownloadNotUnderWifi = jsonObject.optInt("c_dl_mn", allowedDownloadNotUnderWifi);
        this.allowedDownloadAuto = jsonObject.optInt("c_dl_at", allowedDownloadAuto);
        this.updateFrequency = jsonObject.optDouble("dl_mn_step", updateFrequency);
        // Stored by toJsonStr as a long timestamp, so the gap between mobile downloads persists
        // across restarts.
        this.previousAllowedDownloadNotUnderWifi = jsonObject.optLong("PREVIOUS_ALLOWED_DOWNLOAD_NOT_UNDER_WIFI",
            previousAllowedDownloadNotUnderWifi);

        this.srcApkPath = jsonObject.optString("apk_path");
        this.srcApkPkgName = jsonObject.optString("apk_pkg_name");
        this.srcApkVersion = jsonObject.optString("apk_version");

        this.pluginPath = jsonObject.optString("plugin_path");
        this.support_min_version = jsonObject.optString("l_ver");
        this.is_deliver_startup = jsonObject.optInt("s_pingback", is_deliver_startup);
        this.md5 = jsonObject.optString("md5");
        this.patch_url = jsonObject.optString("patch_url");
        this.patch_md5 = jsonObject.optString("patch_md5");
        this.patches = jsonObject.optString("patch");
        this.mergeFailedVer = jsonObject.optString("patch_failed_ver");

        this.priority = jsonObject.optInt("priority");
        this.errorCode = jsonObject.optInt("errorcode", -1);
        this.recoveryMode = jsonObject.optInt("p_r", recoveryMode);
        // Rebuilds the saved state from its class name and reason; when BasePluginState.create
        // returns null the OriginalState set by this(certainPlugin) remains.
        BasePluginState state = BasePluginState.create(this, jsonObject.optString("mPluginState.class_name",null),
            jsonObject.optString("mPluginState.mStateReason"));
        if (state != null) {
            this.mPluginState = state;
        }

        // A fresh download object is always created, so after a JSON restore it is non-null even
        // when the download keys were absent and its numbers are zero.
        this.mPluginDownloadObject = new PluginDownloadObject();
        this.mPluginDownloadObject.reason = jsonObject.optInt("mFileDownloadStatus.reason");
        this.mPluginDownloadObject.currentStatus = jsonObject.optInt("mFileDownloadStatus.status");
        this.mPluginDownloadObject.downloadedBytes = jsonObject.optLong("mFileDownloadStatus.bytes_downloaded_so_far");
        this.mPluginDownloadObject.totalSizeBytes = jsonObject.optLong("mFileDownloadStatus.total_size_bytes");
        this.mShouldCheckSign = jsonObject.optInt("mShouldCheckSign");
    }

    /**
     * Each switchTo method assigns the new state first and only then notifies, so the observer
     * always reads the updated mPluginState from the passed instance.
     */
    public void switchToOriginalState(String stateReason) {
        mPluginState = new OriginalState(this, stateReason);
        if (mPluginObserver != null) {
            mPluginObserver.onPluginStateChanged(this);
        }
    }

    /**
     * Replaces the download object with the caller's, so progress values reported afterwards come
     * from that object.
     */
    public void switchToDownloadingState(String stateReason, PluginDownloadObject pluginDownloadObject) {
        this.mPluginDownloadObject = pluginDownloadObject;
        mPluginState = new DownloadingState(this, stateReason);
        if (mPluginObserver != null) {
            mPluginObserver.onPluginStateChanged(this);
        }
    }

    public void switchToDownloadPausedState(String stateReason, PluginDownloadObject pluginDownloadObject) {
        this.mPluginDownloadObject = pluginDownloadObject;
        mPluginState = new DownloadPausedState(this, stateReason);
        if (mPluginObserver != null) {
            mPluginObserver.onPluginStateChanged(this);
        }
    }

    /**
     * pluginPath is reset to the configured download location for this package before the state
     * changes, so toPackageInfo and toJsonStr report the downloaded file from now on.
     */
    public void switchToDownloadedState(String stateReason, PluginDownloadObject pluginDownloadObject) {
        this.mPluginDownloadObject = pluginDownloadObject;
        this.pluginPath = PluginConfig.getDownloadPath(packageName);
        mPluginState = new DownloadedState(this, stateReason);
        if (mPluginObserver != null) {
            mPluginObserver.onPluginStateChanged(this);
        }
    }

    /**
     * Also derives errorCode from the reason text, so a failure reason such as
     * "plugin_patch_merge_failed" leaves errorCode at 3003.
     */
    public void switchToDownloadFailedState(String stateReason, PluginDownloadObject pluginDownloadObject) {
        this.mPluginDownloadObject = pluginDownloadObject;
        mPluginState = new DownloadFailedState(this, stateReason);
        errorCode = parseErrorCode(stateReason);
        if (mPluginObserver != null) {
            mPluginObserver.onPluginStateChanged(this);
        }
    }

    public void switchToInstallingState(String stateReason) {
        mPluginState = new InstallingState(this, stateReason);
        if (mPluginObserver != null) {
            mPluginObserver.onPluginStateChanged(this);
        }
    }

    public void switchToInstalledState(String stateReason) {
        mPluginState = new InstalledState(this, stateReason);
        if (mPluginObserver != null) {
            mPluginObserver.onPluginStateChanged(this);
        }
    }

    /**
     * Like the download failure case, errorCode is recomputed from the reason and is -1 when no
     * code can be parsed.
     */
    public void switchToInstallFailedState(String stateReason) {
        mPluginState = new InstallFailedState(this, stateReason);
        errorCode = parseErrorCode(stateReason);
        if (mPluginObserver != null) {
            mPluginObserver.onPluginStateChanged(this);
        }
    }

    public void switchToUninstallingState(String stateReason) {
        mPluginState = new UninstallingState(this, stateReason);
        if (mPluginObserver != null) {
            mPluginObserver.onPluginStateChanged(this);
        }
    }

    /**
     * Zeroes downloadedBytes so getDownloadedBytes reports 0 once the plugin is uninstalled; the
     * download object itself is kept.
     */
    public void switchToUninstalledState(String stateReason) {
        mPluginState = new UninstalledState(this, stateReason);
        if (mPluginDownloadObject != null) {
            mPluginDownloadObject.downloadedBytes = 0;
        }
        if (mPluginObserver != null) {
            mPluginObserver.onPluginStateChanged(this);
        }
    }

    /**
     * Resets downloaded bytes exactly as the uninstalled case does before notifying.
     */
    public void switchToUninstallFailedState(String stateReason) {
        mPluginState = new UninstallFailedState(this, stateReason);
        if (mPluginDownloadObject != null) {
            mPluginDownloadObject.downloadedBytes = 0;
        }
        if (mPluginObserver != null) {
            mPluginObserver.onPluginStateChanged(this);
        }
    }

    public void switchToOffLineState(String stateReason) {
        mPluginState = new OfflineState(this, stateReason);
        if (mPluginObserver != null) {
            mPluginObserver.onPluginStateChanged(this);
        }
    }

    /**
     * Returns 0 when no download has been attached yet.
     */
    public long getDownloadedBytes() {
        return (mPluginDownloadObject == null) ? 0 : (mPluginDownloadObject.downloadedBytes);
    }

    /**
     * Prefers the downloader's total when it is positive; for example totalSizeBytes 0 with
     * pluginTotalSize 5,000,000 returns 5,000,000.
     */
    public long getDownloadTotalBytes() {
        return (mPluginDownloadObject != null && mPluginDownloadObject.totalSizeBytes > 0) ? mPluginDownloadObject.totalSizeBytes
            : pluginTotalSize;
    }

    /**
     * Lite info supplies the package and source-apk fields; the extended info is applied only when
     * lite info is non-null and its packageName then overwrites the lite one. The switch to
     * InstalledState happens even when both arguments are null.
     */
    protected void from(PluginLiteInfo pluginLiteInfo, PluginPackageInfoExt pluginExInfo) {
        if (pluginLiteInfo != null) {
            this.packageName = pluginLiteInfo.packageName;
            this.srcApkPath = pluginLiteInfo.srcApkPath;
            this.srcApkPkgName = pluginLiteInfo.srcApkPkgName;
            this.srcApkVersion = pluginLiteInfo.srcApkVersion;

            if (pluginExInfo != null) {
                this.id = pluginExInfo.id;
                this.name = pluginExInfo.name;
                this.ver = pluginExInfo.ver;

                this.crc = pluginExInfo.crc;
                this.type = pluginExInfo.type;
                this.desc = pluginExInfo.desc;
                this.icon_url = pluginExInfo.icon_url;
                this.plugin_icon_url = pluginExInfo.plugin_icon_url;
                this.isAllowUninstall = pluginExInfo.isAllowUninstall;
                this.pluginTotalSize = pluginExInfo.pluginTotalSize;
                this.packageName = pluginExInfo.packageName;
                this.local = pluginExInfo.local;
                this.invisible = pluginExInfo.invisible;
                this.scrc = pluginExInfo.scrc;
                this.url = pluginExInfo.url;
                this.mSuffixType = pluginExInfo.mSuffixType;
                this.start_icon = pluginExInfo.start_icon;
                this.upgrade_type = pluginExInfo.upgrade_type;
                this.plugin_gray_ver = pluginExInfo.plugin_gray_ver;
                this.plugin_ver = pluginExInfo.plugin_ver;
                this.plugin_refs = pluginExInfo.plugin_refs;
                this.is_base = pluginExInfo.is_base;
                this.is_deliver_startup = pluginExInfo.is_deliver_startup;
                this.support_min_version = pluginExInfo.support_min_version;
                this.md5 = pluginExInfo.md5;
                this.patch_url = pluginExInfo.patch_url;
                this.patch_md5 = pluginExInfo.patch_md5;
                this.patches = pluginExInfo.patches;
                this.mergeFailedVer = pluginExInfo.mergeFailedVer;
                this.priority = pluginExInfo.priority;
                this.recoveryMode = pluginExInfo.recoveryMode;
            }
        }
        switchToInstalledState("installed from CMPackageManager");
    }

    /**
     * Builds extended package info from this instance's fields, but is_deliver_startup comes from
     * the owning plugin rather than this field; ver, local, start_icon and upgrade_type are not
     * copied.
     */
    public PluginPackageInfoExt to() {
        PluginPackageInfoExt pluginExInfo = new PluginPackageInfoExt();
        pluginExInfo.id = this.id;
        pluginExInfo.name = this.name;
        pluginExInfo.crc = this.crc;
        pluginExInfo.type = this.type;
        pluginExInfo.desc = this.desc;
        pluginExInfo.icon_url = this.icon_url;
        pluginExInfo.plugin_icon_url = this.plugin_icon_url;
        pluginExInfo.isAllowUninstall = this.isAllowUninstall;
        pluginExInfo.pluginTotalSize = this.pluginTotalSize;
        pluginExInfo.packageName = this.packageName;
        pluginExInfo.invisible = this.invisible;
        pluginExInfo.scrc = this.scrc;
        pluginExInfo.url = this.url;
        pluginExInfo.mSuffixType = this.mSuffixType;
        pluginExInfo.plugin_gray_ver = this.plugin_gray_ver;
        pluginExInfo.plugin_ver = this.plugin_ver;
        pluginExInfo.plugin_refs = this.plugin_refs;
        pluginExInfo.is_base = this.is_base;
        pluginExInfo.is_deliver_startup = certainPlugin.isDeliverStartup();
        pluginExInfo.support_min_version = this.support_min_version;
        pluginExInfo.md5 = this.md5;
        pluginExInfo.patch_url = this.patch_url;
        pluginExInfo.patch_md5 = this.patch_md5;
        pluginExInfo.patches = this.patches;
        pluginExInfo.mergeFailedVer = this.mergeFailedVer;
        pluginExInfo.priority = this.priority;
        pluginExInfo.recoveryMode = this.recoveryMode;
        return pluginExInfo;
    }

    /**
     * installStatus is "installed" only when the current state is InstalledState, and
     * enableRecovery is true only when recoveryMode equals 1.
     */
    public PluginLiteInfo toPackageInfo() {
        PluginLiteInfo pluginLiteInfo = new PluginLiteInfo();
        pluginLiteInfo.pluginPath = pluginPath;
        pluginLiteInfo.packageName = packageName;
        pluginLiteInfo.pluginVersion = plugin_ver;
        pluginLiteInfo.pluginGrayVersion = plugin_gray_ver;
        pluginLiteInfo.id = id;
        pluginLiteInfo.srcApkPath = srcApkPath;
        pluginLiteInfo.srcApkPkgName = srcApkPkgName;
        pluginLiteInfo.srcApkVersion = srcApkVersion;
        // Any other state, including DownloadedState or InstallingState, is reported as
        // "uninstall".
        pluginLiteInfo.installStatus = mPluginState instanceof InstalledState ? "installed" : "uninstall";
        pluginLiteInfo.deliverStartUp = is_deliver_startup;
        pluginLiteInfo.pluginRefs = plugin_refs;
        pluginLiteInfo.enableRecovery = recoveryMode == 1;

        return pluginLiteInfo;
    }

    /**
     * Source-apk fields are copied only from info whose installStatus is exactly "installed"; for
     * null or any other status the path becomes null and the other two become empty strings.
     */
    public void combine(PluginLiteInfo pluginLiteInfo) {
        if (pluginLiteInfo == null || !TextUtils.equals(pluginLiteInfo.installStatus, "installed")) {
            srcApkPath = null;
            srcApkPkgName = "";
            srcApkVersion = "";
        } else {
            srcApkPath = pluginLiteInfo.srcApkPath;
            srcApkPkgName = pluginLiteInfo.srcApkPkgName;
            srcApkVersion = pluginLiteInfo.srcApkVersion;
        }
    }

    /**
     * Turns a failure reason into a numeric code: empty text and the restore fallback reason give
     * -1. Six known reasons map to fixed codes, and other text is parsed, for example "install
     * failed code: 5#12" becomes "5#12", then "12", then 12.
     */
    private int parseErrorCode(String errorStr) {
        int errorCode = -1;
        if (!TextUtils.isEmpty(errorStr) && !TextUtils.equals(errorStr, "fallback state when restore from local")) {
            if (TextUtils.equals(errorStr, "downloaded_plugin_file_not_pass_validate")) {
                return 2000;
            } else if (TextUtils.equals(errorStr, "downloaded_plugin_sign_not_pass_validate")) {
                return 2003;
            } else if (TextUtils.equals(errorStr, "downloaded_plugin_old_file_not_pass_validate")) {
                return 3001;
            } else if (TextUtils.equals(errorStr, "downloaded_plugin_patch_file_not_pass_validate")) {
                return 3000;
            } else if (TextUtils.equals(errorStr, "downloaded_plugin_patch_sign_not_pass_validate")) {
                return 3002;
            } else if (TextUtils.equals(errorStr, "plugin_patch_merge_failed")) {
                return 3003;
            } else {
                String codeStr;
                int index = errorStr.indexOf("code:");
                // The index must be greater than 0, so text that begins with "code:" is parsed
                // whole and fails, leaving -1.
                if (index > 0) {
                    codeStr = errorStr.substring(index + 5).trim();
                } else {
                    codeStr = errorStr.trim();
                }
                // With "#" the second piece wins ("7#12" gives 12, "7#" gives 7); otherwise the
                // part before the first "-" is used ("404-not found" gives 404).
                if (codeStr.contains("#")) {
                    String[] strs = codeStr.split("#");
                    if (strs.length >= 2) {
                        codeStr = strs[1];
                    } else {
                        codeStr = strs[0];
                    }
                } else if (codeStr.contains("-")) {
                    codeStr = codeStr.split("-")[0];
                }
                // Text that is still not an integer, such as "timeout", is logged and leaves the
                // result at -1.
                try {
                    errorCode = Integer.parseInt(codeStr.trim());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return errorCode;
    }

    @Override
    public int compareTo(OnLineInstance another) {
        // Ordering is delegated entirely to PluginConfig's version comparison; the upgrade and
        // lower-version lookups below rely on it.
        return PluginConfig.comparePluginVersion(this, another);
    }

    /**
     * The observer appears only by its class's simple name, and only the fields listed here are
     * printed.
     */
    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + "packageName='" + packageName + '\'' + ", mPluginState=" + mPluginState
            + ", plugin_ver='" + plugin_ver + '\'' + ", plugin_gray_ver='" + plugin_gray_ver + '\''
            + ", pluginTotalSize=" + pluginTotalSize + ", pluginPath='" + pluginPath + '\'' + ", pluginDownloadObject="
            + mPluginDownloadObject + ", mSuffixType='" + mSuffixType + '\'' + ", id='" + id + '\'' + ", name='" + name
            + '\'' + ", crc='" + crc + '\'' + ", type=" + type + ", desc='" + desc + '\'' + ", icon_url='" + icon_url
            + '\'' + ", plugin_icon_url=" + plugin_icon_url + '\'' + ", isAllowUninstall=" + isAllowUninstall
            + ", invisible=" + invisible + ", scrc='" + scrc + '\'' + ", url='" + url + '\'' + ", plugin_refs='"
            + plugin_refs + '\'' + ", md5='" + md5 + '\'' + ", patches='" + patches + '\'' + ", priority='" + priority
            + '\'' + ", p_r='" + recoveryMode + '\'' + ", is_base=" + is_base + ", mShouldCheckSign="
            + mShouldCheckSign + ", allowedDownloadNotUnderWifi=" + allowedDownloadNotUnderWifi + ", allowedDownloadAuto=" + allowedDownloadAuto
            + ", updateFrequency=" + updateFrequency + ", previousAllowedDownloadNotUnderWifi=" + previousAllowedDownloadNotUnderWifi
            + ", mPluginObserver=" + (mPluginObserver == null ? "null" : mPluginObserver.getClass().getSimpleName())
            + ", is_deliver_startup=" + is_deliver_startup + ", support_min_version=" + support_min_version + '}';
    }

	/**
	 * Only one observer slot exists, so registering a second observer silently replaces the first.
	 */
	public void registerPluginObserver(PluginObserver pluginObserver) {
	    mPluginObserver = pluginObserver;
	}

	/**
	 * Clears the slot only when the given observer is the one registered, so a stale caller cannot
	 * detach a newer observer.
	 */
	public void unRegisterPluginObserver(PluginObserver pluginObserver) {
	    if (mPluginObserver != null && mPluginObserver == pluginObserver) {
	        mPluginObserver = null;
	    }
	}

    public void unRegisterPluginObserver() {
        mPluginObserver = null;
    }

    /**
     * Treats the last element of the owning plugin's list as the newest version and returns it
     * only when this instance compares strictly lower. The list must be non-empty, since index
     * size() - 1 is read unchecked.
     */
    public OnLineInstance getUpgradeInstance() {
        OnLineInstance latestInstance =
            certainPlugin.mCertainInstances.get(certainPlugin.mCertainInstances.size() - 1);
        int compareResult = this.compareTo(latestInstance);
        if (compareResult >= 0) {
            return null;
        }
        return latestInstance;
    }

    /**
     * Scans backwards from this instance's position for the nearest earlier instance that is
     * installed and compares strictly lower. When this instance is not in the list, indexOf gives
     * -1, the loop is skipped and null results.
     */
    public OnLineInstance getLowVersionInstalledInstance() {
        int index = certainPlugin.mCertainInstances.indexOf(this);
        if (index - 1 >= 0) {
            for (int i = index - 1; i >= 0; --i) {
                OnLineInstance instance = certainPlugin.mCertainInstances.get(i);
                if (instance.mPluginState instanceof InstalledState && instance.compareTo(this) < 0) {
                    return instance;
                }
            }
        }
        return null;
	}
	
	/**
	 * Checks this instance's plugin_ver against the owning plugin's minimum version, not against
	 * this instance's own support_min_version field.
	 */
	public boolean isSupportMinVersion() {
		return PluginConfig.isPluginVersionSupported(this.packageName, this.plugin_ver, certainPlugin.getSupportMinVersion());
	}
    
    /**
     * Passing null makes "class.name" record the runtime class.
     */
    public String toJsonStr() {
        return toJsonStr(null);
    }
    
    /**
     * A non-null baseClass is stored under "class.name", so create() with its default key builds
     * that class, while SELF_CLASS_NAME still holds the runtime class. A JSONException is only
     * printed, and whatever was added so far is returned.
     */
    public String toJsonStr(Class baseClass) {
        JSONObject jsonObject = new JSONObject();
        try {
            if(baseClass == null){
                jsonObject.put("class.name", this.getClass().getName());
            }else{
                jsonObject.put("class.name", baseClass.getName());
            }
            
            jsonObject.put(SELF_CLASS_NAME, this.getClass().getName());
            
            jsonObject.put("plugin_id", this.id);
            jsonObject.put("plugin_name", this.name);
            jsonObject.put("crc", this.crc);
            jsonObject.put("scrc", this.scrc);
            jsonObject.put("type", this.type);
            jsonObject.put("ver", this.ver);
            jsonObject.put("desc", this.desc);
            jsonObject.put("icon_url", this.icon_url);
            jsonObject.put("plugin_icon_url", this.plugin_icon_url);
            jsonObject.put("url", this.url);
            jsonObject.put("remove", this.isAllowUninstall);
            jsonObject.put("size", this.pluginTotalSize);
            jsonObject.put("local", this.local);
            jsonObject.put("start_icon", this.start_icon);
            jsonObject.put("upgrade_type",this.upgrade_type);
            jsonObject.put("invisible", this.invisible);
            jsonObject.put("suffix_type", this.mSuffixType);
            jsonObject.put("pak_name", this.packageName);
            jsonObject.put("plugin_gray_ver", this.plugin_gray_ver);
            jsonObject.put("plugin_ver", this.plugin_ver);
            
            // org.json drops a key whose value is null, so a null plugin_refs or srcApkPath is
            // omitted here and reloaded as an empty string.
            jsonObject.put("baseplugins", this.plugin_refs);
            jsonObject.put("is_base", this.is_base);
            jsonObject.put("c_dl_mn", this.allowedDownloadNotUnderWifi);
            jsonObject.put("c_dl_at", this.allowedDownloadAuto);
            jsonObject.put("dl_mn_step", this.updateFrequency);
            jsonObject.put("PREVIOUS_ALLOWED_DOWNLOAD_NOT_UNDER_WIFI", this.previousAllowedDownloadNotUnderWifi);

            jsonObject.put("apk_path", this.srcApkPath);
            jsonObject.put("apk_pkg_name", this.srcApkPkgName);
            jsonObject.put("apk_version", this.srcApkVersion);
            
            jsonObject.put("plugin_path", this.pluginPath);
            
            jsonObject.put("s_pingback", is_deliver_startup);
            jsonObject.put("l_ver",this.support_min_version);
            
            jsonObject.put("md5",this.md5);
            jsonObject.put("patch_url",this.patch_url);
            jsonObject.put("patch_md5",this.patch_md5);
            jsonObject.put("patch",this.patches);
            jsonObject.put("patch_failed_ver",this.mergeFailedVer);
            
            jsonObject.put("priority",this.priority);

            jsonObject.put("errorcode", errorCode);

            jsonObject.put("p_r", this.recoveryMode);

            // Throws if mPluginState is null; every constructor sets it, so this holds unless a
            // caller has cleared it.
            jsonObject.put("mPluginState.class_name", this.mPluginState.getClass().getName());
            jsonObject.put("mPluginState.mStateReason", this.mPluginState.mStateReason);


            // The download keys are written only when a download object exists; the JSON
            // constructor then reads zeros for them.
            if (this.mPluginDownloadObject != null) {
                jsonObject.put("mFileDownloadStatus.reason", this.mPluginDownloadObject.reason);
                jsonObject.put("mFileDownloadStatus.status", this.mPluginDownloadObject.currentStatus);
                jsonObject.put("mFileDownloadStatus.bytes_downloaded_so_far",
                    this.mPluginDownloadObject.downloadedBytes);
                jsonObject.put("mFileDownloadStatus.total_size_bytes", this.mPluginDownloadObject.totalSizeBytes);
            }
            jsonObject.put("mShouldCheckSign", this.mShouldCheckSign);

        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return jsonObject.toString();
    }
    
    /**
     * Uses the "class.name" key, which toJsonStr fills with the runtime class or the chosen base
     * class.
     */
    public static OnLineInstance create(CertainPlugin certainPlugin, JSONObject jsonObject) {
        return create(certainPlugin, jsonObject, "class.name");
    }
    
    /**
     * Builds the subclass whose fully qualified name is stored under the key; an unknown or
     * missing name returns null, so callers must check the result.
     */
    public static OnLineInstance create(CertainPlugin certainPlugin, JSONObject jsonObject, String key) {

        OnLineInstance instance = null;

        String className = jsonObject.optString(key);
        if (TextUtils.equals(className, OnLineInstance.class.getName())) {
            instance = new OnLineInstance(certainPlugin, jsonObject);
            PluginLog.e("OnLineInstance", "OnLineInstance create online :" + instance.packageName);
        } else if (TextUtils.equals(className, AssetPluginInstance.class.getName())) {
            instance = new AssetPluginInstance(certainPlugin, jsonObject);
            PluginLog.e("OnLineInstance", "OnLineInstance create Builtin :" + instance.packageName);
        } else if (TextUtils.equals(className, RelyOnPluginInstance.class.getName())) {
            instance = new RelyOnPluginInstance(certainPlugin, jsonObject);
            PluginLog.e("OnLineInstance", "OnLineInstance create RelyOnInstance :" + instance.packageName);
        } else if (TextUtils.equals(className, SdcardPluginInstance.class.getName())) {
            instance = new SdcardPluginInstance(certainPlugin, jsonObject);
            PluginLog.e("OnLineInstance", "OnLineInstance create SdcardInstance :" + instance.packageName);
        }
        return instance;
    }

	/**
	 * Returns null unless both infos are given. "assets" as the file source yields
	 * AssetPluginInstance, anything else a plain OnLineInstance. Non-empty plugin_refs then wraps
	 * that result in RelyOnPluginInstance.
	 */
	public static OnLineInstance create(CertainPlugin certainPlugin, PluginLiteInfo pluginLiteInfo, PluginPackageInfoExt pluginExInfo) {
	    OnLineInstance instance = null;
	    if (pluginLiteInfo != null && pluginExInfo != null) {
	        if (!TextUtils.isEmpty(pluginExInfo.mFileSourceType) && pluginExInfo.mFileSourceType.equals("assets")) {
	            PluginLog.e("OnLineInstance", "OnLineInstance create Builtin :" + pluginExInfo.packageName);
	            instance = new AssetPluginInstance(certainPlugin, pluginLiteInfo, pluginExInfo);
	        } else {
	            PluginLog.e("OnLineInstance", "OnLineInstance create online :" + pluginExInfo.packageName);
	            instance = new OnLineInstance(certainPlugin, pluginLiteInfo, pluginExInfo);
	        }

	        if (!TextUtils.isEmpty(pluginExInfo.plugin_refs)) {
	            // 存在依赖插件的插件
	            PluginLog.e("OnLineInstance", "OnLineInstance create RelyOnInstance :" + pluginExInfo.packageName);
	            instance = new RelyOnPluginInstance(certainPlugin, instance);
	        }
	    }
        return instance;
    }

    /**
     *  用文件系统安装包替换当前实例
     * @param sdcardInstance 新增的文件系统安装包
     */
    public OnLineInstance handleSdcardInstance(SdcardPluginInstance sdcardInstance) {
        // The owning plugin swaps the sdcard instance in for this one; the caller should continue
        // with the returned instance, since this one has been replaced.
        certainPlugin.replaceOnlineInstance(this, sdcardInstance);
        return sdcardInstance;
    }
    
    /**
     * 是否可以进行下线操作
     * @return whether or not off line
     */
    public boolean canOffLine(String localPluginVer) {
        // The base class permits going offline for any version and ignores the argument.
        return true;
    }
    
    /**
     * 更新各字段值
     * @param onLineInstance 提供新字段值的插件实例
     * @return 有字段更新时返回自身，否则返回null
     */
    public OnLineInstance update(OnLineInstance onLineInstance) {
        // Copies from the newer record only the listed descriptive and policy fields, leaving
        // identity, version, checksum and state untouched. It returns this when at least one field
        // differed and null when nothing changed, so callers can skip saving.
        OnLineInstance ret = null;
        if(!TextUtils.equals(this.name, onLineInstance.name)) {
            PluginLog.d("OnLineInstance", "update plugin name:%s", onLineInstance.name);
            this.name = onLineInstance.name;
            ret = this;
        }
        
        if(!TextUtils.equals(this.desc, onLineInstance.desc)) {
            PluginLog.d("OnLineInstance", "update plugin desc:%s", onLineInstance.desc);
            this.desc = onLineInstance.desc;
            ret = this;
        }

        if (!TextUtils.equals(this.support_min_version, onLineInstance.support_min_version)) {
            PluginLog.d("OnLineInstance", "update plugin support_min_version:%s", onLineInstance.support_min_version);
            this.support_min_version = onLineInstance.support_min_version;
            ret = this;
        }

        if (this.is_deliver_startup != onLineInstance.is_deliver_startup) {
            PluginLog.d("OnLineInstance", "update plugin is_deliver_startup:%d", onLineInstance.is_deliver_startup);
            this.is_deliver_startup = onLineInstance.is_deliver_startup;
            ret = this;
        }

        if (this.allowedDownloadNotUnderWifi != onLineInstance.allowedDownloadNotUnderWifi) {
            PluginLog.d("OnLineInstance", "update plugin allowedDownloadNotUnderWifi:%d", onLineInstance.allowedDownloadNotUnderWifi);
            this.allowedDownloadNotUnderWifi = onLineInstance.allowedDownloadNotUnderWifi;
            ret = this;
        }

        if (this.allowedDownloadAuto != onLineInstance.allowedDownloadAuto) {
            PluginLog.d("OnLineInstance", "update plugin allowedDownloadAuto: %d");
            this.allowedDownloadAuto = onLineInstance.allowedDownloadAuto;
            ret = this;
        }

        // Doubles are compared with a 1e-7 tolerance so values like 7.0 and 7.00000001 do not
        // count as a change.
        if (Math.abs(this.updateFrequency - onLineInstance.updateFrequency) > 1e-7) {
            this.updateFrequency = onLineInstance.updateFrequency;
            ret = this;
        }
        
        if(this.invisible != onLineInstance.invisible) {
            PluginLog.d("OnLineInstance", "update plugin invisible:%d", onLineInstance.invisible);
            this.invisible = onLineInstance.invisible;
            ret = this;
        }
        
        if(this.isAllowUninstall != onLineInstance.isAllowUninstall) {
            PluginLog.d("OnLineInstance", "update plugin isAllowUninstall:%d", onLineInstance.isAllowUninstall);
            this.isAllowUninstall = onLineInstance.isAllowUninstall;
            ret = this;
        }
        
        if(this.start_icon != onLineInstance.start_icon) {
            PluginLog.d("OnLineInstance", "update plugin start_icon:%d", onLineInstance.start_icon);
            this.start_icon = onLineInstance.start_icon;
            ret = this;
        }
        
        if(!TextUtils.equals(this.patches, onLineInstance.patches)) {
            PluginLog.d("OnLineInstance", "update plugin patches:%s", onLineInstance.patches);
            this.patches = onLineInstance.patches;
            ret = this;
        }
        
        if(!TextUtils.equals(this.url, onLineInstance.url)) {
            PluginLog.d("OnLineInstance", "update plugin download url:%s", onLineInstance.url);
            this.url = onLineInstance.url;
            ret = this;
        }
        
        if(!TextUtils.equals(this.icon_url, onLineInstance.icon_url)) {
            PluginLog.d("OnLineInstance", "update plugin icon_url:%s", onLineInstance.icon_url);
            this.icon_url = onLineInstance.icon_url;
            ret = this;
        }
        
        if(!TextUtils.equals(this.plugin_icon_url, onLineInstance.plugin_icon_url)) {
            PluginLog.d("OnLineInstance", "update plugin plugin_icon_url:%s", onLineInstance.plugin_icon_url);
            this.plugin_icon_url = onLineInstance.plugin_icon_url;
            ret = this;
        }
        
        if (!TextUtils.equals(this.plugin_refs, onLineInstance.plugin_refs)) {
            PluginLog.d("OnLineInstance", "update plugin plugin_refs:%s", onLineInstance.plugin_refs);
            this.plugin_refs = onLineInstance.plugin_refs;
            ret = this;
        }

        if (this.recoveryMode != onLineInstance.recoveryMode) {
            PluginLog.d("OnLineInstance", "update plugin p_r:%s", onLineInstance.recoveryMode);
            this.recoveryMode = onLineInstance.recoveryMode;
            ret = this;
        }

        return ret;
    }


    /**
     * True only for exactly 1; 0 and any other value disable automatic download.
     */
    public boolean allowedDownloadAutomatic() {
        return allowedDownloadAuto == 1;
    }

    /**
     * When isWifiOnly is true and the device is on a mobile network, the switch is skipped and
     * true is returned. Otherwise the policy value decides, and a time-gated grant stores the
     * current time, so a second call within the interval returns false.
     */
    public boolean allowedDownloadNotUnderWifi(boolean isWifiOnly) {
        boolean result = true;
        if (!isWifiOnly || !isOnMobileNetwork()) {
            switch (allowedDownloadNotUnderWifi) {

                // Policy 0 also requires PluginConfig to list the package as restricted; for
                // example with updateFrequency 7 and a last grant 6 days ago, 518,400,000 ms is
                // not more than 604,800,000 ms, so false.
                case 0:
                    result = PluginConfig.isRestrictedPlugin(packageName) &&
                        ((System.currentTimeMillis() - previousAllowedDownloadNotUnderWifi) > updateFrequency * 1000 * 60 * 60 * 24);
                    if (result) {
                        previousAllowedDownloadNotUnderWifi = System.currentTimeMillis();
                    }
                    break;
                case 1:
                    result = false;
                    break;

                // Policies 2 and 3 depend only on the elapsed interval, without the
                // restricted-package check.
                case 2:
                case 3:
                    result = ((System.currentTimeMillis() - previousAllowedDownloadNotUnderWifi) > updateFrequency * 1000 * 60 * 60 * 24);
                    if (result) {
                        previousAllowedDownloadNotUnderWifi = System.currentTimeMillis();
                    }
                    break;
                default:
                    result = false;
            }
        }
        return result;
    }



    /**
     * Any connection other than none or Wi-Fi counts as mobile.
     */
    private boolean isOnMobileNetwork() {
        NetworkType networkType = NetworkInfoUtils.getNetworkType(AppContext.appContext);
        return NetworkType.OFF != networkType && NetworkType.WIFI != networkType;
    }


    /**
     * Returns the same JSON as toJsonStr(), with the runtime class recorded as "class.name".
     */
    public String toStingExt() {
        return this.toJsonStr();
    }
}
