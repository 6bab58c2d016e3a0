package com.norvabex.player.mctoplayer;

/**
 * Stand-in for the native player engine's SDK type: a play error, its code and details.
 */
public class MctoPlayerError {
    public int code;
    public String details;
}
