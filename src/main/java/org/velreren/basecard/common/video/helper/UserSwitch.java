package org.velreren.basecard.common.video.helper;

/**
 * processor of the user switch
 */

public interface UserSwitch {
    /**
     * When one is registered, VideoUtils keeps the audio switch here rather than in shared
     * preferences.
     */
    boolean isEnabled();

    void enable();

    void disable();
}
