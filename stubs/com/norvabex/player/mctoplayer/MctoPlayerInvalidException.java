package com.norvabex.player.mctoplayer;

/**
 * Stand-in for the native player engine's SDK type: a call on a player that is not (or no longer)
 * valid.
 */
public class MctoPlayerInvalidException extends RuntimeException {
    public MctoPlayerInvalidException(String message) {
        super(message);
    }
}
