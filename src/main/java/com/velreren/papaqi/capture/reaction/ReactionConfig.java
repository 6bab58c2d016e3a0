/*
 * Immutable pixel geometry of a reaction film, built by ReactionHelper.createReactionConfig: the
 * frame size plus the material window's top-left corner and size.
 */
package com.velreren.papaqi.capture.reaction;

/**
 * Layout of a reaction film: the frame size, and the window in its top right corner where the
 * material video plays (pixels).
 */
public class ReactionConfig {
    public final int width;
    public final int height;
    /**
     * When built by createReactionConfig, windowX plus windowWidth equals width, so the window
     * touches the right edge.
     */
    public final int windowX;
    public final int windowY;
    public final int windowWidth;
    public final int windowHeight;

    public ReactionConfig(int width, int height, int windowX, int windowY, int windowWidth, int windowHeight) {
        this.width = width;
        this.height = height;
        this.windowX = windowX;
        this.windowY = windowY;
        this.windowWidth = windowWidth;
        this.windowHeight = windowHeight;
    }
}
