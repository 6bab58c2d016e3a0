/*
 * Static helpers for laying out and timing a reaction film. computeLayout sizes the material
 * window and createReactionConfig places it in the top right. extractPauseMappings walks the
 * recorded sections to find where the material stands still, and buildReactionModels turns those
 * pauses into the single material clip the player receives.
 */
package com.velreren.papaqi.capture.reaction;

import com.iqiyi.video.mediaplayer.MvModel;
import com.velreren.papaqi.utils.LayoutInfo;
import com.velreren.papaqi.videoeditor.MvModelFactory;
import com.velreren.papaqi.videoeditor.entity.PauseMapping;
import com.velreren.papaqi.videoeditor.entity.VideoSection;

import java.util.ArrayList;
import java.util.List;

/**
 * Reaction films: the user's recording fills the frame and the material video plays in a window
 * over it. Sections recorded while the material played advance it; the others are pauses of it.
 */
public final class ReactionHelper {

    private ReactionHelper() {
    }

    /**
     * Size of the material window: the material's aspect ratio fitted into half the frame's width
     * and half its height. For example, a 1280x720 material in a 720x1280 frame gives 360x202.
     */
    public static LayoutInfo computeLayout(int videoWidth, int videoHeight, int materialWidth, int materialHeight) {
        int boxWidth = videoWidth / 2;
        int boxHeight = videoHeight / 2;
        // A material with no known size gets the whole half-size box.
        if (materialWidth <= 0 || materialHeight <= 0) {
            return new LayoutInfo(boxWidth, boxHeight);
        }
        // Aspect ratios are compared by cross-multiplying in long, with no division and no int
        // overflow. A material wider than the box is limited by width; otherwise, including equal
        // ratios, it is limited by height.
        if ((long) materialWidth * boxHeight > (long) materialHeight * boxWidth) {
            return new LayoutInfo(boxWidth, materialHeight * boxWidth / materialWidth);
        }
        return new LayoutInfo(materialWidth * boxHeight / materialHeight, boxHeight);
    }

    public static ReactionConfig createReactionConfig(int videoWidth, int videoHeight, int windowWidth, int windowHeight) {
        // x is frame width minus window width and y is 0. For example, a 720-wide frame with a
        // 360-wide window puts the window at x=360.
        return new ReactionConfig(videoWidth, videoHeight, videoWidth - windowWidth, 0, windowWidth, windowHeight);
    }

    /**
     * One mapping per section recorded with the material stopped: where the material stood and
     * which stretch of the film (cut lengths, in order) the pause covers. Pauses before the
     * material has played are mode 0.
     */
    public static List<PauseMapping> extractPauseMappings(List<VideoSection> sections) {
        List<PauseMapping> mappings = new ArrayList<>();
        long filmTime = 0;
        long materialTime = 0;
        for (VideoSection section : sections) {
            long length = section.getCutEndTime() - section.getCutStartTime();
            // Example: sections of 3000 ms with material, 2000 ms without and 1000 ms with give
            // one mapping, with the material at 3000 and the film from 3000 to 5000, mode 1. An
            // empty list gives no mappings.
            if (section.isNeedMaterialAudio()) {
                materialTime += length;
            } else {
                mappings.add(new PauseMapping((int) materialTime, (int) filmTime, (int) (filmTime + length),
                        materialTime == 0 ? 0 : 1));
            }
            // Film time advances for every section, but material time only for sections played
            // with material audio.
            filmTime += length;
        }
        return mappings;
    }

    /**
     * The material as one windowed clip over the whole film, carrying the pauses.
     */
    public static List<MvModel> buildReactionModels(List<PauseMapping> pauseMappings, String materialPath) {
        List<MvModel> models = new ArrayList<>();
        MvModel model = new MvModel();
        model.setPath(materialPath);
        model.setItemType(2);
        // The clip starts at film time 0 and lasts as long as the material file, read from the
        // file itself.
        model.setStartTime(0);
        model.setDuration(MvModelFactory.getVideoDurationMs(materialPath));
        for (PauseMapping mapping : pauseMappings) {
            model.addPauseMappingInfoToList(mapping.startTime, mapping.endTime, mapping.mode);
        }
        models.add(model);
        return models;
    }
}
