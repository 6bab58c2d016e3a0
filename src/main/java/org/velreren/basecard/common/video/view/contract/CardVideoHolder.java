/*
 * Declares the holder side of a card video: it binds layers to views with custom action data, sets
 * view state and labels, and exposes the window rect, window host, event listener and video data,
 * on top of VideoDataCallback.
 */
package org.velreren.basecard.common.video.view.contract;

import android.graphics.Rect;
import android.view.View;

import org.velreren.basecard.common.video.data.CardVideoCustomAction;
import org.velreren.basecard.common.video.data.CardVideoData;
import org.velreren.basecard.common.video.listener.VideoActionHandler;
import org.velreren.basecard.common.video.listener.VideoDataCallback;

public interface CardVideoHolder extends VideoDataCallback {
    void bindLayer(View view, VideoLayer layer, CardVideoCustomAction extras);

    VideoActionHandler getEventListener();

    void setViewState(int viewState);

    void setLabel(View view, String label);

    Rect getWindowRect();

    VideoWindowHost getWindowHost();

    CardVideoData getVideoInfo();
}
