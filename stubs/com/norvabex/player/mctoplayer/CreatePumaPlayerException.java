package com.norvabex.player.mctoplayer;

/**
 * Stand-in for the native player engine's SDK type: a player this platform may not create.
 */
public class CreatePumaPlayerException extends Exception {
    public CreatePumaPlayerException(String message) {
        super(message);
    }
}
