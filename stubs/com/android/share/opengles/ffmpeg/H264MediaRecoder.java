/*
 * Reads width, height, duration and rotation with MediaMetadataRetriever, giving 0 for a missing
 * key, or null when the source or a value can't be read.
 */
package com.android.share.opengles.ffmpeg;

import android.media.MediaMetadataRetriever;

/**
 * Stand-in for the native FFmpeg bridge (H264MediaRecoder), which can't be had here: probes a
 * video through Android's MediaMetadataRetriever instead of FFmpeg.
 */
public class H264MediaRecoder {

    /**
     * Width, height, duration (ms) and rotation of the video, or null when it can't be read.
     */
    public static int[] getVideoParameter(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            String[] values = {
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH),
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT),
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION),
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)};
            int[] params = new int[4];
            for (int i = 0; i < params.length; i++) {
                params[i] = values[i] == null ? 0 : Integer.parseInt(values[i]);
            }
            return params;
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
