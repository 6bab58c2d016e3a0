/*
 * Immutable share sheet entry; icon is a drawable resource id that ShareItemAdapter draws above
 * the title.
 */
package com.velreren.papaqi.share.ui.dialog;

/**
 * One entry of a share sheet: its type ("wechat", "copylink", "download_video" ...), title and
 * icon.
 */
public class ShareItem {
    public final String type;
    public final String title;
    public final int icon;

    public ShareItem(String type, String title, int icon) {
        this.type = type;
        this.title = title;
        this.icon = icon;
    }
}
