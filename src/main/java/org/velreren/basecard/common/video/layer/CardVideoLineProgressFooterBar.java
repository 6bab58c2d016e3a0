/*
 * A video footer layer that inflates a layout holding one line-progress child and passes every
 * progress update straight to it. The child is found in onViewInflated, so updates that arrive
 * before inflation are dropped by the null check.
 */
package org.velreren.basecard.common.video.layer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.video.data.CardVideoEventAction;
import org.velreren.basecard.common.video.data.CardVideoLayerType;
import org.velreren.basecard.common.video.view.contract.VideoLayer;

/**
 * description: video player footer bar showing only a line progress
 */

public class CardVideoLineProgressFooterBar extends AbsVideoLayerView {

    public CardVideoLineProgressFooterBar(Context context, CardVideoLayerType type) {
        super(context, type);
    }

    /**
     * Null until onViewInflated runs, and still null if the layout has no line_progress_bar.
     */
    protected VideoLayer lineProgressBar;

    /**
     * Both constructor arguments passed to super are null.
     */
    protected CardVideoLineProgressFooterBar() {
        // The casts select the super constructor that takes a Context and an AttributeSet among
        // its overloads.
        super((Context) null, (AttributeSet) null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_video_footer_line_progress;
    }

    @Override
    protected void onViewInflated(View rootView) {
        lineProgressBar = (VideoLayer) rootView.findViewById(R.id.line_progress_bar);
    }

    @Override
    public void updateProgress(CardVideoEventAction data) {
        // Only the line progress is forwarded. This bar does no visibility handling of its own.
        if (lineProgressBar != null) {
            lineProgressBar.updateProgress(data);
        }
    }
}
