package com.velreren.papaqi.videocapture.ffmpeg;

/**
 * Stand-in for the capture module's copy of the native FFmpeg bridge: the same probe as
 * com.android.share.opengles.ffmpeg.H264MediaRecoder.
 */
public class H264MediaRecoder extends com.android.share.opengles.ffmpeg.H264MediaRecoder {
}
