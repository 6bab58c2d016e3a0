/*
 * Holds one plugin's description as public fields. The JSON constructor copies each field from a
 * plugin-list key, some under another name (remove into isAllowUninstall, pak_name into
 * packageName). A missing key leaves "" or 0, as org.json's opt methods give.
 */
package org.velreren.pluginlibrary.pm;

import org.json.JSONObject;

/**
 * Stand-in for the plugin framework's extra description of a plugin (what the plugin list said of
 * it), kept beside the installed package. The JSON form uses the plugin list's keys.
 */
public class PluginPackageInfoExt {

    public String id;
    public String name;
    public int ver;
    public String crc;
    public String scrc;
    public int type;
    public String desc;
    public String icon_url;
    public String plugin_icon_url;
    public int isAllowUninstall;
    public long pluginTotalSize;
    public String packageName;
    public int local;
    public int invisible;
    public String url;
    public String mSuffixType;
    public int start_icon;
    public int upgrade_type;
    public String plugin_gray_ver;
    public String plugin_ver;
    public String plugin_refs;
    public int is_base;
    public int is_deliver_startup;
    public String support_min_version;
    public String md5;
    public String patch_url;
    public String patch_md5;
    public String patches;
    public String mergeFailedVer;
    public int priority;
    public int recoveryMode;
    /** "assets" for a plugin shipped in the host's assets. */
    public String mFileSourceType;

    public PluginPackageInfoExt() {
    }

    public PluginPackageInfoExt(JSONObject json) {
        id = json.optString("plugin_id");
        name = json.optString("plugin_name");
        ver = json.optInt("ver");
        crc = json.optString("crc");
        scrc = json.optString("scrc");
        type = json.optInt("type");
        desc = json.optString("desc");
        icon_url = json.optString("icon_url");
        plugin_icon_url = json.optString("plugin_icon_url");
        isAllowUninstall = json.optInt("remove");
        pluginTotalSize = json.optLong("size");
        packageName = json.optString("pak_name");
        local = json.optInt("local");
        invisible = json.optInt("invisible");
        url = json.optString("url");
        mSuffixType = json.optString("suffix_type");
        start_icon = json.optInt("start_icon");
        upgrade_type = json.optInt("upgrade_type");
        plugin_gray_ver = json.optString("plugin_gray_ver");
        plugin_ver = json.optString("plugin_ver");
        plugin_refs = json.optString("baseplugins");
        is_base = json.optInt("is_base");
        is_deliver_startup = json.optInt("s_pingback");
        support_min_version = json.optString("l_ver");
        md5 = json.optString("md5");
        patch_url = json.optString("patch_url");
        patch_md5 = json.optString("patch_md5");
        patches = json.optString("patch");
        mergeFailedVer = json.optString("patch_failed_ver");
        priority = json.optInt("priority");
        recoveryMode = json.optInt("recovery_mode");
        mFileSourceType = json.optString("file_source_type");
    }
}
