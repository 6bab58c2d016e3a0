/*
 * Builds the share target list in display order: the two WeChat keys first when the app is
 * present, then copylink, which is always present and always last.
 */
package com.velreren.share.util;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The platforms a share can go to here: WeChat chat and Moments when WeChat is installed (its SDK
 * is the only platform SDK the app has), and the link copy.
 */
public class SharePlatformUtils {

    public static List<String> getSupportedPlatforms(Context context) {
        List<String> platforms = new ArrayList<>();
        // A null app id is passed, since only the install check is needed.
        if (WXAPIFactory.createWXAPI(context, null).isWXAppInstalled()) {
            platforms.add("wechat");
            platforms.add("wechat_pyq");
        }
        platforms.add("copylink");
        return platforms;
    }
}
