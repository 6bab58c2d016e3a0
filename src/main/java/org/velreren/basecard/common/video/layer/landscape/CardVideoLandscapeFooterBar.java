/*
 * Landscape control bar that extends the shared footer bar with a rate button, a carrier flow
 * button and a separate seek bar. The inherited progress bar is given this seek bar as its outer
 * bar once the layout is inflated. Rate text comes from onInfoUpdate and from progress events 769
 * and 7621. onHidden recomputes the visibility of the rate button, the flow button and the play
 * layout from the view's abilities. Clicks send event 11726 to the video event listener or layer
 * action 3 to the view. Showing and hiding the bar also set full-screen flags on the hosting
 * Activity.
 */
package org.velreren.basecard.common.video.layer.landscape;

import android.content.Context;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.video.listener.VideoActionHandler;
import org.velreren.basecard.common.video.base.CardVideoActionHandler;
import org.velreren.basecard.common.video.data.CardVideoEventAction;
import org.velreren.basecard.common.video.data.CardVideoOrientation;
import org.velreren.basecard.common.video.data.VideoRates;
import org.velreren.basecard.common.video.data.CardVideoLayerType;
import org.velreren.basecard.common.video.helper.DisplayUtils;
import org.velreren.basecard.common.video.helper.VideoUtils;
import org.velreren.basecard.common.video.layer.CardVideoFooterBar;
import org.velreren.basecard.common.video.player.api.VideoPlayer;

/**
 * 全屏状态播放控制栏
 */
public class CardVideoLandscapeFooterBar extends CardVideoFooterBar {

    public CardVideoLandscapeFooterBar(Context context, CardVideoLayerType type) {
        super(context, type);
    }

    protected TextView changeRateButton;
    protected TextView directionalFlowButton;
    /**
     * Separate seek bar that progressBar is told to drive through setOutSeekBar.
     */
    protected SeekBar progressSeekBar;

    @Override
    protected int getLayoutId() {
        return R.layout.card_video_footer_two_progress_landscape;
    }
    
    @Override
    protected void onViewInflated(View view) {
        super.onViewInflated(view);
        changeRateButton = (TextView) view.findViewById(R.id.btn_change_rate);
        directionalFlowButton = (TextView) view.findViewById(R.id.btn_directional_flow);
        progressSeekBar = (SeekBar) view.findViewById(R.id.play_progress_landscape);

        // The flow button's label is the carrier id returned by VideoUtils.
        directionalFlowButton.setText(VideoUtils.getCarrierId());
        
        // The seek bar is attached only when both the inherited progress bar and this layout's
        // seek bar exist.
        if (progressBar != null && progressSeekBar != null) {
            progressBar.setOutSeekBar(progressSeekBar);
        }

        changeRateButton.setOnClickListener(this);
        directionalFlowButton.setOnClickListener(this);
    }
    
    @Override
    public void updateFlowVisibility() {
        // The flow button is shown only when VideoUtils reports the SIM state as ready.
        super.updateFlowVisibility();
        if (VideoUtils.isSimStateReady(getContext())) {           
            directionalFlowButton.setVisibility(View.VISIBLE);
        } else {
            directionalFlowButton.setVisibility(View.GONE);
        }
    }
    
