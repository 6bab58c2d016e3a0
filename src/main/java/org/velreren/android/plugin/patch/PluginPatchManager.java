/*
 * Decides whether a plugin update can come as a patch against the installed apk, and merges a
 * downloaded patch into a full apk. The static block reads an on/off switch from preferences and
 * loads the native patch library; if loading fails, patching is turned off and a cancellation
 * report is sent. hasPatch consults findPatchInfo and copies the chosen patch's url, md5 and
 * version onto the instance. Once the patch file is at its path, mergePatchAsync runs the merge on
 * a background job, validates the result and answers through a PatchCallback. isPatchReady checks
 * that both input files exist.
 */
package org.velreren.android.plugin.patch;

import android.text.TextUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.plugin.config.PluginConfig;
import org.velreren.android.plugin.controller.PluginController;
import org.velreren.android.plugin.helper.PluginFileUtils;
import org.velreren.basecore.job.JobManagerUtils;
import org.velreren.basecore.utils.SharedPreferencesHelper;
import org.velreren.context.AppContext;
import org.velreren.pluginlibrary.utils.PluginLog;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

public class PluginPatchManager {

    private static boolean patchEnabled = false;
    private static final String SP_KEY_PATCH_SWITCH = "SP_PLUGIN_PATCH_SWITCH";

    static {
        // A missing key reads as 1, so patching is on unless the preference holds another value.
        patchEnabled = (1 == SharedPreferencesHelper.getInt(AppContext.appContext, SP_KEY_PATCH_SWITCH, 1));

		// Any load failure leaves patchEnabled false, which makes hasPatch return false for every
		// instance.
		try {
			PatchUtils.loadLibrary();
		} catch (UnsatisfiedLinkError e) {
			PatchDeliverHelper.reportCancelledPatch();
			e.printStackTrace();
			patchEnabled = false;
		} catch (Exception e) {
			PatchDeliverHelper.reportCancelledPatch();
			e.printStackTrace();
			patchEnabled = false;
		}
    }

    /**
     * mergePatchInternal reports through these; a null plugin or empty package name gets no
     * callback at all.
     */
    public interface PatchCallback {
        public void onSuccess();
        public void onFailure(String error);
    }


