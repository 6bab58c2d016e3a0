/*
 * Carries the settings for one web container page and moves them between components as a
 * Parcelable. Values are set either through the nested Builder, which supplies defaults and feeds
 * every field to the long public constructor, or by assigning the public fields directly. Several
 * fields it assigns, such as loadUrl, titleText and lockTitleText, are declared in the superclass
 * QYWebContainerConf. Parceling runs through writeToParcel and the protected Parcel constructor
 * reached via CREATOR. The two must handle the same fields in the same order, after the superclass
 * has handled its own part.
 */
package com.iqiyi.webcontainer.conf;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.iqiyi.webcontainer.interactive.QYWebContainerConf;

public class CommonWebViewConfiguration extends QYWebContainerConf {
    /**
     * Android finds this field by the name CREATOR to rebuild objects from a Parcel, so it must
     * stay public, static and named CREATOR. createFromParcel defers to the protected Parcel
     * constructor, and newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<CommonWebViewConfiguration> CREATOR = new Parcelable.Creator<CommonWebViewConfiguration>() {
        @Override
        public CommonWebViewConfiguration createFromParcel(Parcel in) {
            return new CommonWebViewConfiguration(in);
        }

        @Override
        public CommonWebViewConfiguration[] newArray(int size) {
            return new CommonWebViewConfiguration[size];
        }
    };

    public boolean finishToMainActivity;
    public boolean disableAutoAddParams; // 是否禁止添加公共参数
    /**
     * Both constructors shown overwrite these initial values, and the ones for
     * navigationBarFinishBtnText and navigationBarFinishBtnDrawableLeft below. The Builder keeps
     * its own matching defaults, which are what actually reach a built object.
     */
    public boolean filterToNativePlayer = true;
    public boolean showOrigin = true;

    public boolean useOldJavaScriptOrScheme = true;
    public boolean isImmersion; // 沉浸式
    public boolean isShouldAddJs;
    public boolean isOnlyInvokeVideo;

    public boolean disableHardwareAcceleration; // 禁止硬件加速

    public boolean shouldLoadPageInBg;

    public String screenOrientation;

    public String playSource;
    public String adMonitorExtra;
    public String serverId;
    public String adAppName;

    public String navigationBarFinishBtnText = "undefined";

    public String titleBarRightText;
    public String titleBarRightAction;

    public int navigationBarFinishBtnDrawableLeft = -1;
    public Bundle actionParameters ; // action 参数
    public String postData; // a page loaded by POST: its body, base64

    /**
     * Rebuilds an object from data written by writeToParcel. super(in) consumes the superclass
     * portion first. Parcel values carry no names, so each read below must sit at the same
     * position as its write; adding a field means adding it at the same place in both methods, or
     * every later value is read shifted.
     */
    protected CommonWebViewConfiguration(Parcel in) {
        super(in);
        // Booleans travel as ints, 1 for true and 0 for false; any other stored value reads back
        // as false.
        finishToMainActivity = in.readInt() == 1;
        disableAutoAddParams = in.readInt() == 1;
        filterToNativePlayer = in.readInt() == 1;
        showOrigin = in.readInt() == 1;
        lockTitleText = in.readInt() == 1;
        useOldJavaScriptOrScheme = in.readInt() == 1;
        isImmersion = in.readInt() == 1;
        isShouldAddJs = in.readInt() == 1;
        isOnlyInvokeVideo = in.readInt() == 1;
        disableHardwareAcceleration = in.readInt() == 1;
        shouldLoadPageInBg = in.readInt() == 1;
        // Strings follow the eleven booleans in written order; a null string round-trips as null.
        screenOrientation = in.readString();
        loadUrl = in.readString();
        titleText = in.readString();
        playSource = in.readString();
        adMonitorExtra = in.readString();
        serverId = in.readString();
        adAppName = in.readString();
        bridgerClassName = in.readString();
        bridgerClassPackageClassName = in.readString();
        navigationBarFinishBtnText = in.readString();
        titleBarRightText = in.readString();
        titleBarRightAction = in.readString();
        titleStyle = in.readInt();
        navigationBarFinishBtnDrawableLeft = in.readInt();
        navigationBarCloseBtnColor = in.readInt();
        // The Bundle and postData close the layout, and writeToParcel writes them last as well.
        actionParameters = in.readBundle();
        postData = in.readString();
    }

