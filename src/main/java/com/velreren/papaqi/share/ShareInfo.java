/*
 * Immutable title, text and link of a shared page; because the constructor is private, instances
 * come only from the two static factories.
 */
package com.velreren.papaqi.share;

import android.content.Context;

/**
 * What a share sends: a page (a video feed's or a web page) with its title, text and link.
 */
public class ShareInfo {
    public final String title;
    public final String content;
    public final String link;

    private ShareInfo(String title, String content, String link) {
        this.title = title;
        this.content = content;
        this.link = link;
    }

    public static ShareInfo createForWebPage(Context context, String from, String title, String content,
                                             String imageUrl, String link, String type, long feedId) {
        // The page's title and text pass through unchanged together with the link, the three
        // fields ShareActionHelper reads.
        return new ShareInfo(title, content, link);
    }

    /**
     * A video's page: the author's name is the title and the feed's description the text.
     */
    public static ShareInfo createForVideo(Context context, boolean isOwner, String nickname, String description,
                                           String coverUrl, String shareImageUrl, String pageUrl, String type,
                                           long feedId, String extraInfo) {
        // The nickname becomes the title, the description the content, and the page url the link.
        return new ShareInfo(nickname, description, pageUrl);
    }
}
