/*
 * Carries a share request to the share module as a Parcelable module bean. Callers fill it through
 * setters; writeToParcel then flattens it field by field, and CREATOR rebuilds it through the
 * Parcel constructor, which must read the fields in exactly the same order. Only plain values
 * cross the parcel: the context and the result listener stay with the instance that built them.
 * The default constructor stamps the bean with the share module's action so that it can be routed.
 */
package org.velreren.android.corejar.deliver.share;

import android.content.Context;
import android.os.Parcel;

import org.velreren.video.module.icommunication.CommunicationManager;
import org.velreren.video.module.icommunication.ModuleBean;

/**
 * What to share and where, sent to the share module: title, text, link and picture, the channel
 * and platform, statistics fields, per-platform texts, and a listener told the result.
 */
public class ShareBean extends ModuleBean {

    /** Told how a share ended. */
    public interface IonShareResultListener {
        /**
         * Receives the outcome as an int code together with the platform and strategy names.
         */
        void onShareResult(int shareResult, String platform, String shareStrategy);
    }

    /**
     * Public and not written to the parcel, so a bean rebuilt from a Parcel has a null context.
     */
    public Context context;
    private int shareType;
    private int channelType;
    private String title;
    private String url;
    private String bitmapUrl;
    private String des;
    private String platform;
    private String shareLocation;
    private String c1;
    private String tvid;
    private String r;
    private String from;
    private String shrtp;
    private String paopaoFeedShareData;
    private String wxTitle;
    private String wxText;
    private String wxFriendTitle;
    private String wxFriendText;
    private String wbTitle;
    private String wbText;
    private String qqTitle;
    private String qqText;
    private String zoneTitle;
    private String zoneText;
    private String aliTitle;
    private String aliText;
    private String[] customizedSharedItems;
    /**
     * Held only in memory. Like context, it is not written to the parcel, so a rebuilt bean has no
     * listener.
     */
    private IonShareResultListener shareResultListener;

    public ShareBean() {
        mAction = CommunicationManager.MODULE_SHARE;
    }

    /**
     * The superclass reads its part first, mirroring writeToParcel. Every later read must keep the
     * write order or the fields shift into each other; for example, swapping the title and url
     * reads would deliver the link as the title.
     */
    protected ShareBean(Parcel in) {
        super(in);
        // The two ints come first, then 24 strings, then the string array. A type mismatch at any
        // point would misread everything after it.
        shareType = in.readInt();
        channelType = in.readInt();
        title = in.readString();
        url = in.readString();
        bitmapUrl = in.readString();
        des = in.readString();
        platform = in.readString();
        shareLocation = in.readString();
        c1 = in.readString();
        tvid = in.readString();
        r = in.readString();
        from = in.readString();
        shrtp = in.readString();
        paopaoFeedShareData = in.readString();
        wxTitle = in.readString();
        wxText = in.readString();
        wxFriendTitle = in.readString();
        wxFriendText = in.readString();
        wbTitle = in.readString();
        wbText = in.readString();
        qqTitle = in.readString();
        qqText = in.readString();
        zoneTitle = in.readString();
        zoneText = in.readString();
        aliTitle = in.readString();
        aliText = in.readString();
        // createStringArray returns null when a null array was written, so an unset item list
        // stays null on the receiving side.
        customizedSharedItems = in.createStringArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must run first, because the Parcel constructor calls super(in) before it reads this
        // class's fields.
        super.writeToParcel(dest, flags);
        dest.writeInt(shareType);
        dest.writeInt(channelType);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(bitmapUrl);
        dest.writeString(des);
        dest.writeString(platform);
        dest.writeString(shareLocation);
        dest.writeString(c1);
        dest.writeString(tvid);
        dest.writeString(r);
        dest.writeString(from);
        dest.writeString(shrtp);
        dest.writeString(paopaoFeedShareData);
        dest.writeString(wxTitle);
        dest.writeString(wxText);
        dest.writeString(wxFriendTitle);
        dest.writeString(wxFriendText);
        dest.writeString(wbTitle);
        dest.writeString(wbText);
        dest.writeString(qqTitle);
        dest.writeString(qqText);
        dest.writeString(zoneTitle);
        dest.writeString(zoneText);
        dest.writeString(aliTitle);
        dest.writeString(aliText);
        // writeStringArray accepts null and records it, so callers need not set the items before
        // sending.
        dest.writeStringArray(customizedSharedItems);
    }

    /**
     * Lets the Parcel framework rebuild beans from a parcel and allocate typed arrays; the array
     * slots start null.
     */
    public static final Creator<ShareBean> CREATOR = new Creator<ShareBean>() {
        @Override
        public ShareBean createFromParcel(Parcel in) {
            return new ShareBean(in);
        }

        @Override
        public ShareBean[] newArray(int size) {
            return new ShareBean[size];
        }
    };

    /**
     * The only getter here. Every other field is set through a setter and is read back only
     * through the parcel.
     */
    public int getChannelType() {
        return channelType;
    }

    public void setShareResultListener(IonShareResultListener listener) {
        shareResultListener = listener;
    }

    public void setCustomizedSharedItems(String[] items) {
        // Stores the caller's array itself, not a copy, so changes made to it before parceling are
        // sent along.
        customizedSharedItems = items;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setBitmapUrl(String bitmapUrl) {
        this.bitmapUrl = bitmapUrl;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setShareLocation(String shareLocation) {
        this.shareLocation = shareLocation;
    }

    public void setC1(String c1) {
        this.c1 = c1;
    }

    public void setTvid(String tvid) {
        this.tvid = tvid;
    }

    public void setR(String r) {
        this.r = r;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setShrtp(String shrtp) {
        this.shrtp = shrtp;
    }

    public void setPaopaoFeedShareData(String paopaoFeedShareData) {
        this.paopaoFeedShareData = paopaoFeedShareData;
    }

    public void setWxTitle(String wxTitle) {
        this.wxTitle = wxTitle;
    }

    public void setWxText(String wxText) {
        this.wxText = wxText;
    }

    public void setWxFriendTitle(String wxFriendTitle) {
        this.wxFriendTitle = wxFriendTitle;
    }

    public void setWxFriendText(String wxFriendText) {
        this.wxFriendText = wxFriendText;
    }

    public void setWbTitle(String wbTitle) {
        this.wbTitle = wbTitle;
    }

    public void setWbText(String wbText) {
        this.wbText = wbText;
    }

    public void setQqTitle(String qqTitle) {
        this.qqTitle = qqTitle;
    }

    public void setQqText(String qqText) {
        this.qqText = qqText;
    }

    public void setZoneTitle(String zoneTitle) {
        this.zoneTitle = zoneTitle;
    }

    public void setZoneText(String zoneText) {
        this.zoneText = zoneText;
    }

    public void setAliTitle(String aliTitle) {
        this.aliTitle = aliTitle;
    }

    public void setAliText(String aliText) {
        this.aliText = aliText;
    }
}
