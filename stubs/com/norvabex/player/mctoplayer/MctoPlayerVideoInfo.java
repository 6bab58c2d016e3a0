package com.norvabex.player.mctoplayer;

/**
 * Stand-in for the native player engine's SDK type: facts about the prepared video.
 */
public class MctoPlayerVideoInfo {
    /** 0 or 1 flat video, above 1 a panoramic one. */
    public int pano_type;
}
