/*
 * Wraps a GifEntity with a recent flag, fixed at construction, so one list can mix recent and
 * recommended GIFs.
 */
package com.velreren.papaqi.http.entity;

/**
 * A GIF in the recommended grid, marked when the user sent it recently.
 */
public class GifEntityItem {
    private final GifEntity gif;
    private final boolean recent;

    public GifEntityItem(GifEntity gif, boolean recent) {
        this.gif = gif;
        this.recent = recent;
    }

    public GifEntity getGif() {
        return gif;
    }

    public boolean isRecent() {
        return recent;
    }
}
