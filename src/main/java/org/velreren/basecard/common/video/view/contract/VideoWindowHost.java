/*
 * Declares what a player's window host does: accept rectangle updates, switch window mode and
 * detach content views.
 */
package org.velreren.basecard.common.video.view.contract;

import android.graphics.Rect;
import android.view.View;

import org.velreren.basecard.common.video.data.CardVideoOrientation;

public interface VideoWindowHost {
    void updateWindowRect(Rect videoRect);

    boolean setWindowMode(CardVideoOrientation newWindowMode);

    void detachFromParent(View asView);
}
