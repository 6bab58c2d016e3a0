/*
 * Groups the style choices for a text sticker: a stroke flag and stroke colour, a text colour, and
 * bubble settings made of a flag, a type value and a background value. Every field goes through a
 * plain accessor without validation, and all start at Java defaults (false, 0 or null).
 */
package com.velreren.papaqi.sticker.data;

/**
 * Plain mutable holder for a sticker's text and style. It implements neither Parcelable
 * nor Serializable, so it can't be put into an Intent extra directly.
 */
public class StickerSettings {

    private boolean strokeEnabled;
    private String text;
    private int bubbleType;

    private int bubbleBackground;
    private boolean bubble;
    private int textColor;
    private int strokeColor;

    public int getBubbleBackground() {
        return bubbleBackground;
    }

    public void setBubbleBackground(int bubbleBackground) {
        this.bubbleBackground = bubbleBackground;
    }

    public boolean isBubble() {
        return bubble;
    }

    public void setBubble(boolean bubble) {
        this.bubble = bubble;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isStrokeEnabled() {
        return strokeEnabled;
    }

    public void setStrokeEnabled(boolean strokeEnabled) {
        this.strokeEnabled = strokeEnabled;
    }

    public int getBubbleType() {
        return bubbleType;
    }

    public void setBubbleType(int bubbleType) {
        this.bubbleType = bubbleType;
    }
}
