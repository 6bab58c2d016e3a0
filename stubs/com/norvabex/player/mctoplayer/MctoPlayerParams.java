package com.norvabex.player.mctoplayer;

/**
 * Stand-in for the native player engine's SDK type: the engine's process-wide settings.
 */
public class MctoPlayerParams {
    public int platform;
    public String module_path_json;
}
