/*
 * Keeps the final film's encode size and bit rate as mutable statics: twice the preview's bit rate
 * and a larger frame.
 */
package com.velreren.papaqi.constant;

/**
 * Size and bit rate of a composed film (portrait; landscape films swap width and height).
 */
public final class ComposeConstants {
    public static int composeWidth = 720;
    public static int composeHeight = 1280;
    public static int composeBitRate = 4000000;

    private ComposeConstants() {
    }
}
