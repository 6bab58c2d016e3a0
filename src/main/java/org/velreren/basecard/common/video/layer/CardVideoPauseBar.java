/*
 * Shows one play/pause image button over a card video and keeps its icon in step with playback.
 * Playback events come in through updateProgress and player events through onPlayerEvent. Both
 * pass the button to resetView or recycleView, and the start and stop codes set the isPlaying
 * flag. That flag then decides the icon and which request a click sends. The interrupted flag is
 * raised by one event and cleared by another, and while it is set onPlayStarted does not recycle
 * the button.
 */
package org.velreren.basecard.common.video.layer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.video.base.CardVideoActionHandler;
import org.velreren.basecard.common.video.data.CardVideoCustomAction;
import org.velreren.basecard.common.video.data.CardVideoEventAction;
import org.velreren.basecard.common.video.data.CardVideoOrientation;
import org.velreren.basecard.common.video.data.CardVideoLayerType;
import org.velreren.basecard.common.video.listener.VideoActionHandler;
import org.velreren.basecard.common.video.view.contract.VideoLayer;

public class CardVideoPauseBar extends AbsVideoLayerView implements View.OnClickListener {

    public CardVideoPauseBar(Context context, CardVideoLayerType type) {
        super(context, type);
    }

    /**
     * Set true by onPlayStarted and false by onPlayStopped or release; read when redrawing the
     * icon and when choosing the click request.
     */
    protected boolean isPlaying = false;
    /**
     * Set by event 767 and cleared by event 768; while true, onPlayStarted still updates the icon
     * but skips recycling the button.
     */
    protected boolean interrupted = false;
    protected ImageView playButton;
    /**
     * Both drawables are loaded on first use and then reused for every later icon update.
     */
    private Drawable playDrawable;
    private Drawable pauseDrawable;

    public CardVideoPauseBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardVideoPauseBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_video_pause_default_layer;
    }

    @Override
    protected void onViewInflated(View rootView) {
        playButton = (ImageView) rootView.findViewById(R.id.btn_play);
        playButton.setOnClickListener(this);
    }

    /**
     * True shows the play drawable and false the pause drawable; callers pass isPlaying, so the
     * icon follows the last start or stop event.
     */
    private void updatePlayIcon(boolean start) {

        if (start) {
            if (null == playDrawable) {
                playDrawable = getContext().getResources().getDrawable(R.drawable.card_video_play_btn);
            }

            playButton.setImageDrawable(playDrawable);
        } else {
            if (null == pauseDrawable) {
                pauseDrawable = getContext().getResources().getDrawable(R.drawable.card_video_pause_btn);
            }
            playButton.setImageDrawable(pauseDrawable);
        }
    }

    @Override
    public void release() {
        // Only the playing flag is cleared, so an interruption recorded before release still holds
        // afterwards.
        isPlaying = false;
        resetView(playButton);
    }

    @Override
    public void updateProgress(CardVideoEventAction action) {
        int what = action.what;

        switch (what) {
            // Codes 769 and 7611 share the stop path; 7610 is the only code that reaches
            // onPlayStarted.
            case 769:
            case 7611:
                onPlayStopped();
                break;
            case 7610:
                onPlayStarted(action);
                break;
            case 7612:
                resetView(playButton);
                break;
            case 767:
                interrupted = true;
                resetView(playButton);
                break;
            case 7615:
                resetView(playButton);
                break;
            case 76104:
                syncPlayState(action);
                break;
            case 768:
                interrupted = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlayerEvent(VideoLayer layerRoot, View controlRoot, CardVideoCustomAction action) {
        int what = action.what;
        switch (what) {
            case 3:
                resetView(playButton);
                break;
            case 7:
                resetView(playButton);
                break;
            case 12:
                resetView(playButton);
                break;

            case 10:
                // Refreshes and recycles only in portrait mode with a view attached; event 26
                // below does the same without these checks.
                if (null != cardVideoView && cardVideoView.getVideoWindowMode() == CardVideoOrientation.PORTRAIT) {
                    updatePlayIcon(isPlaying);
                    recycleView(playButton);
                }
                break;
            case 22:
                resetView(playButton);
                break;
            case 26:
                updatePlayIcon(isPlaying);
                recycleView(playButton);
                break;
            default:
                //nothing to do!
                break;
        }
    }

    private void syncPlayState(CardVideoEventAction action) {
        resetView(playButton);
    }

    protected void onPlayStarted(CardVideoEventAction action) {
        this.isPlaying = true;
        updatePlayIcon(true);
        if (!interrupted) {
            // Recycling needs all of these: no interruption, an event isInterestingEvent rejects,
            // and an attached view in portrait mode.
            if (!isInterestingEvent(action) && null != cardVideoView) {
                if (cardVideoView.getVideoWindowMode() == CardVideoOrientation.PORTRAIT) {
                    recycleView(playButton);
                }
            }
        }
    }

    protected void onPlayStopped() {
        this.isPlaying = false;
        updatePlayIcon(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != playButton.getId()) {
            return;
        }

        if (null != cardVideoView) {
            VideoActionHandler eventListener = cardVideoView.getVideoEventListener();
            // Example: while isPlaying is true a click sends request 1174, otherwise 1173; both
            // carry arg1 7004, and nothing is sent when obtainEventData yields null.
            CardVideoActionHandler eventData = obtainEventData(isPlaying ? 1174 : 1173);
            if (eventData != null) {
                eventData.arg1 = 7004;
                eventListener.handleEvent(cardVideoView, v, eventData);
            }
        }
    }
}
