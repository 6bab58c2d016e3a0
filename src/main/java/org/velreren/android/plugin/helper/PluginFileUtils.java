/*
 * Decides whether plugin files already on disk can be used. The full download is checked by MD5
 * and, optionally, by its signature against the host app. If it is absent, a patch file is
 * accepted only when an APK also exists at PluginConfig's APK path and the patch MD5 matches.
 * Every check returns null for pass or an error-code string for failure, and all paths come from
 * PluginConfig by plugin id.
 */
package org.velreren.android.plugin.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.iqiyi.video.download.filedownload.utils.MD5Utils;

import java.io.File;
import java.util.HashSet;

import org.velreren.android.plugin.config.PluginConfig;
import org.velreren.context.AppContext;
import org.velreren.pluginlibrary.utils.PluginLog;

public class PluginFileUtils {
    private final static String TAG = "PluginFileUtils";

    /**
     * An empty expected MD5 always passes. Otherwise an empty path fails, and a non-empty one
     * passes only when it matches the computed file MD5 ignoring case, so "ABC1" matches "abc1".
     */
    private static boolean isPluginMd5Valid(String pluginPath, String pluginMd5) {
        boolean md5CheckPassed = false;
        if (TextUtils.isEmpty(pluginMd5)) {
            //客户端无相关字段或后端未下发相关字段
            return true;
        }
        if (!TextUtils.isEmpty(pluginPath)) {
            String md5 = MD5Utils.getFileMd5(pluginPath);
            PluginLog.e(TAG, "插件：" + pluginPath + ", 后端吐的md5值：" + pluginMd5 +
                    ", 本地计算的md5值：" + md5);

            if (TextUtils.isEmpty(pluginMd5) //客户端无相关字段或后端未下发相关字段，直接跳过check
                    || pluginMd5.equalsIgnoreCase(md5)) {
                md5CheckPassed = true;
            } else {
                md5CheckPassed = false;
            }
        }
        return md5CheckPassed;
    }

    /**
     * 此method是在下载之前检查已存在的apk文件是否有效
     *
     * @return null: 现存文件验证通过，可以不下载最新的整包；否则返回错误码
     */
    public static String validatePluginFile(String id, long packgeSize, String pluginMd5,
                                            String pluginPatchMd5, boolean useSign) {
        PluginLog.log(TAG, "validatePluginFile: check if the existing file is valid before download");
        return validateDownloadedPlugin(id, packgeSize, pluginMd5, pluginPatchMd5, useSign);
    }

    /**
     * 检查步骤review：
     * 1. 存在目标文件，则MD5与签名校验都通过时视为验证通过；
     * 2. 不存在目标文件:
     * a. 存在补丁包文件，且有老的apk文件时检查补丁文件的MD5，无老的apk文件时返回失败；
     * b. 不存在补丁包文件，则判定为检查失败；
     *
     * @return 验证通过返回null，否则返回错误码
     */
    public static String validateDownloadedPlugin(String pluginId, long packgeSize, String pluginMd5, String pluginPatchMd5, boolean useSign) {

        File file;
        File patchFile;
        // This generic code covers an empty id, a negative size, an exception, neither file
        // existing, and a full file whose MD5 mismatched.
        String fail = "downloaded_plugin_file_not_pass_validate";

        // packgeSize is only checked for being non-negative and is never compared with the file
        // length.
        if (TextUtils.isEmpty(pluginId) || packgeSize < 0) {
            return fail;
        }

        try {
            file = new File(PluginConfig.getDownloadPath(pluginId));
            patchFile = new File(PluginConfig.getPatchPath(pluginId));

            //1. 存在目标文件，则检查该文件
            if (file.exists()) {
                String pluginPath = file.getAbsolutePath();
                boolean signVerified = true;
                // 1.a  MD5 check
                if (isPluginMd5Valid(pluginPath, pluginMd5)) {
                    // 1.b. sign verification
                    signVerified = verifySignature(useSign, AppContext.appContext, pluginPath);
                    if (signVerified) {
                        // MD5与签名校验均OK
                        return null;
                    }
                }

                // After an MD5 mismatch, signVerified is still true, so that case skips this
                // branch and ends with the generic failure code. Only a signature mismatch gets
                // its own code.
                if (!signVerified) {
                    // 签名校验NG：文件损坏或非法，直接返回失败
                    PluginLog.log(TAG, "validatePluginFile: plugin downloaded file signVerified fail");
                    return "downloaded_plugin_sign_not_pass_validate";
                }
            } else if (patchFile.exists()) {
                //2. 不存在目标文件 : 依赖于补丁包
                if (isApkDownloaded(pluginId)) {
                    //2/a. 补丁文件MD5验证
                    return validatePatchFile(patchFile.getAbsolutePath(), pluginPatchMd5);
                } else {
                    // 补丁包存在但没有老的apk文件，直接返回失败
                    PluginLog.log(TAG, "validatePluginFile: patch file exist, plugin file not exist");
                    // A patch alone cannot be applied without the old APK, so this fails even when
                    // the patch MD5 would match.
                    return "downloaded_plugin_old_file_not_pass_validate";
                }

            } else { // 2/b 目标文件与补丁包都不存在时
                // Logs whether the APK exists, then falls through to the generic failure code.
                PluginLog.log(TAG, "validatePluginFile: download dl and patch file not found , Apk file : " + new File(PluginConfig.getApkPath(pluginId)).exists());
            }
        } catch (Exception e) {
            // Exceptions from path lookup, MD5 computation or signature reading all end as the
            // generic failure code.
            e.printStackTrace();
        }

        return fail;
    }