    /**
     * Assigns each parameter to the field of the same name. Arguments are positional and many
     * share a type, so swapping two booleans or two Strings still compiles but silently swaps
     * settings; Builder.build must pass them in exactly this order. postData is not a parameter,
     * so it stays null here until assigned directly.
     */
    public CommonWebViewConfiguration(boolean finishToMainActivity, boolean disableAutoAddParams,
            boolean filterToNativePlayer, boolean showOrigin, boolean lockTitleText, boolean useOldJavaScriptOrScheme,
            boolean isImmersion, boolean isShouldAddJs, boolean isOnlyInvokeVideo, boolean disableHardwareAcceleration,
            boolean shouldLoadPageInBg, String screenOrientation, String loadUrl, String titleText, String extraTextI,
            String extraTextJ, String playSource, String adMonitorExtra, String serverId, String adAppName,
            String bridgerClassName, String bridgerClassPackageClassName, String navigationBarFinishBtnText,
            String titleBarRightText, String titleBarRightAction, int titleStyle, int titleBarTextColor,
            int titleBarIconColor, int navigationBarFinishBtnDrawableLeft, int titleBarBackgroundColor,
            int navigationBarCloseBtnColor, Bundle actionParameters) {
        this.finishToMainActivity = finishToMainActivity;
        this.disableAutoAddParams = disableAutoAddParams;
        this.filterToNativePlayer = filterToNativePlayer;
        this.showOrigin = showOrigin;
        this.lockTitleText = lockTitleText;
        this.useOldJavaScriptOrScheme = useOldJavaScriptOrScheme;
        this.isImmersion = isImmersion;
        this.isShouldAddJs = isShouldAddJs;
        this.isOnlyInvokeVideo = isOnlyInvokeVideo;
        this.disableHardwareAcceleration = disableHardwareAcceleration;
        this.shouldLoadPageInBg = shouldLoadPageInBg;
        this.screenOrientation = screenOrientation;
        this.loadUrl = loadUrl;
        this.titleText = titleText;
        this.extraTextI = extraTextI;
        this.extraTextJ = extraTextJ;
        this.playSource = playSource;
        this.adMonitorExtra = adMonitorExtra;
        this.serverId = serverId;
        this.adAppName = adAppName;
        this.bridgerClassName = bridgerClassName;
        this.bridgerClassPackageClassName = bridgerClassPackageClassName;
        this.navigationBarFinishBtnText = navigationBarFinishBtnText;
        this.titleBarRightText = titleBarRightText;
        this.titleBarRightAction = titleBarRightAction;
        this.titleStyle = titleStyle;
        this.titleBarTextColor = titleBarTextColor;
        this.titleBarIconColor = titleBarIconColor;
        this.navigationBarFinishBtnDrawableLeft = navigationBarFinishBtnDrawableLeft;
        this.titleBarBackgroundColor = titleBarBackgroundColor;
        this.navigationBarCloseBtnColor = navigationBarCloseBtnColor;
        this.actionParameters = actionParameters;
    }

    /**
     * Returns 0, the standard Parcelable value that flags no special contents such as file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields go first, matching super(in) at the top of the Parcel constructor.
        super.writeToParcel(dest, flags);
        // Each boolean is written as 1 or 0 so the reader can restore it with == 1.
        dest.writeInt(finishToMainActivity ? 1 : 0);
        dest.writeInt(disableAutoAddParams ? 1 : 0);
        dest.writeInt(filterToNativePlayer ? 1 : 0);
        dest.writeInt(showOrigin ? 1 : 0);
        dest.writeInt(lockTitleText ? 1 : 0);
        dest.writeInt(useOldJavaScriptOrScheme ? 1 : 0);
        dest.writeInt(isImmersion ? 1 : 0);
        dest.writeInt(isShouldAddJs ? 1 : 0);
        dest.writeInt(isOnlyInvokeVideo ? 1 : 0);
        dest.writeInt(disableHardwareAcceleration ? 1 : 0);
        dest.writeInt(shouldLoadPageInBg ? 1 : 0);
        dest.writeString(screenOrientation);
        dest.writeString(loadUrl);
        dest.writeString(titleText);
        dest.writeString(playSource);
        dest.writeString(adMonitorExtra);
        dest.writeString(serverId);
        dest.writeString(adAppName);
        dest.writeString(bridgerClassName);
        dest.writeString(bridgerClassPackageClassName);
        dest.writeString(navigationBarFinishBtnText);
        dest.writeString(titleBarRightText);
        dest.writeString(titleBarRightAction);
        dest.writeInt(titleStyle);
        dest.writeInt(navigationBarFinishBtnDrawableLeft);
        dest.writeInt(navigationBarCloseBtnColor);
        // A null Bundle is written as a null marker and comes back as null from readBundle.
        dest.writeBundle(actionParameters);
        dest.writeString(postData);
    }

    /**
     * Builds one line of name:value pairs, each ending in ";", for logging. It leaves out
     * extraTextI, extraTextJ, the title bar text, icon and background colours, and postData.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("mFinishToMainActivity:").append(finishToMainActivity).append(";");
        builder.append("mDisableAutoAddParams:").append(disableAutoAddParams).append(";");
        builder.append("mFilterToNativePlayer:").append(filterToNativePlayer).append(";");
        builder.append("mShowOrigin:").append(showOrigin).append(";");
        builder.append("mLockTitleText:").append(lockTitleText).append(";");
        builder.append("mUseOldJavaScriptOrScheme:").append(useOldJavaScriptOrScheme).append(";");
        builder.append("mIsImmersion:").append(isImmersion).append(";");
        builder.append("mIsShouldAddJs:").append(isShouldAddJs).append(";");
        builder.append("mIsOnlyInvokeVideo:").append(isOnlyInvokeVideo).append(";");
        builder.append("mDisableHardwareAcceleration:").append(disableHardwareAcceleration).append(";");
        builder.append("mShouldLoadPageInBg:").append(shouldLoadPageInBg).append(";");
        builder.append("mScreenOrientation:").append(screenOrientation).append(";");
        builder.append("mLoadUrl:").append(loadUrl).append(";");
        builder.append("mTitleText:").append(titleText).append(";");
        builder.append("mPlaySource:").append(playSource).append(";");
        builder.append("mADMonitorExtra:").append(adMonitorExtra).append(";");
        builder.append("mServerId:").append(serverId).append(";");
        builder.append("mADAppName:").append(adAppName).append(";");
        builder.append("mBridgerClassName:").append(bridgerClassName).append(";");
        builder.append("mBridgerClassPackageClassName:").append(bridgerClassPackageClassName).append(";");
        builder.append("mNavigationBarFinishBtnText:").append(navigationBarFinishBtnText).append(";");
        builder.append("mTitleBarRightText:").append(titleBarRightText).append(";");
        builder.append("mTitleBarRightAction:").append(titleBarRightAction).append(";");
        builder.append("mTitleBarStyle:").append(titleStyle).append(";");
        builder.append("mNavigationBarFinishBtnDrawableLeft:").append(navigationBarFinishBtnDrawableLeft).append(";");
        builder.append("mNavigationBarCloseBtnColor:").append(navigationBarCloseBtnColor).append(";");
        builder.append("mActionParaMeters").append(actionParameters).append(";");
        return builder.toString();
    }

    /**
     * Collects settings with defaults and turns them into a CommonWebViewConfiguration through
     * build(). Only four setters exist, for loadUrl, disableAutoAddParams, finishToMainActivity
     * and filterToNativePlayer. useOldJavaScriptOrScheme and isOnlyInvokeVideo are public and can
     * be assigned directly, and every other field keeps the default shown here.
     */
    public static class Builder {
        private boolean finishToMainActivity;
        private boolean disableAutoAddParams;
        private boolean filterToNativePlayer = true;
        private boolean showOrigin = true;
        private boolean lockTitleText;

