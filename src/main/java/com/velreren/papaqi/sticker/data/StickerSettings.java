package com.velreren.papaqi.sticker.data;

/**
 * Plain mutable holder for text, index, rotation, flip and size. It implements neither Parcelable
 * nor Serializable, so it can't be put into an Intent extra directly.
 */
public class StickerSettings {

    private boolean enabled;
    private String text;
    private int index;

    private int rotation;
    private boolean flipped;
    private int width;
    private int height;

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public boolean isFlipped() {
        return flipped;
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
