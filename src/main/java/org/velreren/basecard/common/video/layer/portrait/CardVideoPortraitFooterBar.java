/*
 * Adds a danmaku toggle and a full-screen button to the shared footer bar for portrait playback.
 * The danmaku preference lives in VideoUtils. A click flips it, swaps the portrait open/close
 * drawable and dispatches layer action 24 or 25, while onHidden() and refreshDanmakuState() use
 * the video data to choose between recycleView and resetView for the switch. The full-screen
 * button switches the window to landscape and is shown only when the video view reports ability 3.
 * The play button, control bar and lottie resets of the base class become no-ops.
 */
package org.velreren.basecard.common.video.layer.portrait;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.video.data.CardVideoEventAction;
import org.velreren.basecard.common.video.data.CardVideoOrientation;
import org.velreren.basecard.common.video.data.CardVideoLayerType;
import org.velreren.basecard.common.video.helper.VideoUtils;
import org.velreren.basecard.common.video.layer.CardVideoFooterBar;
import org.velreren.basecard.common.video.listener.VideoActionHandler;
import org.velreren.basecard.common.video.base.CardVideoActionHandler;
import org.velreren.basecard.common.video.view.contract.CardVideoHolder;

public class CardVideoPortraitFooterBar extends CardVideoFooterBar {

    public CardVideoPortraitFooterBar(Context context, CardVideoLayerType type) {
        super(context, type);
    }

    protected ImageView danmakuSwitch;
    protected View fullScreenButton;

    @Override
    protected int getLayoutId() {
        return R.layout.card_video_footer_two_progress_portrait;
    }

    @Override
    protected void onViewInflated(View footerView) {
        super.onViewInflated(footerView);
        // danmakuSwitch must be found before updateDanmakuIcon(), which dereferences it; onClick
        // likewise relies on both views being assigned here.
        danmakuSwitch = (ImageView) footerView.findViewById(R.id.btn_player_danmaku_switch);
        fullScreenButton = footerView.findViewById(R.id.btn_full_screen);
        fullScreenButton.setOnClickListener(this);

        updateDanmakuIcon();
        danmakuSwitch.setOnClickListener(this);
    }

    @Override
    public void updateProgress(CardVideoEventAction eventData) {
        super.updateProgress(eventData);
        // The base handling runs first; only code 76112 adds the danmaku refresh.
        switch (eventData.what) {
            case 76112:
                refreshDanmakuState();
                break;
        }
    }

    @Override
    public void release() {
        super.release();
        if (fullScreenButton != null) {
            // The listener is attached again and the button is labelled "full_screen" through the
            // holder; the label is skipped when there is no video view or holder.
            fullScreenButton.setOnClickListener(this);
            if (cardVideoView != null) {
                CardVideoHolder holder = cardVideoView.getVideoViewHolder();
                if (holder != null) {
                    holder.setLabel(fullScreenButton, "full_screen");
                }
            }
        }
    }

    /**
     * These empty overrides stop the base footer from resetting the play button, the control bar
     * and the lottie animation in portrait.
     */
    @Override
    protected void resetPlayButton() {
        // no-op
    }

    @Override
    protected void resetControlBar() {
        // no-op
    }

    @Override
    protected void toggleLottieAnimation() {
        // no-op
    }


    /**
     * The drawable follows VideoUtils.isDanmakuEnabled: open when it is true, close when it is
     * false.
     */
    protected void updateDanmakuIcon() {
        if (VideoUtils.isDanmakuEnabled(getContext())) {
            danmakuSwitch.setBackgroundResource(R.drawable.card_video_danmaku_portrait_open);
        } else {
            danmakuSwitch.setBackgroundResource(R.drawable.card_video_danmaku_portrait_close);
        }
    }

    @Override
    protected void onHidden() {
        super.onHidden();
        if (cardVideoView != null) {
            // Runs each time the footer hides. Ability 3 decides the full-screen button, and the
            // danmaku switch gets a fresh icon and recycleView only when the video data both
            // supports and allows danmaku; missing video data sends it to resetView.
            if (cardVideoView.hasAbility(3)) {
                fullScreenButton.setVisibility(View.VISIBLE);
            } else {
                fullScreenButton.setVisibility(View.GONE);
            }

            if (cardVideoView.getVideoData() != null && cardVideoView.getVideoData().supportsDanmaku()
                    && cardVideoView.getVideoData().allowsDanmaku()) {
                updateDanmakuIcon();
                recycleView(danmakuSwitch);
            } else {
                resetView(danmakuSwitch);
            }
        }

    }

    protected void refreshDanmakuState() {
        // The same supports-and-allows test is made twice; when it fails nothing is sent, so
        // listeners hear the state only for videos that accept danmaku.
        if (cardVideoView != null && cardVideoView.getVideoData() != null
                && cardVideoView.getVideoData().supportsDanmaku()
                && cardVideoView.getVideoData().allowsDanmaku()) {
            recycleView(danmakuSwitch);
        } else {
            resetView(danmakuSwitch);
        }

        // notify the listener of the current danmaku state
        if (cardVideoView != null && cardVideoView.getVideoData() != null &&
                cardVideoView.getVideoData().supportsDanmaku() && cardVideoView.getVideoData().allowsDanmaku()) {
            VideoActionHandler videoEventListener = cardVideoView.getVideoEventListener();
            if (videoEventListener != null) {
                CardVideoActionHandler eventData = obtainEventData(11744);
                if (eventData != null) {
                    // arg1 carries the stored preference, 1 for enabled and 0 for disabled.
                    eventData.arg1 = VideoUtils.isDanmakuEnabled(getContext()) ? 1 : 0;
                    videoEventListener.handleEvent(cardVideoView, null, eventData);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The branches compare view ids, so the two views need distinct ids; a click from any
        // other view does nothing.
        if (v.getId() == fullScreenButton.getId()) {
            if (cardVideoView != null) {
                cardVideoView.switchWindowMode(CardVideoOrientation.LANDSCAPE, v, 1);
            }
        } else if (v.getId() == danmakuSwitch.getId()) {
            // Each branch sets the icon first, then the stored preference, then the layer action,
            // so action 25 (off) or 24 (on) is dispatched after the preference is already written.
            // Example: when enabled, the close icon is shown, false is saved and action 25 is
            // dispatched.
            if (VideoUtils.isDanmakuEnabled(getContext())) {
                danmakuSwitch.setBackgroundResource(R.drawable.card_video_danmaku_portrait_close);

                VideoUtils.setDanmakuEnabled(getContext(), false);
                if (cardVideoView != null) {
                    cardVideoView.dispatchLayerAction(this, v, 25);
                }

            } else {
                danmakuSwitch.setBackgroundResource(R.drawable.card_video_danmaku_portrait_open);

                VideoUtils.setDanmakuEnabled(getContext(), true);
                if (cardVideoView != null) {
                    cardVideoView.dispatchLayerAction(this, v, 24);
                }
            }
        }

    }

    @Override
    protected void handleStateChange() {
        super.handleStateChange();
        // Only in portrait window mode does the bar schedule auto-hide and resync the icon, and a
        // switch that is GONE is not updated.
        if (cardVideoView != null && cardVideoView.getVideoWindowMode() == CardVideoOrientation.PORTRAIT) {
            scheduleAutoHide();
            if (danmakuSwitch.getVisibility() != View.GONE) {
                updateDanmakuIcon();
            }
        }
    }

}
