package com.norvabex.player.livecontroller;

/**
 * Stand-in for the native player engine's SDK type: a call on a released live controller.
 */
public class MctoLiveControllerInvalidException extends RuntimeException {
    public MctoLiveControllerInvalidException(String message) {
        super(message);
    }
}
