package com.iqiyi.video.mediaplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native video engine's clip description (com.iqiyi.video.mediaplayer.MvModel),
 * which can't be had here: one clip of a composition (0 sticker, 1 video, 2 overlay/audio) with
 * its source, times in milliseconds, size, speed, pause mappings and output placement.
 */
public class MvModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String path;
    private String thumbnailPath;
    private long startTime;
    private long duration;
    private long outputStartTime;
    private int width;
    private int height;
    private int angel;
    private int itemType;
    private float playSpeed = 1;
    private int fadeInTime;
    private int fadeOutTime;
    private OutputPosition outputPosition;
    private final List<int[]> pauseMappings = new ArrayList<>();

    /**
     * Where a sticker lands on the output: center x and y and width as fractions of the frame,
     * and its rotation in degrees.
     */
    public static class OutputPosition implements Serializable {
        private static final long serialVersionUID = 1L;
        public final double centerX;
        public final double centerY;
        public final double width;
        public final float rotation;

        public OutputPosition(double centerX, double centerY, double width, float rotation) {
            this.centerX = centerX;
            this.centerY = centerY;
            this.width = width;
            this.rotation = rotation;
        }
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getOutputStartTime() {
        return outputStartTime;
    }

    public void setOutputStartTime(long outputStartTime) {
        this.outputStartTime = outputStartTime;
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

    public void setAngel(int angel) {
        this.angel = angel;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public float getPlaySpeed() {
        return playSpeed;
    }

    public void setPlaySpeed(float playSpeed) {
        this.playSpeed = playSpeed;
    }

    public void setFadeInTime(int fadeInTime) {
        this.fadeInTime = fadeInTime;
    }

    public void setFadeOutTime(int fadeOutTime) {
        this.fadeOutTime = fadeOutTime;
    }

    public OutputPosition getOutputPosition() {
        return outputPosition;
    }

    public void setOutputPosition(OutputPosition outputPosition) {
        this.outputPosition = outputPosition;
    }

    public void addPauseMappingInfoToList(int first, int second, int third) {
        pauseMappings.add(new int[]{first, second, third});
    }

    public List<int[]> getPauseMappings() {
        return pauseMappings;
    }
}
