/*
 * An immutable width and height pair in pixels for a reaction video's layout, set once in the
 * constructor.
 */
package com.velreren.papaqi.utils;

/**
 * Size, in pixels, worked out for a reaction video's layout.
 */
public class LayoutInfo {
    private final int width;
    private final int height;

    public LayoutInfo(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
