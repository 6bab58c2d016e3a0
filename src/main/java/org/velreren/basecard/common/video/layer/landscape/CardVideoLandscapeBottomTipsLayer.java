/*
 * Shows a bottom tip in the landscape video window, either a rate-switch message built from
 * VideoRates or a plain text tip, and hides it on a close click, on certain events or after a
 * 3-second timer. Player events 5 and 6 supply the rates, progress event 7623 supplies an optional
 * ad whose tip text is put in front of the rate tip, and 76114 supplies a plain text tip. The
 * tipsVisible flag records whether a tip should be on screen, so events 10 and 12 can hide and
 * restore the view without losing that state. The timer is a delayed message 100 whose handler
 * calls hideTips through a weak reference.
 */
package org.velreren.basecard.common.video.layer.landscape;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.libs.CardCupidAd;
import org.velreren.basecard.common.video.data.CardVideoCustomAction;
import org.velreren.basecard.common.video.data.CardVideoEventAction;
import org.velreren.basecard.common.video.data.CardVideoOrientation;
import org.velreren.basecard.common.video.data.VideoRates;
import org.velreren.basecard.common.video.data.CardVideoLayerType;
import org.velreren.basecard.common.video.helper.VideoUtils;
import org.velreren.basecard.common.video.layer.AbsVideoLayerView;
import org.velreren.basecard.common.video.view.contract.VideoLayer;

public class CardVideoLandscapeBottomTipsLayer extends AbsVideoLayerView implements View.OnClickListener {

    public CardVideoLandscapeBottomTipsLayer(Context context, CardVideoLayerType type) {
        super(context, type);
    }

    /**
     * Ad whose rateChagingTip or rateChangedTip text is prepended to rate tips; set by event 7623
     * and cleared by 7615 and release.
     */
    private CardCupidAd rateAd;
    /**
     * True while a tip is meant to show; hideTips clears it, and events 10 and 12 only act when it
     * is set.
     */
    private boolean tipsVisible;
    protected TextView tipsText;
    protected View closeButton;

    public CardVideoLandscapeBottomTipsLayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CardVideoLandscapeBottomTipsLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_video_layer_rate_tip;
    }

    @Override
    protected void onViewInflated(View view) {
        tipsText = (TextView) view.findViewById(R.id.card_layer_rate_tip);
        closeButton = view.findViewById(R.id.card_layer_rate_tip_close);
        // onClick does not check which view was clicked, so this button's click hides the tip.
        closeButton.setOnClickListener(this);
        //not visible when card video is created
        setViewVisibility(View.GONE);
    }

    @Override
    public void release() {
        setViewVisibility(View.GONE);
        rateAd = null;
        tipsVisible = false;
    }

    @Override
    public void onPlayerEvent(VideoLayer layer, View view, CardVideoCustomAction data) {
        switch (data.what) {
        // Event 5 carries the rate being switched to, and event 6 the rate now in effect, with
        // arg1 greater than 0 passed on as the error flag.
        case 5:
            if (data.obj instanceof VideoRates) {
                showPendingRate((VideoRates) data.obj);
            }
            break;
        case 6:
            if (data.obj instanceof VideoRates) {
                boolean rateSwitchError = data.arg1 > 0;
                showCurrentRate((VideoRates) data.obj, rateSwitchError);
            }
            break;
        case 10:
            // Hides only the view and leaves tipsVisible set, so event 12 can bring the same tip
            // back.
            if (tipsVisible) {
                setViewVisibility(View.GONE);
            }
            break;
        case 12:
            if (tipsVisible) {
                setViewVisibility(View.VISIBLE);
            }
            break;
        default:
            break;
        }
    }

    private void setRateAd(CardVideoEventAction data) {
        // Cleared first so that a payload which is not a CardCupidAd leaves no earlier ad behind.
        rateAd = null;
        if (data != null && data.obj instanceof CardCupidAd) {
            rateAd = (CardCupidAd) data.obj;
        }
    }

    @Override
    public void updateProgress(CardVideoEventAction data) {
        if (data.what == 7623) {
            setRateAd(data);
        } else if (data.what == 7615) {
            rateAd = null;
        } else if (data.what == 76104) {
            hideOnEvent(data);
        } else if (data.what == 767) { 
            hideTips();
        } else if (data.what == 76114) { 
            showRateTip(data);
        }
    }
    
    
    private void showRateTip(CardVideoEventAction data) {
        // Ignored unless the payload is a String and the window is in LANDSCAPE mode.
        if(data != null && data.obj instanceof String && cardVideoView != null && cardVideoView.getVideoWindowMode() == CardVideoOrientation.LANDSCAPE) {
            setViewVisibility(View.VISIBLE);
            tipsVisible = true;
            String text = (String) data.obj;
            tipsText.setText(text);
            //auto hide after 3 seconds
            postAutoHide();
        }
    }
    
    private void postAutoHide() {
        // Each call queues another message 100 three seconds ahead, and WeakTipsHandler turns it
        // into hideTips.
        Message msg = Message.obtain();
        msg.what = 100;
        layerHandler.sendMessageDelayed(msg, 3000L);
    }

    private void hideOnEvent(CardVideoEventAction data) {
        hideTips();
    }

    protected void showPendingRate(VideoRates rates) {
        // Does nothing when there is no pending rate or its description is empty. Otherwise it
        // shows the layer, builds the tip, prefixes any ad text and colours the description inside
        // it.
        if(rates != null) {
            VideoRates.VideoRate pendingRateItem = rates.getPendingVideoRateData();
            if (pendingRateItem != null) {
                String rateDescription = VideoUtils.getDescription(getContext(), pluginHelper, pendingRateItem); 
                if (TextUtils.isEmpty(rateDescription)) {
                    return;
                }    
                setViewVisibility(View.VISIBLE);
                tipsVisible = true;
                String describeTip = VideoUtils.buildRateChangingTip(getContext(), pluginHelper, pendingRateItem.rate, rateDescription);

                if (rateAd != null) {
                    describeTip = rateAd.rateChagingTip + describeTip;
                    tipsText.setVisibility(View.VISIBLE);
                }
                SpannableStringBuilder style = new SpannableStringBuilder(describeTip);
                // The first occurrence of the description is coloured. For example, "720P" in
                // "Switching to 720P" gives start 13 and a span of 13 to 17.
                int start = describeTip.indexOf(rateDescription);
                style.setSpan(new ForegroundColorSpan(0xFF20BC22), start, start + rateDescription.length(),
                              Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tipsText.setText(style);
            }
        }
    }

    protected void showCurrentRate(VideoRates rates, boolean error) {
        // Unlike showPendingRate, this leaves the layer visibility and tipsVisible unchanged. It
        // only replaces the text and schedules the auto-hide.
        if(rates != null) {
            VideoRates.VideoRate currentRateItem = rates.getCurrentVideoRateData();
            String rateDescription = VideoUtils.getDescription(getContext(), pluginHelper, currentRateItem); 
            if (TextUtils.isEmpty(rateDescription)) {
                return;
            }
    
            String describeTip = VideoUtils.buildRateChangedTip(getContext(), pluginHelper, currentRateItem.rate, rateDescription);
            if (rateAd != null) {
                describeTip = rateAd.rateChangedTip + describeTip;
                tipsText.setVisibility(View.VISIBLE);
            }
            SpannableStringBuilder style = new SpannableStringBuilder(describeTip);
            int start = describeTip.indexOf(rateDescription);
            style.setSpan(new ForegroundColorSpan(0xFF20BC22), start, start + rateDescription.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tipsText.setText(style);
    
            postAutoHide();
        }
    }

    @Override
    public void onClick(View v) {
        hideTips();
    }
    
    /**
     * Clearing tipsVisible stops a later event 12 from showing the tip again.
     */
    protected void hideTips() {
        setViewVisibility(View.GONE);
        tipsVisible = false;
    }
    
    @Override
    protected Handler getLayerHandler() {
        return new WeakTipsHandler(Looper.getMainLooper(), this);
    }

    /**
     * Static and holding only a weak reference, so a pending delayed message does not keep the
     * layer reachable; if the layer has been collected, the message is dropped.
     */
    static class WeakTipsHandler extends Handler {
        private WeakReference<CardVideoLandscapeBottomTipsLayer> layerRef;
        
        public WeakTipsHandler(Looper looper, CardVideoLandscapeBottomTipsLayer layer) {
            super(looper);
            layerRef = new WeakReference<>(layer);
        }
        
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 100) {
                CardVideoLandscapeBottomTipsLayer layer = layerRef.get();
                if(layer != null) {
                    layer.hideTips();
                }
            }
        }
    }
}
