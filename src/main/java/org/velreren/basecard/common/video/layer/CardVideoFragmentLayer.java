/*
 * Manages two overlay controls on a card video, a carrier logo and a landscape danmaku send
 * button. For each event it decides whether to call recycleView or resetView on them, and it opens
 * an input popup whose callbacks are forwarded to the player's event listener. Numeric events
 * arrive through updateProgress and layer events through onPlayerEvent. The started flag, set by
 * event 767, suppresses the send button on show events. Opening the popup sends event 1173 and
 * dismissing it sends 1174, both with arg1 7001.
 */
package org.velreren.basecard.common.video.layer;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.statics.CardRuntime;
import org.velreren.basecard.common.util.NetworkStateUtils;
import org.velreren.basecard.common.video.listener.VideoActionHandler;
import org.velreren.basecard.common.video.base.CardVideoActionHandler;
import org.velreren.basecard.common.video.danmaku.DanmakuInputPopup;
import org.velreren.basecard.common.video.data.CardVideoCustomAction;
import org.velreren.basecard.common.video.data.CardVideoEventAction;
import org.velreren.basecard.common.video.data.CardVideoOrientation;
import org.velreren.basecard.common.video.data.CardVideoLayerType;
import org.velreren.basecard.common.video.helper.DisplayUtils;
import org.velreren.basecard.common.video.helper.VideoUtils;
import org.velreren.basecard.common.video.view.contract.VideoLayer;

public class CardVideoFragmentLayer extends AbsVideoLayerView implements View.OnClickListener {

    public CardVideoFragmentLayer(Context context, CardVideoLayerType type) {
        super(context, type);
    }


    protected ImageView logoView;
    protected TextView danmakuSendView;
    /**
     * True between events 767 and 768; while it is set, show event 7610 leaves the send button
     * untouched. Cleared in release.
     */
    protected boolean started = false;

    public CardVideoFragmentLayer(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }


    @Override
    public void updateProgress(CardVideoEventAction data) {
        int code = data.what;
        switch (code) {
            case 767:
                started = true;
                // A start event resets both overlay views and marks the layer as started.
                resetViews(new View[]{danmakuSendView, logoView});
                break;
            case 768:
                started = false;
                break;
            case 7610:
                showSendButtonIfLandscape();
                break;
            case 76104:
                resetLayer(data);
                break;
            case 76112:
                updateSendButton();
                break;
            // Event 76105 resets only the logo and leaves the send button as it is.
            case 76105:
                resetView(logoView);
                break;
            default:
                break;
        }
    }

    /**
     * Without a player view or video data, the button keeps whatever state it already has.
     */
    private void updateSendButton() {
        if (null == cardVideoView || cardVideoView.getVideoData() == null) {
            return;
        }
        // The send button is left as it is while danmaku is supported and allowed.
        if (cardVideoView.getVideoData().supportsDanmaku() && cardVideoView.getVideoData().allowsDanmaku()) {
            return;
        }
        resetView(danmakuSendView);
    }

    /**
     * This check applies only to event 7610. Layer event 10 in onPlayerEvent tests the same
     * conditions itself, but it does not look at started.
     */
    private void showSendButtonIfLandscape() {
        if (cardVideoView == null || started) {
            return;
        }
        // recycleView is applied only when every condition holds: landscape, danmaku enabled, VIP,
        // danmaku supported and allowed. In every other case the button is left unchanged.
        if (cardVideoView.getVideoWindowMode() == CardVideoOrientation.LANDSCAPE
                && VideoUtils.isDanmakuEnabled(getContext())
                && cardVideoView.getVideoData() != null) {
            if (cardVideoView.getVideoData().isVip()) {
                if (cardVideoView.getVideoData().supportsDanmaku() && cardVideoView.getVideoData().allowsDanmaku()) {
                    recycleView(danmakuSendView);
                }
            }
        }
    }

    /**
     * The popup is hidden before the views are reset; data is not read.
     */
    private void resetLayer(CardVideoEventAction data) {
        if (danmakuPanel != null) {
            danmakuPanel.hide();
        }
        resetView(logoView);
        resetView(danmakuSendView);
    }

    /**
     * The logo is always reset first, and is only rebuilt in non-landscape mode on a mobile
     * network for a non-live video with no ad playing, when auto-play is allowed.
     */
    protected void refreshLogo() {
        resetView(logoView);
        if (cardVideoView != null && cardVideoView.getVideoWindowMode() != CardVideoOrientation.LANDSCAPE
                && NetworkStateUtils.isMobileNetwork(CardRuntime.getNetworkInfo())
                && !VideoUtils.isLiveVideo(cardVideoView)
                && !VideoUtils.isPlayerAdPlaying(getVideoPlayer()) && VideoUtils.canAutoPlay()) {
            updateLogo(cardVideoView.getVideoWindowMode());
        }
    }

