package com.norvabex.player.mctoplayer;

/**
 * Stand-in for the native player engine's SDK type: one audio track of the movie.
 */
public class MctoPlayerAudioTrackLanguage {
}
