package com.velreren.papaqi.videoeditor.ui.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.iqiyi.video.mediaplayer.MvModel;
import com.velreren.papaqi.videoeditor.ComposeParams;
import com.velreren.papaqi.videoeditor.listener.VideoPlaybackListener;

/**
 * Stand-in for the native GL preview of a composition, which can't be had here: a plain black
 * View that keeps the preview's clock. Its surface is "created" when it is attached to a window
 * and "destroyed" when detached; while playing it advances one 25 fps frame at a time over the
 * length of the composed clips and reports the progress (0-100) to its progress listener.
 */
public class GPUSurfaceView extends View {

    public interface SurfaceCallback {
        void onSurfaceCreated();

        void onSurfaceDestroyed();
    }

    private static final long FRAME_MS = 40;

    private SurfaceCallback surfaceCallback;
    private VideoPlaybackListener progressListener;
    private ComposeParams composeParams;
    private long playDuration;
    private boolean loop;
    private boolean prepared;
    private boolean paused = true;
    private double progress;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (paused) {
                return;
            }
            progress = playDuration > 0 ? Math.min(100, progress + 100d * FRAME_MS / playDuration) : 100;
            if (progress >= 100 && loop) {
                progress = 0;
            }
            if (progressListener != null) {
                progressListener.onProgressChanged(progress);
            }
            if (progress < 100 && !paused) {
                postDelayed(this, FRAME_MS);
            }
        }
    };

    public GPUSurfaceView(Context context) {
        this(context, null);
    }

    public GPUSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void init(AssetManager assets, String workDir, String nativeDir) {
        reset();
    }

    public void setOnSurfaceCreatedListener(SurfaceCallback callback) {
        surfaceCallback = callback;
    }

    public void setmVideoProgressListener(VideoPlaybackListener listener) {
        progressListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (surfaceCallback != null) {
            surfaceCallback.onSurfaceCreated();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (surfaceCallback != null) {
            surfaceCallback.onSurfaceDestroyed();
        }
        super.onDetachedFromWindow();
    }

    public void reset() {
        stop();
        composeParams = null;
        playDuration = 0;
        progress = 0;
    }

    public void setComposeParams(ComposeParams params) {
        composeParams = params;
        playDuration = 0;
        if (params.models != null) {
            for (MvModel model : params.models) {
                playDuration += (long) (model.getDuration() / (model.getPlaySpeed() > 0 ? model.getPlaySpeed() : 1));
            }
        }
    }

    public long getPlayDuration() {
        return playDuration;
    }

    public void setPlayDuration(long duration) {
        playDuration = duration;
    }

    public void setPlayLoop(boolean loop) {
        this.loop = loop;
    }

    public void prepare() {
        prepared = composeParams != null;
    }

    public void start() {
        if (prepared) {
            play();
        }
    }

    public void play() {
        if (!prepared) {
            return;
        }
        paused = false;
        removeCallbacks(frame);
        postDelayed(frame, FRAME_MS);
    }

    public void pause() {
        paused = true;
        removeCallbacks(frame);
    }

    public void stop() {
        pause();
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Moves the clock to percent (0-100) of the composition.
     */
    public void seekTo(double percent) {
        progress = Math.max(0, Math.min(100, percent));
    }

    public double getCurProgress() {
        return progress;
    }
}
