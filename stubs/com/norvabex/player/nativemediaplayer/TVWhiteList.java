package com.norvabex.player.nativemediaplayer;

/**
 * Stand-in for the native player engine's TV white list (its SDK can't be had here): no TV
 * configuration is known, and creation on the TV platforms stays refused unless it is allowed.
 */
public class TVWhiteList {
    public static boolean canCreatePumaPlayer = false;

    /** The TV configuration JSON; empty when there is none. */
    public static String GetResult() {
        return "";
    }
}
