/*
 * Shows playback position, duration and buffered amount on a seek bar and time texts, and can
 * mirror position and max onto an outside seek bar. Position updates arrive as event 76100 through
 * updateProgress. They are stored in maxProgress, currentProgress and bufferProgress, then pushed
 * to the widgets by updateDisplay. User dragging is handled by a listener a subclass supplies,
 * such as a ProgressSeekListener. That listener pauses the view's progress ticker on touch and
 * sends a seek request on release. It restarts the ticker only if the handler accepts the request
 * and the player is playing.
 */
package org.velreren.basecard.common.video.layer;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.video.base.CardVideoActionHandler;
import org.velreren.basecard.common.video.data.CardVideoEventAction;
import org.velreren.basecard.common.video.data.CardVideoLayerType;
import org.velreren.basecard.common.video.listener.VideoActionHandler;
import org.velreren.basecard.common.video.player.api.ProgressTicker;
import org.velreren.basecard.common.video.player.api.VideoPlayer;
import org.velreren.basecore.utils.StringUtils;

public class CardVideoProgressBar extends AbsVideoLayerView {
    protected TextView currentTimeText;
    protected TextView durationText;
    protected SeekBar playProgressBar;
    protected SeekBar outSeekBar;
    /**
     * Stays -1 until the first positive duration arrives; release sets it to 0.
     */
    protected int maxProgress = -1;
    protected int currentProgress = 0;
    protected int bufferProgress = 0;
    /**
     * Shared by the inner seek bar and any outer one passed to setOutSeekBar, so both run the same
     * drag logic.
     */
    protected SeekBar.OnSeekBarChangeListener seekListener;

    public CardVideoProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardVideoProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CardVideoProgressBar(Context context, CardVideoLayerType layerType) {
        super(context, layerType);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_video_seek_progress;
    }

    @Override
    protected void onViewInflated(View rootView) {
        currentTimeText = (TextView) rootView.findViewById(R.id.currentTime);
        durationText = (TextView) rootView.findViewById(R.id.durationTime);
        seekListener = createSeekBarChangeListener();
        playProgressBar = (SeekBar) rootView.findViewById(R.id.play_progress);
        playProgressBar.setOnSeekBarChangeListener(seekListener);
    }

    /**
     * Hook for subclasses; the base returns null, so the seek bar gets no change listener unless a
     * subclass supplies one, for example a ProgressSeekListener.
     */
    protected SeekBar.OnSeekBarChangeListener createSeekBarChangeListener() {
        return null;
    }

    @Override
    public void release() {
        // Seeking is enabled only when an attached view reports ability 11; otherwise the bar is
        // disabled and its listener removed.
        if (cardVideoView != null && cardVideoView.hasAbility(11)) {
            playProgressBar.setEnabled(true);
            playProgressBar.setOnSeekBarChangeListener(seekListener);
        } else {
            playProgressBar.setEnabled(false);
            playProgressBar.setOnSeekBarChangeListener(null);
        }


        // Stored progress is zeroed, but the widgets keep showing old values until the next
        // updateDisplay.
        this.maxProgress = 0;
        this.currentProgress = 0;
        this.bufferProgress = 0;
    }

    @Override
    public void updateProgress(CardVideoEventAction action) {
        int what = action.what;

        switch (what) {

            case 76100:
                updateProgress2(action);
                break;
            default:
                break;


        }
    }

    protected void updateProgress2(CardVideoEventAction action) {
        if (action != null) {
            //the first param is current position, the second param is duration, the third param is buffer.
            int currPosition = action.arg1;
            int duration = action.arg2;
            long buffer = action.arg3;
            //update time
            if (duration > 0) {
                // Each field changes only on a positive value: arg1 0, arg2 60000, arg3 5000 keeps
                // the old position while setting max to 60000 and buffer to 5000.
                this.maxProgress = duration;
            }
            if (currPosition > 0) {
                this.currentProgress = currPosition;
            }
            if (buffer > 0) {
                this.bufferProgress = (int) buffer;
            }
            updateDisplay();
        }
    }

