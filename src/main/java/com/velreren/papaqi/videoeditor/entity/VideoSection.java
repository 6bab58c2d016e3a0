/*
 * Mutable clip record: public fields are set directly and read through getters that return them
 * unchanged, with times as longs in milliseconds and size and angle as ints.
 */
package com.velreren.papaqi.videoeditor.entity;

/**
 * One recorded clip of a film, as the film data source keeps it: its file (and reversed copy),
 * the recorded span and the cut kept of it (ms), size, rotation and speed, and whether the
 * material played (with its sound) while it was recorded.
 */
public class VideoSection {
    public String videoSectionPath;
    public String reversedVideoSectionPath;
    /**
     * Only a flag; nothing here keeps it consistent with reversedVideoSectionPath being set.
     */
    public boolean reversed;
    public String thumbnailPath;
    public long originStartTime;
    public long originDuration;
    /**
     * The cut is not checked against the origin span; the kept length is cutEndTime -
     * cutStartTime, e.g. 1500 - 500 = 1000 ms.
     */
    public long cutStartTime;
    public long cutEndTime;
    public int videoWidth;
    public int videoHeight;
    public int videoAngle;
    /**
     * Starts at 1, normal speed, since a float field would otherwise begin at 0.
     */
    public float playSpeed = 1;
    public boolean needMaterialAudio;

    public String getVideoSectionPath() {
        return videoSectionPath;
    }

    public String getReversedVideoSectionPath() {
        return reversedVideoSectionPath;
    }

    public boolean isReversed() {
        return reversed;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public long getOriginStartTime() {
        return originStartTime;
    }

    public long getOriginDuration() {
        return originDuration;
    }

    public long getCutStartTime() {
        return cutStartTime;
    }

    public long getCutEndTime() {
        return cutEndTime;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoAngle() {
        return videoAngle;
    }

    public float getPlaySpeed() {
        return playSpeed;
    }

    public boolean isNeedMaterialAudio() {
        return needMaterialAudio;
    }
}
