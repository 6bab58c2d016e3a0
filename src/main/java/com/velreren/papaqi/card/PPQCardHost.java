/*
 * Answers the card kit's calls into the app. call dispatches on the method string: two queries
 * fill and return a Bundle, while the action methods start work elsewhere and return null.
 * getPlatformIds intersects PLATFORMS with the share platforms the device supports. The switches
 * read login and membership state each time they are asked, and the network type is the last value
 * the watcher pushed through setNetworkInfo.
 */
package com.velreren.papaqi.card;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.velreren.papaqi.login.LoginManager;
import com.velreren.papaqi.login.helper.PhoneLoginLauncher;
import com.velreren.papaqi.share.ShareInfo;
import com.velreren.papaqi.share.action.ShareActionHelper;
import com.velreren.share.util.SharePlatformUtils;

import org.velreren.android.corejar.deliver.DeliverHelper;
import org.velreren.android.video.pay.thirdparty.bean.PayExBean;
import org.velreren.basecard.common.share.ShareEntity;
import org.velreren.basecard.common.statics.DefaultCardContextProvider;
import org.velreren.basecard.common.video.helper.RateListProvider;
import org.velreren.basecore.card.channel.CardChannelListener;
import org.velreren.basecore.utils.NetworkType;
import org.velreren.context.mode.RunModeProvider;
import org.velreren.net.Request;
import org.velreren.video.module.icommunication.CommunicationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The app as the card kit's host, installed at start: its context, the network type the watcher
 * reports, the area (Taiwan mode), the signed-in user (video switch) and member (ad switch), the
 * share platforms (as the card kit's codes), and the calls the cards make to it: the area mode,
 * whether an app is installed, and a video card's share (the app's share action), purchase (the
 * pay module), sign-in (the app's login page) and danmaku (posted to the card server). The live
 * switch and the other video helpers are the default host's (off, none).
 */
public class PPQCardHost extends DefaultCardContextProvider implements CardChannelListener, RateListProvider {

    private static final String DANMAKU_URL = "http://cards.example/views/danmaku";
    /** The app's share platforms and the card kit's codes for them. */
    private static final String[][] PLATFORMS = {{"wechat", ShareEntity.WX}, {"wechat_pyq", ShareEntity.WXPYQ},
            {"copylink", ShareEntity.COPYLIKE}};

    private final Context context;
    /**
     * Written through setNetworkInfo and read through getNetworkInfo, possibly on different
     * threads; volatile makes the latest write visible. It is null until the first report.
     */
    private volatile NetworkType networkType;

    public PPQCardHost(Context context) {
        this.context = context;
    }

    @Override
    public Bundle call(String method, Bundle data) {
        // Only the two query methods return this bundle; every other path returns null.
        Bundle result = new Bundle();
        if ("GET_AREA_MODE".equals(method)) {
            // 0 mainland, 1 Hong Kong, 2 Taiwan
            result.putInt("AREA_MODE", RunModeProvider.getAreaMode().ordinal());
            return result;
        }
        // With a null data, this check fails, no later method string matches, and the call returns
        // null.
        if ("CHECK_PACKAGE_INSTALLED".equals(method) && data != null) {
            String packageName = data.getString("PACKAGE_NAME");
            boolean installed;
            try {
                // Flag 0 asks for no extra package detail; only whether the lookup throws matters.
                context.getPackageManager().getPackageInfo(packageName, 0);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {
                installed = false;
            }
            // The package name is echoed back next to the flag, so the answer names the package it
            // is about.
            result.putString("PACKAGE_NAME", packageName);
            result.putBoolean("BOOLEAN", installed);
            return result;
        }
        if ("SHARE".equals(method)) {
            // Each entry whose card-kit code equals the requested platform is shared under the
            // app's own platform name. A code with no entry shares nothing.
            for (String[] platform : PLATFORMS) {
                if (platform[1].equals(data.getString("platform"))) {
                    ShareActionHelper.share(context, ShareInfo.createForWebPage(context, null, data.getString("title"), "",
                            null, data.getString("link"), null, 0), platform[0]);
                }
            }
        } else if ("PAY".equals(method)) {
            PayExBean pay = PayExBean.obtain(100);
            pay.context = context;
            pay.albumId = data.getString("album_id");
            pay.fr = data.getString("fr");
            // The bean goes to the pay module registered on the hub at application start, and
            // nothing here waits for a result.
            CommunicationManager.getInstance().getPayModule().sendDataToModule(pay);
        } else if ("LOGIN".equals(method)) {
            PhoneLoginLauncher.login(context, null);
        } else if ("DANMAKU".equals(method)) {
            // Posted with no listener, so neither the answer nor any failure is looked at.
            new Request.RequestBuilder<String>().url(DANMAKU_URL).method(Request.HttpMethod.POST)
                    .addParam("vid", data.getString("vid")).addParam("content", data.getString("text"))
                    .build(String.class).sendRequest(null);
        }
        return null;
    }

    /** The platforms the app shares to. */
    @Override
    public List<String> getPlatformIds(boolean mobileLimitFilter, boolean vipFilter) {
        List<String> codes = new ArrayList<>();
        List<String> supported = SharePlatformUtils.getSupportedPlatforms(context);
        for (String[] platform : PLATFORMS) {
            // The order follows PLATFORMS, not the supported list. For example, with wechat and
            // copylink supported, the result is the WX code, then the COPYLIKE code.
            if (supported.contains(platform[0])) {
                codes.add(platform[1]);
            }
        }
        return codes;
    }

    @Override
    public RateListProvider getRateListProvider() {
        return this;
    }

    @Override
    public boolean isVideoEnabled() {
        // Read on each call rather than cached, so it follows the current login state.
        return LoginManager.isLogin();
    }

    @Override
    public boolean isAdEnabled() {
        return DeliverHelper.isVipValid();
    }

    @Override
    public void setNetworkInfo(NetworkType networkInfo) {
        networkType = networkInfo;
    }

    @Override
    public boolean isReady() {
        // Always true: nothing is awaited after construction.
        return true;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public boolean isTaiwanMode() {
        return RunModeProvider.getAreaMode() == RunModeProvider.AreaMode.TW;
    }

    @Override
    public NetworkType getNetworkInfo() {
        return networkType;
    }
}
