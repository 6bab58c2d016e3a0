/*
 * Declares the player view that layers and holders talk to. It exposes the player, progress
 * ticker, video data, window mode and view holder, dispatches layer actions and events, sends
 * video actions through a view, and switches window modes. CardVideoLayerManager hands it to each
 * layer through VideoLayer.setCardVideoView, which lets a layer reach the player and its data.
 */
package org.velreren.basecard.common.video.view.contract;

import android.view.View;
import android.view.ViewGroup;

import org.velreren.basecard.common.video.base.CardVideoActionHandler;
import org.velreren.basecard.common.video.data.CardVideoCustomAction;
import org.velreren.basecard.common.video.data.CardVideoData;
import org.velreren.basecard.common.video.data.CardVideoOrientation;
import org.velreren.basecard.common.video.listener.VideoActionHandler;
import org.velreren.basecard.common.video.listener.VideoDataCallback;
import org.velreren.basecard.common.video.player.api.ProgressTicker;
import org.velreren.basecard.common.video.player.api.VideoPlayer;

public interface CardVideoPlayerView extends VideoDataCallback{
    void dispatchLayerAction(VideoLayer layer, View view, int action);
    VideoPlayer getVideoPlayer();
    ProgressTicker getVideoProgressUpdater();
    boolean isFloatingWindow();
    ViewGroup getView();
    VideoActionHandler getVideoEventListener();
    void dispatchLayerEvent(VideoLayer sender, View v, CardVideoCustomAction extras);
    void sendVideoEvent(View v, CardVideoActionHandler videoAction);

    CardVideoData getVideoData();

    CardVideoOrientation getVideoWindowMode();

    CardVideoHolder getVideoViewHolder();

    boolean switchWindowMode(CardVideoOrientation newMode, View contentView, int tinyMode);

    /**
     * Takes an ability id, asked of the video's policy. CardVideoView checks 23 before it forwards a click.
     */
    boolean hasAbility(int ability);
}
