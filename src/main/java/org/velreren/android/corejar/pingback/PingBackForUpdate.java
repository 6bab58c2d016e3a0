/*
 * Builds and fires statistics requests for the upgrade popup. Two static flags record whether the
 * current upgrade is silent or ordinary. The four-argument sendPingback reads only the silent flag
 * to choose the block name and delegates to the five-argument overload. That overload assembles
 * the query string from the pingback configuration, device type and clock and sends it with no
 * listener, so the reply is ignored. The flags are process-wide, so they must be set before
 * sending for the block to match the popup shown.
 */
package org.velreren.android.corejar.pingback;

import android.content.Context;

import org.velreren.net.Request;
import org.velreren.net.callback.Listener;
import org.velreren.android.pingback.PingbackManagerWrapper;
import org.velreren.android.pingback.context.PingbackContext;
import org.velreren.basecore.feature.CardFeatureFlags;
import org.velreren.context.AppContext;
import org.velreren.context.device.DeviceTypeChecker;
import org.velreren.context.constants.AppKeys;

/**
 * 升级弹窗pingback
 */
public class PingBackForUpdate {
    /** 手动升级pingback中的块 */
    public static final String BLOCK_GENERAL = "general_upgrade_popup";
    /** 静默升级pingback中的块 */
    public static final String BLOCK_SMART = "smart_upgrade_popup";
    
    /**
     * pingback根地址
     */
    public static final String PING_BACK_BASE_URL = "http://stats.example/v5/mbd/act?";

    /** 静默升级 */
    private static boolean isSmartUpgrade = false;
    
    /** 普通升级 */
    private static boolean isGeneralUpgrade = false;
    
    /**
     * 是否是静默升级
     */
    public static boolean isSmartUpgrade() {
        return isSmartUpgrade;
    }

    /**
     * 设置是否是静默升级
     */
    public static void setIsSmartUpgrade(boolean isUpgrade) {
        isSmartUpgrade = isUpgrade;
    }

    /**
     * 是否是普通升级
     */
    public static boolean isGeneralUpgrade() {
        return isGeneralUpgrade;
    }

    /**
     * 设置是否是普通升级
     */
    public static void setIsGeneralUpgrade(boolean isUpgrade) {
        isGeneralUpgrade = isUpgrade;
    }
    
    /**
     * 发送pingback，块由当前升级类型决定
     *
     * @param context
     *            the context
     * @param rseat
     *            the rseat
     * @param pingbackType
     *            the pingback type
     * @param clickType
     *            the rclktp
     */
    public static void sendPingback(final Context context, String rseat,
    		String pingbackType, final String clickType ) {
    	// Anything other than silent, including neither flag being set, falls back to the general
    	// block; the ordinary-upgrade flag is not read here.
    	if(isSmartUpgrade) {
    		sendPingback(context, BLOCK_SMART, rseat, pingbackType, clickType);
    	} else {
    		sendPingback(context, BLOCK_GENERAL, rseat, pingbackType, clickType);
    	}
    }
    
    /**
     * 发送pingback
     * 
     * @param context
     * @param block 触发点击的模块
     * @param rseat 点击的位置
     * @param pingbackType pingback类型t
     * @param clickType rclktp
     */
    public static void sendPingback(Context context, String block,
    		String rseat, final String pingbackType, final String clickType) {
		PingbackContext c = PingbackManagerWrapper.getConfig();
		// A null context is replaced by the one held in the pingback configuration, because the
		// tablet check and the app version lookup below need one.
		if (null == context) {
			context = c.getContext();
		}
		StringBuilder params = new StringBuilder(PING_BACK_BASE_URL);
		// p1 marks the device class: the pad feature flag is checked first, then a runtime tablet
		// check, otherwise the phone value is used.
		params.append("p1").append("=")
				.append(CardFeatureFlags.isPad() ? "2_21_212"
						: DeviceTypeChecker.isTablet(context) ? "2_22_222"
								: "202_22_222");
		params.append("&").append("c1").append("=")
				.append("0");
		params.append("&").append("s2").append("=")
				.append("0");
		params.append("&").append("s3").append("=")
				.append("0");
		params.append("&").append("u").append("=")
				.append(c.getUserId());
		params.append("&").append("pu").append("=")
				.append(c.getAppVersion());
		params.append("&").append("v").append("=")
				.append(AppContext.getAppVersion(context));
		params.append("&").append("de").append("=")
				.append(c.getAppId());
		params.append("&").append("hu").append("=")
				.append(c.getPlatform());
		params.append("&").append("bstp").append("=")
				.append("0");
		params.append("&").append("mkey").append("=")
				.append(AppKeys.MKEY);
		// stime is the send time in epoch milliseconds.
		params.append("&").append("stime").append("=")
				.append(Long.toString(System.currentTimeMillis()));
		params.append("&").append("mod").append("=")
				.append((c).getDeviceId());
		params.append("&").append("rpage").append("=")
				.append("qy_home");
		// block, rseat and rclktp are left out entirely when null, whereas t is always appended.
		if (null != block) {
			params.append("&").append("block").append("=")
					.append(block);
		}
		if (null != rseat) {
			params.append("&").append("rseat").append("=")
					.append(rseat);
		}
		params.append("&").append("t").append("=")
				.append(pingbackType);
		if (null != clickType) {
			params.append("&").append("rclktp").append("=")
					.append(clickType);
		}
		// 请求pingback服务器
		new Request.RequestBuilder<String>().url(params.toString()).build(String.class)
				.sendRequest((Listener) null);
	}
}
