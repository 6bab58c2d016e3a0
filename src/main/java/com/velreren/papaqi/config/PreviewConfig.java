/*
 * Keeps the preview's encode size and bit rate as mutable statics, so any assignment changes every
 * later preview.
 */
package com.velreren.papaqi.config;

/**
 * Size and bit rate of the editor's preview (portrait; landscape films swap width and height).
 */
public final class PreviewConfig {
    public static int videoWidth = 540;
    public static int videoHeight = 960;
    public static int videoBitRate = 2000000;

    private PreviewConfig() {
    }
}
