/*
 * Holds every setting for one composition job; VideoComposeManager.composeVideo fills it field by
 * field and passes it to VideoComposer.compose.
 */
package com.velreren.papaqi.videoeditor;

import com.iqiyi.video.mediaplayer.MvModel;
import com.velreren.papaqi.capture.reaction.ReactionConfig;

import java.util.ArrayList;
import java.util.List;

public class ComposeParams {
    public String outputPath;
    public String workDir;
    public int width;
    public int height;
    public int frameRate;
    public int bitRate;

    public ArrayList<MvModel> models;
    public ArrayList<MvModel> audioModels;
    public boolean isReaction;
    public ReactionConfig reactionConfig;
    public String tag;
    public ArrayList<MvModel> overlayModels;
    public List<MvModel> reactionModels;
    public int maxDuration;
    public boolean needAudio;
    public int rotation;
    public int quality;
    public String extraConfig;
    /**
     * Length of the first pause mapping when its mode is 0, otherwise 0.
     */
    public int reactionOffset;
}
