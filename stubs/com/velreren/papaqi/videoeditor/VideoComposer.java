package com.velreren.papaqi.videoeditor;

import com.iqiyi.video.mediaplayer.IOutputFinishListener;
import com.iqiyi.video.mediaplayer.MvModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Stand-in for the native video composer, which can't be had here. compose checks its input (an
 * output path, a frame size, video clips whose files exist) and, instead of encoding, writes at
 * the output path the composition it was given as JSON: size, frame rate, total length and each
 * track's clips. The finish listener hears the result.
 */
public class VideoComposer {

    private IOutputFinishListener listener;
    private boolean ready;

    public void init() {
        ready = true;
        listener = null;
    }

    public void setOutputFinishListener(IOutputFinishListener listener) {
        this.listener = listener;
    }

    public boolean compose(ComposeParams params) {
        boolean done = ready && write(params);
        if (listener != null) {
            listener.onOutputFinish(done, params.outputPath);
        }
        return done;
    }

    public void release() {
        ready = false;
    }

    private static boolean write(ComposeParams params) {
        if (params.outputPath == null || params.width <= 0 || params.height <= 0
                || params.models == null || params.models.isEmpty()) {
            return false;
        }
        long duration = 0;
        for (MvModel model : params.models) {
            if (model.getPath() == null || !new File(model.getPath()).isFile()) {
                return false;
            }
            duration += (long) (model.getDuration() / (model.getPlaySpeed() > 0 ? model.getPlaySpeed() : 1));
        }
        try {
            JSONObject out = new JSONObject()
                    .put("width", params.width).put("height", params.height)
                    .put("frameRate", params.frameRate).put("bitRate", params.bitRate)
                    .put("duration", duration).put("reaction", params.isReaction).put("reactionOffset", params.reactionOffset)
                    .put("videos", clips(params.models)).put("audios", clips(params.audioModels))
                    .put("reactions", clips(params.reactionModels))
                    .put("overlays", clips(params.overlayModels));
            File file = new File(params.outputPath);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            try (FileOutputStream stream = new FileOutputStream(file)) {
                stream.write(out.toString().getBytes(StandardCharsets.UTF_8));
            }
            return true;
        } catch (JSONException | IOException e) {
            return false;
        }
    }

    private static JSONArray clips(List<MvModel> models) throws JSONException {
        JSONArray array = new JSONArray();
        if (models == null) {
            return array;
        }
        for (MvModel model : models) {
            JSONObject clip = new JSONObject().put("type", model.getItemType()).put("path", model.getPath())
                    .put("start", model.getStartTime()).put("duration", model.getDuration())
                    .put("outputStart", model.getOutputStartTime()).put("pauses", model.getPauseMappings().size());
            if (model.getOutputPosition() != null) {
                clip.put("x", model.getOutputPosition().centerX).put("y", model.getOutputPosition().centerY)
                        .put("w", model.getOutputPosition().width).put("rotation", model.getOutputPosition().rotation);
            }
            array.put(clip);
        }
        return array;
    }
}
