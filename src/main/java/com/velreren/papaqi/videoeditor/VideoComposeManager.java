/*
 * Static entry point for composing edited sections into one output video through a single shared
 * VideoComposer. composeVideo turns the sections, the optional reaction material and the sticker
 * list into base, audio, reaction and overlay models, packs them into ComposeParams and hands them
 * to the composer. startCompose initialises the composer and re-applies the stored finish
 * listener, so a listener set earlier survives initialisation.
 */
package com.velreren.papaqi.videoeditor;

import com.iqiyi.video.mediaplayer.IOutputFinishListener;
import com.iqiyi.video.mediaplayer.MvModel;
import com.velreren.papaqi.PPQApplication;
import com.velreren.papaqi.constant.ComposeConstants;
import com.velreren.papaqi.capture.reaction.ReactionConfig;
import com.velreren.papaqi.capture.reaction.ReactionHelper;
import com.velreren.papaqi.sticker.data.Total;
import com.velreren.papaqi.utils.LogUtils;
import com.velreren.papaqi.utils.LayoutInfo;
import com.velreren.papaqi.videocapture.util.CaptureMediaUtils;
import com.velreren.papaqi.videoeditor.entity.FilmEntity;
import com.velreren.papaqi.videoeditor.entity.PauseMapping;
import com.velreren.papaqi.videoeditor.entity.VideoSection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Function: 视频合成管理
 */
public class VideoComposeManager {

    private static IOutputFinishListener finishListener;

    private static VideoComposer composer = new VideoComposer();

    /**
     * Resolved when the class loads, so the application context must already exist by then.
     */
    private static String filesDir = PPQApplication.getAppContext().getFilesDir().getAbsolutePath();

    private static String outputPath;

    public static void startCompose(String path) {
        composer.init();
        outputPath = path;
        composer.setOutputFinishListener(finishListener);
    }

    public static boolean composeVideo(List<VideoSection> videoPaths,
                                       String outputPath,
                                       String materialPath,
                                       FilmEntity.FilmType filmType,
                                       boolean portrait,
                                       int maxDuration,
                                       boolean needAudio,
                                       int rotation,
                                       int quality,
                                       String extraConfig,
                                       List<Total> totalList) {
        // A reaction composition needs playable material; without it nothing is composed and false
        // is returned.
        if(filmType == FilmEntity.FilmType.REACTION_CAPTURE && !CaptureMediaUtils.isVideoPlayable(materialPath)) {
            LogUtils.debug("VideoComposeManager", "material invalid !");
            return false;
        }
        // Portrait keeps the configured width and height; landscape swaps them.
        int width = portrait ? ComposeConstants.composeWidth : ComposeConstants.composeHeight ;
        int height = portrait ? ComposeConstants.composeHeight : ComposeConstants.composeWidth;
        ReactionConfig reactionConfig = null;

        List<MvModel> reactionModels = new ArrayList<MvModel>();
        // Non-reaction compositions keep an empty mapping list, no reaction models, a null config
        // and an offset of 0.
        List<PauseMapping> pauseMappings = Collections.emptyList();
        boolean isReaction = false;
        int reactionOffset = 0;
        if(filmType == FilmEntity.FilmType.REACTION_CAPTURE) {
            isReaction = true;
            pauseMappings = ReactionHelper.extractPauseMappings(videoPaths);

            // Only a first mapping of mode 0 offsets the reaction, by its length: start 0 and end
            // 1500 give 1500.
            if ((pauseMappings.size() > 0) && (pauseMappings.get(0).mode == 0)) {
                reactionOffset = pauseMappings.get(0).endTime - pauseMappings.get(0).startTime;
            }

            reactionModels = ReactionHelper.buildReactionModels(pauseMappings, materialPath);
            // The layout uses the material's displayed size, with width and height swapped for a
            // 90 or 270 rotation.
            int[] videoParams = CaptureMediaUtils.getRotatedVideoSize(materialPath);

            LayoutInfo layout = ReactionHelper.computeLayout(width, height, videoParams[0], videoParams[1]);
            reactionConfig = ReactionHelper.createReactionConfig(width, height, layout.getWidth(), layout.getHeight());
        }
        ArrayList<MvModel> models = buildBaseModels(videoPaths);
        ArrayList<MvModel> audioModels = buildAudioModels(videoPaths, materialPath, pauseMappings);

        ComposeParams composeParams = new ComposeParams();
        composeParams.models = models;
        composeParams.outputPath = outputPath;
        composeParams.workDir = filesDir;
        composeParams.width = width;
        composeParams.height = height;
        // The frame rate is fixed at 25, while the bit rate and the size come from
        // ComposeConstants.
        composeParams.frameRate = 25;
        composeParams.bitRate = ComposeConstants.composeBitRate;
        composeParams.isReaction = isReaction;
        composeParams.tag = "main";
        composeParams.reactionModels = reactionModels;
        composeParams.audioModels = audioModels;
        composeParams.maxDuration = maxDuration;
        composeParams.needAudio = needAudio;
        composeParams.rotation = rotation;
        composeParams.quality = quality;
        composeParams.reactionConfig = reactionConfig;
        composeParams.extraConfig = extraConfig;
        composeParams.reactionOffset = reactionOffset;

        // Stickers are optional, and buildStickerModels reverses totalList in place.
        if(totalList != null){
            composeParams.overlayModels = MvModelFactory.buildStickerModels(totalList, width, height,0,0);
        }

        LogUtils.debug("VideoComposeManager","buildEffect compose w ",width," h ",height);
        return composer.compose(composeParams);
    }

    /**
     * One model per section, in list order, so the output order follows the section list.
     */
    private static ArrayList<MvModel> buildBaseModels(List<VideoSection> videoPaths) {
        ArrayList<MvModel> models = new ArrayList<MvModel>();
        for (VideoSection section : videoPaths) {
            MvModel model = MvModelFactory.buildModel(section);
            if(model != null) {
                models.add(model);
            }
        }

        return models;
    }

    /**
     * inTime advances by every section's cut length, even for sections that are left out, so each
     * kept model starts at the material position matching its section: sections of 2000 and 3000
     * ms give offsets 0 and 2000. Only sections that need material audio are kept, and each
     * carries every pause mapping.
     */
    private static ArrayList<MvModel> buildAudioModels(List<VideoSection> videoPaths, String materialPath, List<PauseMapping> pauseMappings) {
        ArrayList<MvModel> models = new ArrayList<>();
        long inTime = 0;
        for (VideoSection section : videoPaths) {

            MvModel model = MvModelFactory.buildOverlayModel(section, inTime, materialPath);
            if(model != null) {
                inTime += model.getDuration();

                if (section.isNeedMaterialAudio()) {
                    for (PauseMapping mapping : pauseMappings) {
                        model.addPauseMappingInfoToList(mapping.startTime, mapping.endTime, mapping.mode);
                    }

                    models.add(model);
                }
            }
        }

        return models;
    }

    public static void release() {
        composer.release();
    }

    /**
     * Stored as well as applied, so a later startCompose applies it again after init.
     */
    public static void setFinishListener(IOutputFinishListener listener) {
        finishListener = listener;
        composer.setOutputFinishListener(finishListener);
    }
}