    /**
     * The carrier button text is used as a drawable resource name through pluginHelper. If the
     * text is empty, the logo stays in its reset state. cardVideoView must be non-null here;
     * refreshLogo checks this before calling.
     */
    protected void updateLogo(final CardVideoOrientation orientation) {
        if (logoView == null) {
            return;
        }
        String text = VideoUtils.getCarrierButtonText(getContext(), orientation);
        if (!TextUtils.isEmpty(text)) {
            logoView.setImageResource(pluginHelper.getResourceIdForDrawable(text));
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) logoView.getLayoutParams();
            // Passing 0 as the subject removes the CENTER_VERTICAL rule, so the logo is centred
            // only with ability 27.
            if (cardVideoView.hasAbility(27)) {
                params.addRule(RelativeLayout.CENTER_VERTICAL);
            } else {
                params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            }
            logoView.setLayoutParams(params);
            recycleView(logoView);

        }
    }

    /**
     * Release data
     */
    @Override
    public void release() {
        // Both overlay views are reset and started is cleared, but the danmaku popup itself is
        // left as it is.
        resetView(logoView);
        resetView(danmakuSendView);
        started = false;
    }

    /**
     * Created lazily on the first open and reused afterwards, with danmakuCallback attached once
     * at creation.
     */
    private DanmakuInputPopup danmakuPanel;
    private DanmakuInputPopup.DanmakuInputListener danmakuCallback = new DanmakuInputPopup.DanmakuInputListener() {
        @Override
        public void onSend(String content) {
            //SEND danmaku
            if (cardVideoView != null) {
                VideoActionHandler handler = cardVideoView.getVideoEventListener();
                if (handler != null) {
                    // Typed text travels in event 11738 as its obj field, with a null source view.
                    CardVideoActionHandler event = VideoUtils.buildEvent(11738, cardVideoView);
                    if (event != null) {
                        event.obj = content;
                        handler.handleEvent(cardVideoView, null, event);
                    }
                }
            }
        }

        @Override
        public void onDismissed() {
            if (cardVideoView != null) {
                VideoActionHandler handler = cardVideoView.getVideoEventListener();
                if (handler != null) {
                    // Dismissal sends 1174 with arg1 7001, the code paired with the 1173 sent when
                    // the popup opens. The full-screen flags are restored after the event is
                    // handled.
                    CardVideoActionHandler event = VideoUtils.buildEvent(1174, cardVideoView);
                    if (event != null) {
                        event.arg1 = 7001;
                        handler.handleEvent(cardVideoView, null, event);
                    }
                }
                DisplayUtils.setFullScreenFlags((Activity) getContext(), true, true);
            }
        }

        @Override
        public void onInputTouched() {
            if (cardVideoView != null) {
                VideoActionHandler handler = cardVideoView.getVideoEventListener();
                if (handler != null) {
                    // Event 11739 carries no payload; it only reports that the input field was
                    // touched.
                    CardVideoActionHandler event = VideoUtils.buildEvent(11739, cardVideoView);
                    if (event != null) {
                        handler.handleEvent(cardVideoView, null, event);
                    }
                }
            }
        }

    };

    @Override
    public void onPlayerEvent(VideoLayer callback, View view, CardVideoCustomAction customData) {
        switch (customData.what) {
            // Layer events 3, 7 and 12 reset both overlays without any other condition.
            case 3:
            case 7:
            case 12:
                resetView(logoView);
                resetView(danmakuSendView);
                break;
            case 10:
                // cardVideoView is dereferenced without a null check in this branch, so event 10
                // assumes a bound player view.
                refreshLogo();
                if (cardVideoView.getVideoWindowMode() == CardVideoOrientation.LANDSCAPE
                        && VideoUtils.isDanmakuEnabled(getContext())
                        && cardVideoView.getVideoData() != null
                        && cardVideoView.getVideoData().isVip()
                        && cardVideoView.getVideoData().supportsDanmaku()
                        && cardVideoView.getVideoData().allowsDanmaku()) {
                    recycleView(danmakuSendView);
                } else {
                    resetView(danmakuSendView);
                }
                break;
            // Event 23 checks only that danmaku is enabled, the view is in landscape and danmaku
            // is allowed; unlike event 10, it does not require VIP or supportsDanmaku.
            case 23:
                if (VideoUtils.isDanmakuEnabled(getContext())
                        && cardVideoView != null
                        && cardVideoView.getVideoWindowMode() == CardVideoOrientation.LANDSCAPE
                        && cardVideoView.getVideoData() != null
                        && cardVideoView.getVideoData().allowsDanmaku()) {
                    recycleView(danmakuSendView);
                } else {
                    resetView(danmakuSendView);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_video_fragment_default_layer;
    }

    @Override
    protected void onViewInflated(View rootView) {
        // Both views must exist in the layout, because the listeners are attached without null
        // checks.
        logoView = (ImageView) rootView.findViewById(R.id.logo_view);
        danmakuSendView = (TextView) rootView.findViewById(R.id.landscape_danmaku_send);
        logoView.setOnClickListener(this);
        danmakuSendView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (logoView != null && v.getId() == logoView.getId()) {
            if (cardVideoView != null) {
                // A logo click is forwarded as layer event 20 with a null view, so other layers
                // receive it through the player view.
                cardVideoView.dispatchLayerEvent(this, null, getLayerData(20));
            }
        } else if (danmakuSendView != null && v.getId() == danmakuSendView.getId()) {
            openDanmakuPanel(v);
        }
    }

    private void openDanmakuPanel(View v) {
        if (cardVideoView != null) {
            VideoActionHandler handler = cardVideoView.getVideoEventListener();
            if (handler != null) {
                // Event 11742 is sent whenever the button is tapped and a listener exists, even if
                // the popup then cannot be shown.
                CardVideoActionHandler event = obtainEventData(11742);
                if (event != null) {
                    handler.handleEvent(cardVideoView, v, event);
                }
                if (CardRuntime.isVideoEnabled()) {
                    if (danmakuPanel == null) {
                        danmakuPanel = new DanmakuInputPopup(getContext());
                        danmakuPanel.setListener(danmakuCallback);
                    }
                    // A popup that is already showing is neither shown again nor reported again,
                    // so 1173 is sent at most once per opening.
                    if (!danmakuPanel.isShowing()) {
                        danmakuPanel.show((String) null);
                        CardVideoActionHandler pause = VideoUtils.buildEvent(1173, cardVideoView);
                        if (pause != null) {
                            pause.arg1 = 7001;
                            handler.handleEvent(cardVideoView, v, pause);
                        }
                    }
                }
            }
        }
    }
}
