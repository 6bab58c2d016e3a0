package com.velreren.papaqi.card;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.velreren.basecard.common.statics.DefaultCardContextProvider;
import org.velreren.basecore.card.channel.CardChannelListener;
import org.velreren.basecore.utils.NetworkType;
import org.velreren.context.mode.RunModeProvider;

/**
 * The app as the card kit's host, installed at start: its context, the network type the watcher
 * reports, the area (Taiwan mode), and the calls the cards make to it: the area mode and whether an
 * app is installed. The live, video and ad switches and the video helpers are the default host's
 * (off, none).
 */
public class PPQCardHost extends DefaultCardContextProvider implements CardChannelListener {

    private final Context context;
    private volatile NetworkType networkType;

    public PPQCardHost(Context context) {
        this.context = context;
    }

    @Override
    public Bundle call(String method, Bundle data) {
        Bundle result = new Bundle();
        if ("GET_AREA_MODE".equals(method)) {
            // 0 mainland, 1 Hong Kong, 2 Taiwan
            result.putInt("AREA_MODE", RunModeProvider.getAreaMode().ordinal());
            return result;
        }
        if ("CHECK_PACKAGE_INSTALLED".equals(method) && data != null) {
            String packageName = data.getString("PACKAGE_NAME");
            boolean installed;
            try {
                context.getPackageManager().getPackageInfo(packageName, 0);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {
                installed = false;
            }
            result.putString("PACKAGE_NAME", packageName);
            result.putBoolean("BOOLEAN", installed);
            return result;
        }
        return null;
    }

    @Override
    public void setSession(NetworkType pageBase) {
        networkType = pageBase;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public boolean isDebug() {
        return RunModeProvider.getAreaMode() == RunModeProvider.AreaMode.TW;
    }

    @Override
    public NetworkType getPageBase() {
        return networkType;
    }
}
