/*
 * Declares one overlay layer of a player view. CardVideoLayerManager stacks each layer's getView,
 * hands it the player view, and forwards release, progress, player events and hit tests only to
 * layers whose getContentView is non-null.
 */
package org.velreren.basecard.common.video.view.contract;

import android.view.View;

import org.velreren.basecard.common.video.data.CardVideoCustomAction;
import org.velreren.basecard.common.video.data.CardVideoEventAction;
import org.velreren.basecard.common.video.data.CardVideoLayerType;

public interface VideoLayer {
    View getView();

    View getContentView();

    void onPlayerEvent(VideoLayer sender, View v, CardVideoCustomAction extras);

    void setCardVideoView(CardVideoPlayerView playerView);

    CardVideoLayerType getVideoLayerType();

    void setViewVisibility(int visibility);

    void updateProgress(CardVideoEventAction data);

    void release();

    boolean containsView(View hitView);

    CardVideoCustomAction getLayerData(int level);
}