    public void setOutSeekBar(SeekBar seekBar) {
        this.outSeekBar = seekBar;
        // Passing null only drops the reference; a bar set earlier keeps its listener.
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(seekListener);
        }
    }

    protected void updateDisplay() {
        // The inner bar's visibility picks the layout: visible means separate current and duration
        // texts, hidden means one current/max string in currentTimeText, with durationText left
        // alone.
        if (playProgressBar.getVisibility() == View.VISIBLE) {
            updateDuration();
            updateProgressText();
        } else {
            playProgressBar.setProgress(currentProgress);
            playProgressBar.setMax(maxProgress);
            if (outSeekBar != null) {
                outSeekBar.setProgress(currentProgress);
                outSeekBar.setMax(maxProgress);
            }

            StringBuilder sb = new StringBuilder();
            sb.append(StringUtils.formatTime(currentProgress));
            sb.append("/");
            sb.append(StringUtils.formatTime(maxProgress));
            currentTimeText.setText(sb);
        }
    }

    protected void updateProgressText() {
        playProgressBar.setProgress(currentProgress);
        // The secondary progress is the buffer counted from the current position and is drawn only
        // when it fits. Current 30000, buffer 5000 and max 60000 give 35000, while a buffer of
        // 40000 would exceed max and leave the old secondary value.
        if (bufferProgress > 0 && bufferProgress + currentProgress <= maxProgress) {
            playProgressBar.setSecondaryProgress(bufferProgress + currentProgress);
        }
        if (outSeekBar != null) {
            outSeekBar.setProgress(currentProgress);
        }
        currentTimeText.setText(StringUtils.formatTime(currentProgress));
    }

    protected void updateDuration() {
        playProgressBar.setMax(maxProgress);
        if (outSeekBar != null) {
            outSeekBar.setMax(maxProgress);
        }
        durationText.setText(StringUtils.formatTime(maxProgress));
    }

    /**
     * Subclasses supply the thumb drawables shown at rest and while dragging; each callback does
     * nothing while no video view is attached.
     */
    public abstract class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {

        /**
         * Holds the formatted duration during a drag while the inner bar is hidden, so the text
         * reads current/duration; empty otherwise.
         */
        private String lastTimeText = "";

        protected abstract int getNormalThumbId();

        protected abstract int getDraggingThumbId();

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser && null != cardVideoView) {
                // Only user changes are echoed, and currentProgress takes the dragged value so
                // later display refreshes start from it.
                currentProgress = progress;
                String curr = StringUtils.formatTime(progress);
                boolean portrait = (playProgressBar.getVisibility() == View.VISIBLE);
                if (!portrait && !TextUtils.isEmpty(lastTimeText)) {
                    currentTimeText.setText(curr + "/" + lastTimeText);
                } else {
                    currentTimeText.setText(curr);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (null != cardVideoView) {
                seekBar.setThumb(ContextCompat.getDrawable(getContext(), getDraggingThumbId()));
                boolean portrait = (playProgressBar.getVisibility() == View.VISIBLE);
                if (!portrait) {
                    lastTimeText = StringUtils.formatTime(maxProgress);
                }

                if (null != cardVideoView) {
                    // Pausing the ticker here pairs with start() in onStopTrackingTouch; layer
                    // event 18 is then dispatched.
                    ProgressTicker progressUpdater = cardVideoView.getVideoProgressUpdater();
                    if (progressUpdater != null) {
                        progressUpdater.pause();
                    }
                    cardVideoView.dispatchLayerEvent(CardVideoProgressBar.this, seekBar, getLayerData(18));
                }
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (null != cardVideoView) {
                seekBar.setThumb(ContextCompat.getDrawable(seekBar.getContext(), getNormalThumbId()));
                lastTimeText = "";
                cardVideoView.dispatchLayerEvent(CardVideoProgressBar.this, seekBar, getLayerData(19));

                VideoActionHandler eventListener = cardVideoView.getVideoEventListener();
                if (eventListener != null) {
                    // Seek request 1175 carries the released position in arg1. The ticker restarts
                    // only when the handler returns true and the player is playing, and a live
                    // player gets setSpeed(7004) first. If the handler declines, the ticker stays
                    // paused.
                    CardVideoActionHandler eventData = obtainEventData(1175);
                    if (eventData != null) {
                        eventData.arg1 = seekBar.getProgress();
                        if (eventListener.handleEvent(cardVideoView, seekBar, eventData)) {
                            ProgressTicker progressUpdater = cardVideoView.getVideoProgressUpdater();
                            if (progressUpdater != null) {
                                VideoPlayer player = cardVideoView.getVideoPlayer();
                                if (player != null && player.isPlaying()) {
                                    if (player.isLive()) {
                                        player.setSpeed(7004);
                                    }
                                    progressUpdater.start();
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