        public boolean useOldJavaScriptOrScheme = true;
        private boolean isImmersion;
        private boolean isShouldAddJs;
        public boolean isOnlyInvokeVideo;

        private boolean disableHardwareAcceleration;

        private boolean shouldLoadPageInBg;

        private String screenOrientation;
        private String loadUrl;
        private String titleText;
        private String extraTextI;
        private String extraTextJ;

        private String playSource;
        private String adMonitorExtra;
        private String serverId;
        private String adAppName;

        /**
         * These are private with no setter, so every built configuration carries empty strings
         * rather than null for both bridger names.
         */
        private String bridgerClassName = "";
        private String bridgerClassPackageClassName = "";

        private String navigationBarFinishBtnText = "undefined";
        private String titleBarRightText = null;
        private String titleBarRightAction = null;

        /**
         * No setter reaches these ints, so build() always passes these initial values through
         * unchanged.
         */
        private int titleStyle = 1;
        private int titleBarTextColor = 0xFF191919;
        private int titleBarIconColor = 0xFFB0B0B0;
        private int navigationBarFinishBtnDrawableLeft = -1;
        private int titleBarBackgroundColor = -1;
        private int navigationBarCloseBtnColor = 0xFFB0B0B0;

        private Bundle actionParameters = null;

        public Builder() {
        }

        /**
         * Each setter returns this, so calls can be chained before build().
         */
        public Builder setLoadUrl(String loadUrl) {
            this.loadUrl = loadUrl;
            return this;
        }

        public Builder setDisableAutoAddParams(boolean disableAutoAddParams) {
            this.disableAutoAddParams = disableAutoAddParams;
            return this;
        }

        public Builder setFinishToMainActivity(boolean finishToMainActivity) {
            this.finishToMainActivity = finishToMainActivity;
            return this;
        }

        public Builder setFilterToNativePlayer(boolean filterToNativePlayer) {
            this.filterToNativePlayer = filterToNativePlayer;
            return this;
        }

        /**
         * Passes every Builder field positionally in the constructor's parameter order. Each call
         * creates a new object, so one Builder can produce several configurations.
         */
        public CommonWebViewConfiguration build() {
            return new CommonWebViewConfiguration(finishToMainActivity, disableAutoAddParams, filterToNativePlayer,
                    showOrigin, lockTitleText, useOldJavaScriptOrScheme, isImmersion, isShouldAddJs, isOnlyInvokeVideo,
                    disableHardwareAcceleration, shouldLoadPageInBg, screenOrientation, loadUrl, titleText, extraTextI,
                    extraTextJ, playSource, adMonitorExtra, serverId, adAppName, bridgerClassName,
                    bridgerClassPackageClassName, navigationBarFinishBtnText, titleBarRightText, titleBarRightAction,
                    titleStyle, titleBarTextColor, titleBarIconColor, navigationBarFinishBtnDrawableLeft,
                    titleBarBackgroundColor, navigationBarCloseBtnColor, actionParameters);
        }
    }
}
