/*
 * A plain holder of what a share sends: a title, a description, image and link URLs, and an int
 * share type. Each field is read and written through its own accessor with no checks, so any of
 * them may be null until it is set.
 */
package org.velreren.basecore.widget.commonwebview;

/**
 * What sharing a web page (or one of its images) shares.
 */
public class WebViewShareItem {
    private String title;
    private String description;
    private String imageUrl;
    private String linkUrl;
    /**
     * An int whose values this class neither checks nor names.
     */
    private int shareType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }
}