    public void mergePatchAsync(final OnLineInstance plugin, final PatchCallback callback) {
        // Returns at once; the callback runs on the job thread, not the caller's.
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                mergePatchInternal(plugin, callback);
            }
        }, "mergePatchInternal");
    }

    private void mergePatchInternal(OnLineInstance plugin, PatchCallback callback) {
        if (plugin == null || TextUtils.isEmpty(plugin.packageName)) {
        	PluginLog.infoLog("PluginPatchHelper", "plugin name is null");
        	
            return;
        }

        // The installed apk and the patch are the merge inputs, and the merged apk is written to
        // the download path.
        String pluginName = plugin.packageName;
        String oldPath = PluginConfig.getApkPath(pluginName);
        String patchPath = PluginConfig.getPatchPath(pluginName);
        File apkFile = new File(oldPath);
        File patchFile = new File(patchPath);
        String newPath = PluginConfig.getDownloadPath(pluginName);

        // The patch file is deleted in finally whether the merge succeeds, fails or throws. If it
        // throws, the failure is reported to the callback.
        if (patchFile.exists() && apkFile.exists()) {
        	//base apk和patch都在, 直接merge
        	PluginLog.infoLog("PluginPatchHelper", "base apk and patch are both exists : " + pluginName);
            try {
                // A return of 0 means the merge succeeded; any other code is reported to the
                // callback as a failure.
                int errCode = PatchUtils.mergePatch(oldPath, newPath, patchPath);
                if (errCode == 0) {
                	PluginLog.infoLog("PluginPatchHelper", "mergePatch success: " + pluginName);
                    // An empty result means validation passed; a non-empty string means the merged
                    // file failed one of the checks fed here: total size, md5, patch md5, and the
                    // signature when mShouldCheckSign is 1.
                    String val = PluginFileUtils.validateDownloadedPlugin(plugin.packageName, plugin.pluginTotalSize, plugin.md5, plugin.patch_md5, plugin.mShouldCheckSign == 1);
                    // 校验通过，回调上层
                    if (TextUtils.isEmpty(val)) {
                    	PluginLog.infoLog("PluginPatchHelper", "mergePatch success and validate pass: " + pluginName);

                        callback.onSuccess(); 
                    } else {
                        PluginLog.infoLog("PluginPatchHelper", "mergePatch success but not pass verify: " + pluginName);
                        callback.onFailure("merge success but md5 not pass validate");
                    }
                } else {
                    // 合并失败
                	PluginLog.infoLog("PluginPatchHelper", "mergePatch failed : " + pluginName);
                    callback.onFailure("merge failed due to io exception");
                }
                
            } catch (Exception e) {
            	e.printStackTrace();
            	callback.onFailure("merge failed due to exception: " + e.getMessage());
            } finally {
                // 删除patch文件
                patchFile.delete();
            }
        } else if (patchFile.exists()) {
        	// base apk丢失
        	PluginLog.infoLog("PluginPatchHelper", "patch is exist but base apk is missing : " + pluginName);
            // The leftover patch is deleted after the failure, so isPatchReady is false
            // afterwards.
            callback.onFailure("base apk not exist");
            // 删除patch文件
            patchFile.delete();
        } else {
        	// patch文件丢失
        	PluginLog.infoLog("PluginPatchHelper", "patch is missing but base apk is missing : " + pluginName);
            // With no patch file nothing is deleted, whether or not the base apk exists.
            callback.onFailure("patch file not exist");
        }
    }

	/**
	 * 提供给上层接口，判断是否有Patch可以与本地历史Apk进行合并
	 */
	public static boolean hasPatch(OnLineInstance instance) {
		// With patching off, no patch info is looked up or written to the instance.
		if (!patchEnabled) {
			return false;
		}

		boolean hasPatch = false;
		JSONObject patchInfo = findPatchInfo(instance);
		hasPatch = (patchInfo != null);
		if (hasPatch) { // 给当前插件实例的patch信息赋值
			String patchUrl = patchInfo.optString("plugin_patch_url");
            String patchMd5 = patchInfo.optString("plugin_patch_md5");
            String patchVersion = patchInfo.optString("plugin_patch_version");

			// These fields are written only when a patch is found; the chosen version goes into
			// mergeFailedVer.
			instance.patch_url = patchUrl;
            instance.patch_md5 = patchMd5;
            instance.mergeFailedVer = patchVersion;
		}
		PluginLog.infoLog("PluginPatchHelper", instance.packageName + ", hasPatch : " + hasPatch);
		
		return hasPatch;
	}

	/**
	 * 封装查询patch的逻辑
	 */
	private static JSONObject findPatchInfo(OnLineInstance instance) {
		
		// 提供patch的过程中，一定需要本地已经存在有一个aapt，这样利用已有的aapt来merge之后才能得到一个新的apk。
		// 如果本地没有历史版本的apk，直接返回null，即放弃patch模式
		if (instance == null || TextUtils.isEmpty(instance.patches)) {
			PluginLog.log("PluginPatchHelper", "Has no patches from backend");
			return null;
		}
		
		// Both the installed instance and its downloaded apk must exist; either missing returns
		// null.
		OnLineInstance oldplugin = PluginController.getInstance().getInstalledInstance(instance.packageName);
		if (oldplugin == null) {
			PluginLog.log("PluginPatchHelper", "Has not installed any old version, just download entire apk : " + instance.packageName);			
			return null;
		} 
		if (!PluginFileUtils.isApkDownloaded(oldplugin.packageName)) {
			PluginLog.log("PluginPatchHelper", "Old apk for merge not exist, just download entire apk");
			return null;
		}
		
		// 之前的merge失败的版本忽略
		if ("plugin_patch_merge_failed".equals(instance.mergeFailedVer) || "plugin_patch_download_failed".equals(instance.mergeFailedVer)) {
			PluginLog.log("PluginPatchHelper", "Plugin has merged failed or download error, try to download entire apk, " + instance.mergeFailedVer);			
			return null;
		}
		
		// Picks the first entry whose version equals the installed plugin_ver, differs from
		// mergeFailedVer, and has both patch_url and md5. Example: installed 3.2 with patches
		// [{version 3.1}, {version 3.2, patch_url u, md5 m}] returns plugin_patch_url u,
		// plugin_patch_md5 m, plugin_patch_version 3.2.
		try {
			JSONArray array = new JSONArray(instance.patches);
			int size = array.length();
			for (int i = 0; i < size; i ++) {
				JSONObject object = (JSONObject) array.get(i);
				String patch_version = object.optString("version");
				if (!TextUtils.isEmpty(patch_version) && patch_version.equals(oldplugin.plugin_ver)) {
					// patch_version不能是之前失败的版本
					if (patch_version.equals(instance.mergeFailedVer)) {
						continue;
					}

                    String patchUrl = object.optString("patch_url");
                    String patchMd5 = object.optString("md5");

                    // An entry matching the version but lacking url or md5 is passed over, and the
                    // loop keeps looking.
                    if (!TextUtils.isEmpty(patchUrl) && !TextUtils.isEmpty(patchMd5)) {
                        JSONObject patchInfo = new JSONObject();
                        patchInfo.put("plugin_patch_url", patchUrl);
                        patchInfo.put("plugin_patch_md5", patchMd5);
                        patchInfo.put("plugin_patch_version", patch_version);

                        PluginLog.log("PluginPatchHelper", "Has patch : " + instance.packageName);
                        return patchInfo;
                    }
				}
			}
		} catch (JSONException e) {
			// A patches string that isn't a JSON array, or a failing put, ends the search with
			// null.
			e.printStackTrace();
		}
		
		return null;
	}

    /**
     * Only checks that both files exist at their configured paths; their content isn't inspected.
     */
    public static boolean isPatchReady(String pluginName) {
        File apkFile = new File(PluginConfig.getApkPath(pluginName));
        File patchFile = new File(PluginConfig.getPatchPath(pluginName));

        return (apkFile.exists() && patchFile.exists());
    }
}
