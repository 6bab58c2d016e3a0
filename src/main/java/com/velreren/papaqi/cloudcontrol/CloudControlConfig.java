/*
 * Answers which comment and sharing features are on. Every switch method returns a constant true
 * whatever the static config field holds, and hasConfig only tells a caller whether something has
 * been assigned to that field.
 */
package com.velreren.papaqi.cloudcontrol;

/**
 * The switches the server can set for comments and sharing. No remote config is fetched in this
 * app (config stays null), so each switch keeps its default: comments, replies, picture and GIF
 * comments and GIF search on, comments published without review.
 */
public enum CloudControlConfig {
    INSTANCE;

    /** The config fetched from the server; null while there is none. */
    public static CloudControlConfig config;

    /**
     * True only after some caller assigns config; the switch methods below ignore it either way.
     */
    public static boolean hasConfig() {
        return config != null;
    }

    public boolean isFeatureEnabled() {
        return true;
    }

    public boolean isCommentEnabled() {
        return true;
    }

    public boolean isReplyEnabled() {
        return true;
    }

    public boolean isImageCommentEnabled() {
        return true;
    }

    public boolean isGifEnabled() {
        return true;
    }

    public boolean isGifSearchEnabled() {
        return true;
    }

    public boolean isCommentPublishedDirectly() {
        return true;
    }
}
