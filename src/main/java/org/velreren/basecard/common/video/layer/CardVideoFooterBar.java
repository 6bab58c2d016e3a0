/*
 * Drives the bottom control bar of a card video. It reacts to numeric player events in
 * updateProgress and to layer events in onPlayerEvent, showing or hiding the control layout while
 * keeping the thin line progress bar in the opposite state. The play/pause toggle is drawn either
 * as a static image or as a Lottie animation, which plays forward while paused is set and in
 * reverse otherwise, then swaps back to the image. Auto-hide runs through message 110 on
 * layerHandler: layer event 10 schedules it after 5 seconds unless the player is live,
 * onLayerMessage turns it into layer event 12, and event 12 hides the bar. The paused, forceHidden
 * and keepVisible flags are shared by these paths and cleared in release.
 */
package org.velreren.basecard.common.video.layer;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.video.listener.VideoActionHandler;
import org.velreren.basecard.common.video.base.CardVideoActionHandler;
import org.velreren.basecard.common.video.data.CardVideoCustomAction;
import org.velreren.basecard.common.video.data.CardVideoData;
import org.velreren.basecard.common.video.data.CardVideoEventAction;
import org.velreren.basecard.common.video.data.CardVideoOrientation;
import org.velreren.basecard.common.video.data.VideoRates;
import org.velreren.basecard.common.video.data.CardVideoLayerType;
import org.velreren.basecard.common.video.helper.DisplayUtils;
import org.velreren.basecard.common.video.helper.VideoUtils;
import org.velreren.basecard.common.video.player.api.VideoPlayer;
import org.velreren.basecard.common.video.view.contract.CardVideoPlayerView;
import org.velreren.basecard.common.video.view.contract.VideoLayer;

/**
 * description: video player footer bar, with buttons at video bottom
 */

public abstract class CardVideoFooterBar extends AbsVideoLayerView implements View.OnClickListener {

    public CardVideoFooterBar(Context context, CardVideoLayerType type) {
        super(context, type);
    }

    /**
     * Detailed progress bar inside the control layout; it is bound to cardVideoView both at
     * inflation and in setCardVideoView, so either order of those calls works.
     */
    protected CardVideoProgressBar progressBar;
    /**
     * Thin progress line shown while the controls are hidden; release sets it to null when line
     * progress is disabled, and every use checks for null.
     */
    protected VideoLayer lineProgressBar;
    protected LottieAnimationView playPauseButton;
    protected View controlLayout;
    protected View progressBarLayout;
    protected ViewGroup playLayout;
    protected ImageView playPauseImage;
    /**
     * True after a show event (7610) until the next state change (7611); it selects the animation
     * direction and which event code a click sends.
     */
    protected boolean paused;
    /**
     * Set by event 767 and cleared by 768 or release; while set, setViewVisibility keeps the whole
     * layer GONE whatever visibility it is given.
     */
    protected boolean forceHidden;
    /**
     * Set by event 769; while true, each containsView call toggles the controls between shown and
     * hidden.
     */
    private boolean keepVisible;

    /**
     * Passes a null context to the superclass, so this instance has no inflated views until
     * something else supplies them.
     */
    protected CardVideoFooterBar() {
        super((Context) null, (AttributeSet) null);
    }

    @Override
    protected abstract int getLayoutId();

