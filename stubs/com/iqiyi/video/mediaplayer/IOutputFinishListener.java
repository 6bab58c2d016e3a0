package com.iqiyi.video.mediaplayer;

/**
 * Stand-in for the native composer's completion callback: told once a compose has written its
 * output file (or failed to).
 */
public interface IOutputFinishListener {

    void onOutputFinish(boolean success, String outputPath);
}