    /**
     * 补丁文件的MD5检查
     *
     * @return 验证通过返回null，否则返回错误码
     */
    private static String validatePatchFile(String pluginPatchPath, String pluginPatchMd5) {

        String ret;
        // Unlike the full-file check, a missing expected patch MD5 fails here.
        if (TextUtils.isEmpty(pluginPatchPath) || TextUtils.isEmpty(pluginPatchMd5)) {
            return "downloaded_plugin_patch_file_not_pass_validate";
        }

        try {
            String md5 = MD5Utils.getFileMd5(pluginPatchPath);

            //md5校验NG, 补丁文件无效，返回失败
            if (!pluginPatchMd5.equalsIgnoreCase(md5)) {
                PluginLog.log(TAG, "validatePluginPatchFile: patch MD5 failure");
                // A mismatch returns a different code from an exception, so callers can tell the
                // two apart.
                return "downloaded_plugin_patch_sign_not_pass_validate";
            }

            ret = null;

        } catch (Exception e) {
            PluginLog.log(TAG, "validatePluginPatchFile: exception");
            e.printStackTrace();
            ret = "downloaded_plugin_patch_file_not_pass_validate";
        }

        return ret;
    }

    /**
     * 获取包签名并进行校验
     */
    private static boolean verifySignature(boolean useSign, Context context, String pluginPath) {
        // Verification passes when useSign is false or PluginLog reports debug mode.
        boolean signVerified = true;

        // debug模式下不校验签名
        if (useSign && !PluginLog.isDebug()) {
            try {
                PackageInfo hostPkgInfo = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(),
                                PackageManager.GET_SIGNATURES);
                PackageInfo tempPkgInfo = context.getPackageManager()
                        .getPackageArchiveInfo(pluginPath,
                                PackageManager.GET_SIGNATURES);
                // The plugin archive passes only if it is readable and carries the same signature
                // set as the host package. A package that cannot be parsed gives a null
                // PackageInfo and fails.
                if (hostPkgInfo == null || tempPkgInfo == null
                        || 0 != compareSignatures(hostPkgInfo.signatures, tempPkgInfo.signatures)) {
                    signVerified = false;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                signVerified = false;
            }
        }

        return signVerified;
    }

    public static boolean isApkDownloaded(String id) {
        // Only checks that a file exists at the APK path, without validating its contents.
        File file = new File(PluginConfig.getApkPath(id));
        return file.exists();
    }


    /**
     * check signature
     *
     * @return = 0: same; otherwise: not same
     */
    private static int compareSignatures(Signature[] signatures1, Signature[] signatures2) {
        // Only 0 means a match. Both arrays null gives 1, so a host and plugin that both lack
        // signatures still fail verifySignature.
        if (signatures1 == null) {
            return (signatures2 == null) ? 1 : -1;
        }
        if (signatures2 == null) {
            return -2;
        }
        // Arrays of different lengths differ, so [A] against [A, A] gives -3.
        if (signatures1.length != signatures2.length) {
            return -3;
        }
        // Since both signatures are not null and have the same length, now
        // compare each signature at a time.
        if (signatures1.length == 1) {
            return signatures1[0].equals(signatures2[0]) ? 0 : -3;
        } else {
            // With several signatures the order is ignored: [A, B] against [B, A] gives 0, while
            // [A, A] against [A, B] gives -3 because the sets differ.
            HashSet<Signature> set1 = new HashSet<>();
            for (Signature sig : signatures1) {
                set1.add(sig);
            }
            HashSet<Signature> set2 = new HashSet<>();
            for (Signature sig : signatures2) {
                set2.add(sig);
            }
            return set1.equals(set2) ? 0 : -3;
        }
    }
}
