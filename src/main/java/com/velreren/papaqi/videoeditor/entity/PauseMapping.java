/*
 * Plain mutable record filled once by its constructor in parameter order (pausePosition,
 * startTime, endTime, mode); nothing checks that startTime comes before endTime or that mode is 0
 * or 1.
 */
package com.velreren.papaqi.videoeditor.entity;

/**
 * A stretch of a reaction film during which the material video stood still: from startTime to
 * endTime (ms) of the film, at pausePosition (ms) of the material. Mode 0 is a pause before the
 * material started, 1 a pause after it had played.
 */
public class PauseMapping {
    public int pausePosition;
    public int startTime;
    public int endTime;
    public int mode;

    public PauseMapping(int pausePosition, int startTime, int endTime, int mode) {
        this.pausePosition = pausePosition;
        this.startTime = startTime;
        this.endTime = endTime;
        this.mode = mode;
    }
}
