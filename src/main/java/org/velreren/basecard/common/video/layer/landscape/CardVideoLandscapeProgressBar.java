/*
 * Landscape version of the card video progress bar. It installs a seek listener with landscape
 * thumb drawables. It redraws an external seek bar (outSeekBar) from the current, maximum and
 * buffered progress, plus a combined "current/total" time label.
 */
package org.velreren.basecard.common.video.layer.landscape;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.video.data.CardVideoLayerType;
import org.velreren.basecard.common.video.layer.CardVideoProgressBar;
import org.velreren.basecore.utils.StringUtils;

public class CardVideoLandscapeProgressBar extends CardVideoProgressBar {

    public CardVideoLandscapeProgressBar(Context context, CardVideoLayerType type) {
        super(context, type);
    }

    public CardVideoLandscapeProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardVideoLandscapeProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Runs the parent's inflation first, then passes the duration text and the play progress bar
     * to resetViews.
     */
    @Override
    protected void onViewInflated(View view) {
        super.onViewInflated(view);
        resetViews(new View[]{durationText, playProgressBar});
    }

    @Override
    public SeekBar.OnSeekBarChangeListener createSeekBarChangeListener() {
        return new LandscapeSeekBarListener();
    }

    @Override
    protected void updateDisplay() {
        if (outSeekBar != null) {
            outSeekBar.setProgress(currentProgress);
            outSeekBar.setMax(maxProgress);
            // Buffered progress counts from the current position. For example, current 30, buffer
            // 20 and max 100 give secondary progress 50. If the sum would go past max, or the
            // buffer is 0, the secondary progress is left as it was.
            if (bufferProgress > 0 && (bufferProgress + currentProgress) <= maxProgress) {
                outSeekBar.setSecondaryProgress(bufferProgress + currentProgress);
            }
        }

        // A single label shows both times, formatted by StringUtils.formatTime and joined by "/".
        StringBuilder textCache = new StringBuilder();
        textCache.append(StringUtils.formatTime(currentProgress));
        textCache.append("/");
        textCache.append(StringUtils.formatTime(maxProgress));
        currentTimeText.setText(textCache);
    }

    /**
     * Supplies only the landscape thumb drawables, one for the resting state and one for dragging.
     * All other seek handling comes from ProgressSeekListener.
     */
    class LandscapeSeekBarListener extends ProgressSeekListener {
        @Override
        protected int getNormalThumbId() {
            return R.drawable.video_player_progress_seekbar_land_normal;
        }

        @Override
        protected int getDraggingThumbId() {
            return R.drawable.video_player_progress_seekbar_land_pressed;
        }
    }
}
