/*
 * Mutable holder of one film's settings: public fields are written directly and read back through
 * getters, with no checks or conversions between them. Two enums fix the capture kind and the
 * layout, and a nested value class holds one hash tag. A new instance is a portrait plain capture
 * with no tags.
 */
package com.velreren.papaqi.videoeditor.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A film being edited, as the film data source keeps it: what it was made from (plain capture or
 * a reaction to a material video), its layout and mix settings, and what is published with it.
 */
public class FilmEntity {

    public enum FilmType {
        NORMAL_CAPTURE, REACTION_CAPTURE
    }

    public enum GravityModel {
        PORTRAIT, LANDSCAPE
    }

    /**
     * A hash tag chosen for the film.
     */
    public static class HashTag {
        public final String id;
        public final String name;

        public HashTag(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /**
     * Reaction mode is decided only by this field; isReactionMode reads nothing else.
     */
    public FilmType filmType = FilmType.NORMAL_CAPTURE;
    public GravityModel gravityModel = GravityModel.PORTRAIT;
    public String fileId;
    public String videoUrl;
    public int needArchive;
    public String videoDescription;
    public long materialId;
    public String materialVideoPath;
    /**
     * No range is enforced here; the three mix values are stored exactly as given.
     */
    public int volumnRatio;
    public int materialVolume;
    public int voiceVolume;
    public boolean allVideoSectionWithHeadset;
    /**
     * Final and created with the object, so callers add or clear tags in place; the getter hands
     * out this same list, not a copy.
     */
    public final List<HashTag> hashTags = new ArrayList<>();

    public boolean isReactionMode() {
        return filmType == FilmType.REACTION_CAPTURE;
    }

    public GravityModel getGravityModel() {
        return gravityModel;
    }

    public String getFileId() {
        return fileId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getNeedArchive() {
        return needArchive;
    }

    public String getVideoDescription() {
        return videoDescription;
    }

    public long getMaterialId() {
        return materialId;
    }

    public String getMaterialVideoPath() {
        return materialVideoPath;
    }

    public int getVolumnRatio() {
        return volumnRatio;
    }

    public int getMaterialVolume() {
        return materialVolume;
    }

    public int getVoiceVolume() {
        return voiceVolume;
    }

    public boolean isAllVideoSectionWithHeadset() {
        return allVideoSectionWithHeadset;
    }

    /**
     * Never null: empty when the film has no tags.
     */
    public List<HashTag> getHashTags() {
        return hashTags;
    }
}
