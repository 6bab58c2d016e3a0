/*
 * Portrait progress bar that keeps the base seek behaviour and only swaps the thumb drawables,
 * through the listener returned from createSeekBarChangeListener().
 */
package org.velreren.basecard.common.video.layer.portrait;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.video.data.CardVideoLayerType;
import org.velreren.basecard.common.video.layer.CardVideoProgressBar;

public class CardVideoPortraitProgressBar extends CardVideoProgressBar {


    public CardVideoPortraitProgressBar(Context context, CardVideoLayerType type) {
        super(context, type);
    }


    public CardVideoPortraitProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public CardVideoPortraitProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public SeekBar.OnSeekBarChangeListener createSeekBarChangeListener() {
        // A new listener is built on each call, and every one returns the portrait normal and
        // pressed thumbs.
        return new PortraitSeekBarListener();
    }

    /**
     * Only the two thumb drawable ids differ from the base ProgressSeekListener.
     */
    class PortraitSeekBarListener extends ProgressSeekListener {

        PortraitSeekBarListener() {
            super();
        }

        @Override
        protected int getNormalThumbId() {
            return R.drawable.video_player_progress_seekbar_normal;
        }

        @Override
        protected int getDraggingThumbId() {
            return R.drawable.video_player_progress_seekbar_pressed;
        }
    }
}
