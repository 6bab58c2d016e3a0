/*
 * Describes one entry in a share panel: an id that matches one of the platform constants, the
 * names of its label and icon resources, and optional tracking fields. Entries are built by the
 * share builder and shown by the grid adapter, and can be passed through a Parcel or serialized.
 * Only id, name, icon and desc go into a Parcel, and the Parcel constructor reads them back in the
 * same order.
 */
package org.velreren.basecard.common.share;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ShareEntity implements Parcelable, Serializable {
    /**
     * Platform ids; the share builder switches on these exact strings to pick each entry's icon
     * and label resource names.
     */
    public static final String FB = "fb";
    public static final String QQ = "qq";
    public static final String QZONE = "qqsp";
    public static final String WB = "xlwb";
    public static final String ZFB = "zfb";
    public static final String WX = "wechat";
    public static final String WXPYQ = "wechatpyq";
    public static final String COPYLIKE = "link";
    public static final String PAOPAO = "paopao";
    public static final String LINE = "line";
    public static final String PLATFORM_NONE = "none";
    public static final String SHORTCUT = "shortcut";
    protected String id;
    /**
     * Name of a string resource, not an id; the adapter resolves it to an id before setting the
     * label.
     */
    protected String name;
    /**
     * Name of a drawable resource, looked up by name through the adapter's resource tool.
     */
    protected String icon;
    protected String desc;
    private String platform;
    private String shareUrl;
    private String rpage;
    private String block;
    private String rseat;
    private boolean showPaoPao;

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setRpage(String rpage) {
        this.rpage = rpage;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public void setRseat(String rseat) {
        this.rseat = rseat;
    }

    public void setShowPaoPao(boolean showPaoPao) {
        this.showPaoPao = showPaoPao;
    }

    public String getPlatform() {
        return platform;
    }

    public String getRpage() {
        return rpage;
    }

    public String getBlock() {
        return block;
    }

    public String getRseat() {
        return rseat;
    }

    public boolean isShowPaoPao() {
        return showPaoPao;
    }

    public ShareEntity() {
    }

    public ShareEntity(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean localResouce() {
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes id, name, icon and desc in that order; a reader must take the same four strings in
     * the same order, and the other fields keep their defaults on the rebuilt instance.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.icon);
        dest.writeString(this.desc);
    }

    protected ShareEntity(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.icon = in.readString();
        this.desc = in.readString();
    }

    public static final Creator<ShareEntity> CREATOR = new Creator<ShareEntity>() {
        @Override
        public ShareEntity createFromParcel(Parcel source) {
            return new ShareEntity(source);
        }

        @Override
        public ShareEntity[] newArray(int size) {
            return new ShareEntity[size];
        }
    };
}