    @Override
    protected void onHidden() {
        super.onHidden();
        // In this path the flow button also requires that the layer view is not GONE.
        if (getViewVisibility() != View.GONE && VideoUtils.isSimStateReady(getContext())) {           
            directionalFlowButton.setVisibility(View.VISIBLE);
        } else {
            directionalFlowButton.setVisibility(View.GONE);
        }
        // The rate button needs ability 5 and non-empty text, so it stays hidden until a rate
        // description has been set.
        if(cardVideoView.hasAbility(5) && !TextUtils.isEmpty(changeRateButton.getText())) {
            changeRateButton.setVisibility(View.VISIBLE);
        } else {
            changeRateButton.setVisibility(View.GONE);
        }

        // The play layout follows ability 1.
        if(cardVideoView.hasAbility(1)) {
            playLayout.setVisibility(View.VISIBLE);
        } else {
            playLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onInfoUpdate(VideoRates videoRates) {
        super.onInfoUpdate(videoRates);
        // Null rates or a missing current rate leave the previous button text in place.
        if (videoRates != null && videoRates.getCurrentVideoRateData() != null) {
            changeRateButton.setText(VideoUtils.getSimpleDescription(getContext(), pluginHelper, videoRates.getCurrentVideoRateData()));
        } 
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Sends event 11726 with rseat and rpage extras and the network name as obj. This is
        // skipped when the view, its listener or the event data is missing.
        if (v.getId() == directionalFlowButton.getId()) {
            if (cardVideoView != null) {
                VideoActionHandler eventListener = cardVideoView.getVideoEventListener();
                if (eventListener != null) {
                    CardVideoActionHandler eventData = obtainEventData(11726);
                    if (eventData != null) {
                        eventData.putExtra("rseat", "full_data");
                        eventData.putExtra("rpage", "full_ply");
                        eventData.obj = VideoUtils.getNetworkName();
                        eventListener.handleEvent(cardVideoView, v, eventData);
                    }
                }
            }
        }  else if (v.getId() == changeRateButton.getId()) {
            if(cardVideoView != null) {
                // The rate button does not change the rate itself; it asks the view to dispatch
                // layer action 3.
                cardVideoView.dispatchLayerAction(this, v, 3);
            }
        } 
    }

    protected void updateRateText(VideoRates videoRates) {
        // With null rates it falls back to the player's getCodeRateInfo. Text changes only for a
        // valid current rate with a non-empty description. This method can show the button under
        // ability 5 but never hides it.
        if (videoRates == null) {
            VideoPlayer videoPlayer = getVideoPlayer();
            if (videoPlayer != null) {
                videoRates = videoPlayer.getCodeRateInfo();
            }
        }
        if(videoRates != null) {
            VideoRates.VideoRate videoRate = videoRates.getCurrentVideoRateData();
            if (videoRate != null && videoRate.valid()) {
                String content = VideoUtils.getSimpleDescription(getContext(), pluginHelper, videoRate);
                if (!TextUtils.isEmpty(content)) {
                    changeRateButton.setText(content);
                    if(cardVideoView.hasAbility(5)) {
                        changeRateButton.setVisibility(View.VISIBLE);
                    }
                } 
            }
        }
    }

    @Override
    protected void resetPlayButton() {
        if (playPauseImage != null) {
            // paused selects the landscape play icon; otherwise the pause icon is shown.
            if (paused) {
                playPauseImage.setBackgroundResource(R.drawable.video_player_footer_btn_play_land);
            } else {
                playPauseImage.setBackgroundResource(R.drawable.video_player_footer_btn_pause_land);
            }
        }
    }

    @Override
    protected void resetControlBar() {
        if(playPauseButton != null) {
            playPauseButton.setAnimation("player_pause_to_play_anim.json");
        }
    }

    @Override
    public void updateProgress(CardVideoEventAction data) {
        super.updateProgress(data);
        switch (data.what) {
        // Both codes re-read the rates from the view's video data. These may be null, in which
        // case updateRateText falls back to the player.
        case 769:
        case 7621:
            VideoRates rates = null;
            if (cardVideoView != null && cardVideoView.getVideoData() != null) {
                rates = cardVideoView.getVideoData().getVideoRate();
            }
            updateRateText(rates);
            break;
        }
    }
    
    @Override
    protected void handleStateChange() {
        super.handleStateChange();
        // The auto-hide is scheduled only while the window is in LANDSCAPE mode.
        if(cardVideoView != null && cardVideoView.getVideoWindowMode() == CardVideoOrientation.LANDSCAPE) {
            scheduleAutoHide();
        }
    }
    
    @Override
    protected void requestShow() {
        super.requestShow();
        // The context must be an Activity, or this cast throws. Showing passes false and true,
        // while hiding passes true and true.
        DisplayUtils.setFullScreenFlags((Activity) getContext(), false, true);
    }

    @Override
    protected void requestHide() {
        super.requestHide();
        DisplayUtils.setFullScreenFlags((Activity) getContext(), true, true);
    }
}
