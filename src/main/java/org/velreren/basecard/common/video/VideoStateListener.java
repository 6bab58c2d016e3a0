/*
 * Receives a video state code and whether the user caused the change.
 */
package org.velreren.basecard.common.video;

public interface VideoStateListener {
    void onStateChanged(int state, boolean fromUser);
}
