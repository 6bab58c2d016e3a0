/*
 * Draws a thin horizontal progress line for the video. Its maximum and position come from event
 * 76100, and events 767 and 768 hide and show it.
 */
package org.velreren.basecard.common.video.layer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.video.data.CardVideoEventAction;

public class CardVideoLineProgressBar extends AbsVideoLayerView {
    protected ProgressBar progressBar;
    /**
     * Stays -1 until an event carries a positive duration.
     */
    protected int maxProgress = -1;
    protected int progress = 0;

    public CardVideoLineProgressBar(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_video_line_progress;
    }

    @Override
    protected void onViewInflated(View rootView) {
        progressBar = (ProgressBar) rootView.findViewById(R.id.play_line_progress);
    }

    @Override
    public void updateProgress(CardVideoEventAction data) {
        switch (data.what) {
            case 76100:
                onProgressEvent(data);
                break;
            case 767:
                setViewVisibility(GONE);
                break;
            case 768:
                setViewVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    protected void onProgressEvent(CardVideoEventAction data) {
        if (data != null) {
            // arg1 is the position and arg2 the duration. Only positive values are applied, so a
            // zero or negative value keeps the last one. For example, arg1 3000 and arg2 60000 set
            // the max to 60000 and the progress to 3000.
            int pos = data.arg1;
            int duration = data.arg2;
            if (duration > 0) {
                this.maxProgress = duration;
                applyMax();
            }
            if (pos > 0) {
                this.progress = pos;
                applyProgress();
            }
        }
    }

    protected void applyProgress() {
        // progressBar must exist in the layout; it is used without a null check.
        progressBar.setProgress(progress);
    }

    protected void applyMax() {
        progressBar.setMax(maxProgress);
    }

    @Override
    public void release() {
        // Only the progress is pushed to the view, so the bar keeps its last maximum until a new
        // duration arrives.
        this.maxProgress = 0;
        this.progress = 0;
        applyProgress();
    }
}
