/*
 * Adds click forwarding and draw-failure handling to the base player view.
 */
package org.velreren.basecard.common.video.view.impl;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import org.velreren.basecard.common.statics.CardRuntime;
import org.velreren.basecard.common.video.base.CardVideoActionHandler;
import org.velreren.basecard.common.video.listener.VideoActionHandler;
import org.velreren.basecore.report.ExceptionReporter;

public class CardVideoView extends AbsCardVideoView {
    public CardVideoView(Context context) {
        super(context);
    }

    public CardVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onViewClicked(View v) {
        super.onViewClicked(v);
        // getVideoEventListener is dereferenced without a check, so it must be non-null whenever
        // this ability is granted; a null action for 11727 skips the event.
        if (hasAbility(23)) {
            VideoActionHandler eventListener = getVideoEventListener();
            CardVideoActionHandler videoAction = eventListener.getVideoAction(11727);
            if (videoAction != null) {
                // Data is set and onPrepare called before handleEvent, which receives this view
                // and the clicked view.
                videoAction.setVideoData(getVideoData());
                videoAction.onPrepare();
                eventListener.handleEvent(this, v, videoAction);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // When CardRuntime.isReady() is true the exception is rethrown; otherwise it is reported
        // under card_player and the rest of this draw pass is dropped.
        try {
            super.dispatchDraw(canvas);
        } catch (Exception e) {
            if (CardRuntime.isReady()) {
                throw e;
            }
            ExceptionReporter.report("card_player", e);
        }
    }
}