    @Override
    protected void onViewInflated(View rootView) {
        // controlLayout must exist in every subclass layout, because setViewVisibility and
        // getViewVisibility use it without a null check.
        controlLayout = rootView.findViewById(R.id.control_layout);
        progressBarLayout = rootView.findViewById(R.id.progress_bar_layout);
        lineProgressBar = (VideoLayer) rootView.findViewById(R.id.line_progress_bar);
        playLayout = (ViewGroup) rootView.findViewById(R.id.play_layout);
        playPauseButton = (LottieAnimationView) rootView.findViewById(R.id.btn_player_or_pause);
        // When the layout has this stub, the posted runnable below inflates it later on
        // layerHandler and replaces playPauseButton. Until then playPauseButton holds whatever
        // view was found by id, which may be null.
        final ViewStub lottieStub = (ViewStub) rootView.findViewById(R.id.btn_player_or_pause_lottie_sub);
        layerHandler.post(new Runnable() {
            @Override
            public void run() {
                if (lottieStub != null) {
                    playPauseButton = (LottieAnimationView) lottieStub.inflate();
                    if (playPauseButton != null) {
                        // When the Lottie animation ends, the animated button is hidden and the
                        // static image takes its place. The image is looked up further down in
                        // this method, and that lookup finishes before the posted runnable can
                        // run.
                        playPauseButton.addAnimatorListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                playPauseButton.setVisibility(View.GONE);
                                playPauseImage.setVisibility(VISIBLE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        playPauseButton.setOnClickListener(CardVideoFooterBar.this);
                    }
                }
            }
        });
        progressBar = (CardVideoProgressBar) rootView.findViewById(R.id.progress_bar);
        playPauseImage = (ImageView) rootView.findViewById(R.id.btn_player_or_pause_selector);
        if (playPauseImage != null) {
            playPauseImage.setOnClickListener(this);
        }
        // The player view may already be set before inflation; in that case the child bars are
        // bound here, because setCardVideoView ran while they were still null.
        if (cardVideoView != null) {
            if (progressBar != null) {
                progressBar.setCardVideoView(cardVideoView);
            }
            if (lineProgressBar != null) {
                lineProgressBar.setCardVideoView(cardVideoView);
            }
        }
    }

    @Override
    public void setViewVisibility(int visibility) {
        // The layer's own visibility ignores the argument and depends only on forceHidden. The
        // argument only decides whether the controls or the line progress bar are shown.
        setVisibility(forceHidden ? GONE : VISIBLE);
        if (visibility == View.VISIBLE) {
            controlLayout.setVisibility(visibility);
            if (lineProgressBar != null) {
                lineProgressBar.setViewVisibility(View.GONE);
            }
        } else {
            controlLayout.setVisibility(View.GONE);
            if (lineProgressBar != null) {
                lineProgressBar.setViewVisibility(View.VISIBLE);
            }
            // Hiding the controls cancels any pending auto-hide, so a stale message 110 cannot
            // fire a hide request later.
            layerHandler.removeMessages(110);
        }
    }

    @Override
    public void updateProgress(CardVideoEventAction data) {
        // Both progress bars see every event first, so the switch below only handles the control
        // bar's own visibility and button state.
        int eventCode = data.what;
        if (progressBar != null) {
            progressBar.updateProgress(data);
        }

        if (lineProgressBar != null) {
            lineProgressBar.updateProgress(data);
        }

        // The codes are compared as raw numbers. Codes not listed here only reach the progress
        // bars.
        switch (eventCode) {
            case 767:
                forceHide();
                break;
            case 768:
                showFooter();
                break;
            case 769:
                keepVisible = true;
                break;
            // These three codes share one path: keepVisible is dropped and the controls are
            // hidden.
            case 7615:
            case 7617:
            case 7619:
                keepVisible = false;
                setViewVisibility(GONE);
                break;
            case 76108:
                updateFromPlayer();
                break;
            case 7610:
                handleShowEvent(data);
                break;
            case 7611:
                handleStateChange();
                break;
            case 7612:
                setViewVisibility(GONE);
                break;
            case 76104:
                handleHideEvent(data);
                break;
            default:
                break;
        }
    }

    /**
     * Subclasses can override this; the base version hides the controls and then calls the
     * onHidden hook.
     */
    protected void handleHideEvent(CardVideoEventAction data) {
        setViewVisibility(View.GONE);
        onHidden();
    }

    /**
     * Unlike setViewVisibility, this hides only the layer itself and leaves controlLayout and the
     * line bar as they are.
     */
    protected void forceHide() {
        forceHidden = true;
        setVisibility(View.GONE);
    }

    /**
     * Only clears the flag; the bar stays hidden until the next setViewVisibility call makes the
     * layer visible again.
     */
    protected void showFooter() {
        forceHidden = false;
    }

    /**
     * The button state is always updated, even when the controls stay hidden afterwards.
     */
    protected void handleShowEvent(CardVideoEventAction data) {
        paused = true;
        resetPlayButton();
        toggleLottieAnimation();
        // A force-hidden bar, or an event for which isInterestingEvent returns true, keeps the
        // animation update but skips showing the controls.
        if (forceHidden || isInterestingEvent(data)) {
            return;
        }

        setViewVisibility(View.VISIBLE);
        // The controls are shown here with no auto-hide timer, and any timer already pending is
        // cancelled, so they stay up until another event hides them.
        layerHandler.removeMessages(110);
        // The cast assumes the view's context is an Activity whenever the player is in landscape
        // mode.
        if (cardVideoView != null && cardVideoView.getVideoWindowMode() == CardVideoOrientation.LANDSCAPE) {
            DisplayUtils.setFullScreenFlags((Activity) getContext(), false, true);
        }
    }

    protected void handleStateChange() {
        // Coming out of the paused state plays the reverse animation once. Any other state change
        // just makes sure the static image is showing instead of the Lottie view.
        if (paused) {
            paused = false;
            toggleLottieAnimation();
        } else {
            if (playPauseButton != null && playPauseImage != null) {
                playPauseButton.setVisibility(GONE);
                playPauseImage.setVisibility(VISIBLE);
            }
        }
        resetPlayButton();
    }

    protected void onHidden() {
        //to override
    }

    /**
     * Clicks are matched by view id, so the id-found button and the one inflated from the stub
     * both count as long as they share an id.
     */
    @Override
    public void onClick(View v) {
        if ((playPauseButton != null && v.getId() == playPauseButton.getId())
                || (playPauseImage != null && v.getId() == playPauseImage.getId())) {
            dispatchClickEvent(v);
        }
    }

    protected void dispatchClickEvent(View v) {
        if (cardVideoView != null) {
            VideoActionHandler handler = cardVideoView.getVideoEventListener();
            if (handler != null) {
                // The code sent depends on the current paused flag: 1174 while paused, 1173
                // otherwise. arg1 is always 7004 for clicks from this bar.
                CardVideoActionHandler event = obtainEventData(paused ? 1174 : 1173);
                if (event != null) {
                    event.arg1 = 7004;
                    handler.handleEvent(cardVideoView, v, event);
                }
            }
        }
    }

    protected void toggleLottieAnimation() {
        // The animation runs only if both button views exist and playLayout is not GONE; otherwise
        // the whole control bar is hidden instead.
        if (playPauseButton != null && playPauseImage != null && playLayout != null && playLayout.getVisibility() != GONE) {
            playPauseImage.setVisibility(GONE);
            playPauseButton.setVisibility(VISIBLE);
            // The speed's size is kept and only its sign flips. For example, a speed of 1.5
            // becomes 1.5 while paused and -1.5 otherwise, so resumeAnimation then runs backwards
            // from the current frame.
            float speed = Math.abs(playPauseButton.getSpeed());
            playPauseButton.setSpeed(paused ? speed : -speed);
            if (paused) {
                playPauseButton.playAnimation();
            } else {
                playPauseButton.resumeAnimation();
            }
        } else {
            setViewVisibility(GONE);
        }
    }

    /**
     * Rebinds both progress bars whenever the player view changes; children that are still null
     * are bound later in onViewInflated.
     */
    @Override
    public void setCardVideoView(CardVideoPlayerView cardVideoView) {
        super.setCardVideoView(cardVideoView);
        if (progressBar != null) {
            progressBar.setCardVideoView(cardVideoView);
        }

        if (lineProgressBar != null) {
            lineProgressBar.setCardVideoView(cardVideoView);
        }
    }

    /**
     * Release data
     */
    @Override
    public void release() {
        // Policy flag 16 on the video data decides whether the line progress bar is kept. It is
        // looked up again by id if a previous release dropped it, and set to null otherwise, so
        // later updates skip it.
        if (isLineProgressEnabled()) {
            if (lineProgressBar == null) {
                //rebuild lineProgressBar
                lineProgressBar = (VideoLayer) findViewById(R.id.line_progress_bar);
            }
        } else {
            lineProgressBar = null;
        }
        // All three flags are cleared before the views are reset, so the final setViewVisibility
        // call is not blocked by forceHidden and the layer becomes VISIBLE with its controls GONE.
        forceHidden = false;
        paused = false;
        keepVisible = false;
        if (progressBar != null) {
            progressBar.release();
        }

        if (lineProgressBar != null) {
            lineProgressBar.release();
        }
        // Rewinds the Lottie button to its first frame, so the next forward play starts from the
        // beginning.
        if (playPauseButton != null) {
            playPauseButton.setProgress(0.0F);
        }
        resetPlayButton();
        resetControlBar();
        onHidden();
        setViewVisibility(View.GONE);
    }

    /**
     * Returns false when there is no player view or no video data, so in that case release always
     * drops the line progress bar.
     */
    private boolean isLineProgressEnabled() {
        if (cardVideoView != null) {
            CardVideoData videoData = cardVideoView.getVideoData();
            if (videoData != null) {
                return videoData.policy.accept(16);
            }
        }
        return false;
    }

    protected abstract void resetControlBar();

    /**
     * Empty hook that subclasses can override.
     */
    public void updateFlowVisibility() {
    }

    @Override
    public void onPlayerEvent(VideoLayer callback, View view, CardVideoCustomAction customData) {
        switch (customData.what) {
            // Layer events 3, 7 and 12 hide the controls and cancel the auto-hide timer. Event 12
            // is also what requestHide sends.
            case 3:
            case 7:
            case 12:
                setViewVisibility(GONE);
                break;
            // Event 10 comes from requestShow, among other sources. It fades the view returned by
            // getAnimViewFootView and then makes the controls visible.
            case 10:
                fadeViewDefault(getAnimViewFootView(), true);
                setViewVisibility(VISIBLE);
                VideoPlayer videoPlayer = getVideoPlayer();
                boolean alwaysShow = videoPlayer != null && videoPlayer.isLive();
                // auto hide the controls after a delay unless the player is live
                if (!alwaysShow) {
                    layerHandler.sendEmptyMessageDelayed(110, 5000L);
                } else {
                    layerHandler.removeMessages(110);
                }
                break;
            // Event 18 keeps the controls up by cancelling the pending auto-hide without changing
            // visibility.
            case 18:
                layerHandler.removeMessages(110);
                break;
            default:
                break;
        }
    }

    /**
     * The view which will be displayed by alpha animation.
     * Please override this method if necessary
     */
    protected View getAnimViewFootView() {
        // Defaults to the same view that setViewVisibility toggles, so the fade and the visibility
        // change act on one view.
        return controlLayout;
    }

    /**
     * Message 110 is the auto-hide timer. It does not hide the bar directly; it sends layer event
     * 12 through the player view, which routes it back to onPlayerEvent.
     */
    @Override
    protected void onLayerMessage(Message msg) {
        if (msg.what == 110) {
            if (cardVideoView != null) {
                requestHide();
            }
        }
    }

    @Override
    public boolean containsView(View view) {
        // With keepVisible set, each call flips the state: visible controls ask to be hidden, and
        // hidden ones ask to be shown. The return value is false in every case.
        if (keepVisible) {
            if (getViewVisibility() == VISIBLE) {
                requestHide();
            } else {
                requestShow();
            }
        }
        return false;
    }

    /**
     * Restarts the 5-second auto-hide only while the controls are visible, replacing any message
     * already pending.
     */
    protected void scheduleAutoHide() {
        if (getViewVisibility() == VISIBLE && layerHandler != null) {
            layerHandler.removeMessages(110);
            layerHandler.sendEmptyMessageDelayed(110, 5000L);
        }
    }

    /**
     * Reports the control layout's state, not the layer's own visibility, which can differ after
     * forceHide or setViewVisibility.
     */
    @Override
    public int getViewVisibility() {
        return controlLayout.getVisibility();
    }

    /**
     * Shows the bar through the player view as layer event 10, which also starts the auto-hide
     * timer, rather than making it visible directly.
     */
    protected void requestShow() {
        if (cardVideoView != null) {
            cardVideoView.dispatchLayerEvent(this, this, getLayerData(10));
        }
    }

    /**
     * Notify the player to hide the control bar
     */
    protected void requestHide() {
        if (cardVideoView != null) {
            cardVideoView.dispatchLayerEvent(this, this, getLayerData(12));
        }
    }

    /**
     * Live videos are skipped entirely. For other videos, the rate from the video data is
     * preferred and the player's code rate info is used when that is missing.
     */
    protected void updateFromPlayer() {
        if (cardVideoView != null && !VideoUtils.isLiveVideo(cardVideoView)) {
            VideoPlayer player = getVideoPlayer();
            if (player != null) {
                final VideoRates info = player.getVideoData() == null || player.getVideoData().getVideoRate() == null
                        ? player.getCodeRateInfo() : player.getVideoData().getVideoRate();
                // onInfoUpdate runs later on layerHandler and is skipped when neither source had a
                // rate.
                layerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (info != null) {
                            onInfoUpdate(info);
                        }
                    }
                });
            }
        }
    }

    protected void onInfoUpdate(VideoRates rates) {
        //更新码率等信息,子类实现
    }

    /**
     * Subclasses restore the button to its default look here; release and every show or
     * state-change event call it.
     */
    protected abstract void resetPlayButton();
}
