/*
 * Contract for a component that handles a card video action for a player view and returns the
 * action object for a numeric id. The meaning of handleEvent's boolean result is left to
 * implementations.
 */
package org.velreren.basecard.common.video.listener;

import android.view.View;

import org.velreren.basecard.common.video.base.CardVideoActionHandler;
import org.velreren.basecard.common.video.data.CardVideoData;
import org.velreren.basecard.common.video.view.contract.CardVideoPlayerView;

public interface VideoActionHandler<E extends CardVideoActionHandler, D extends CardVideoData> {
    /**
     * 处理事件
     *
     * @param handler
     * @param callerObj
     * @return
     */
    boolean handleEvent(CardVideoPlayerView handler, View callerObj, E data);

    CardVideoActionHandler getVideoAction(int actionId);
}
