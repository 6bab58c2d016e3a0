/*
 * A short-lived tip bar over the card video that shows carrier or network hints and the data size
 * of a pending rate switch. Each tip goes through showTipForDuration, which shows the layer and
 * schedules message 10001. FloatTipHandler turns that message into hideTip, which fades the
 * content from opaque to transparent and hides the layer when the fade ends. Tips are triggered by
 * player custom actions 5, 20 and 22 and by progress event 769. Handler work runs on the main
 * looper, so text changes and the animator stay on the UI thread.
 */
package org.velreren.basecard.common.video.layer;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.statics.CardRuntime;
import org.velreren.basecard.common.util.CardLog;
import org.velreren.basecard.common.util.NetworkStateUtils;
import org.velreren.basecard.common.video.data.CardVideoCustomAction;
import org.velreren.basecard.common.video.data.CardVideoData;
import org.velreren.basecard.common.video.data.CardVideoEventAction;
import org.velreren.basecard.common.video.data.VideoRates;
import org.velreren.basecard.common.video.data.CardVideoLayerType;
import org.velreren.basecard.common.video.helper.VideoUtils;
import org.velreren.basecard.common.video.view.contract.VideoLayer;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.context.network.CarrierUtil;

public class CardVideoFloatTipBar extends AbsVideoLayerView implements VideoLayer {

    public CardVideoFloatTipBar(Context context, CardVideoLayerType type) {
        super(context, type);
    }

    protected TextView tipText;
    protected ValueAnimator hideAnimator;
    /**
     * Holds the bar through a weak reference, so a pending delayed hide does not keep a released
     * bar alive. If the bar has been collected, the message is dropped.
     */
    private static class FloatTipHandler extends Handler{
        private WeakReference<CardVideoFloatTipBar> barRef;
        FloatTipHandler(Looper looper, CardVideoFloatTipBar bar) {
            super(looper);
            barRef = new WeakReference<>(bar);
        }

        @Override
        public void handleMessage(Message msg) {
            if(barRef.get() != null){
                CardVideoFloatTipBar tipBar = barRef.get();
                if(msg.what == 10001) {
                    tipBar.hideTip();
                }
            }
        }
    }

    @Override
    protected Handler getLayerHandler() {
        // Creates a new main-looper handler bound to this bar on each call.
        return new FloatTipHandler(Looper.getMainLooper(),this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_video_float_tip_default;
    }

    @Override
    protected void onViewInflated(View contentView) {
        // The bar starts hidden and appears only through showTipForDuration.
        setViewVisibility(View.GONE);
        tipText = (TextView) contentView.findViewById(R.id.player_network_tip);
        hideAnimator = new ValueAnimator();
        // Fades alpha from 1 to 0 over the animator's default duration, because no duration is
        // set.
        hideAnimator.setFloatValues(1.0f, 0.0f);
        hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cVal = (Float) animation.getAnimatedValue();
                contentView.setAlpha(cVal);
            }
        });

        hideAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A completed fade hides the layer and restores full alpha, so the next tip starts
                // fully opaque.
                setViewVisibility(View.GONE);
                contentView.setAlpha(1.0f);
                CardLog.debug("CardVideoFloatTipBar", "onAnimationCancel");
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled fade only restores alpha and leaves the visibility as it is.
                contentView.setAlpha(1.0f);
                CardLog.debug("CardVideoFloatTipBar", "onAnimationCancel");
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

        });

    }

    @Override
    public void release() {
        if (layerHandler != null) {
            // Clears any pending hide, so no fade starts after release.
            layerHandler.removeCallbacksAndMessages(null);
        }
        setViewVisibility(View.GONE);
    }

    @Override
    public void onPlayerEvent(VideoLayer videoLayer, View view, CardVideoCustomAction cardVideoCustomAction) {
        // Action 5 shows the pending rate's size, but only on mobile data and when auto-play is
        // off or playback is not blocked. It is posted to the handler rather than run inline.
        // Action 20 shows the carrier tip. Action 22 cancels the scheduled hide and hides at once.
        if (cardVideoCustomAction.what == 5) {
            if (NetworkStateUtils.isMobileNetwork(CardRuntime.getNetworkInfo())) {
                if (!VideoUtils.canAutoPlay() || !VideoUtils.isPlaybackBlocked(getVideoPlayer())) {
                    if (cardVideoCustomAction.obj instanceof VideoRates) {
                        final VideoRates rates = ((VideoRates) cardVideoCustomAction.obj);
                        layerHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                showRateSizeTip(rates.getPendingVideoRateData(), null);
                            }
                        });
                    }
                }
            }
        } else if (cardVideoCustomAction.what == 20) {
            showNetworkTip();
        } else if (cardVideoCustomAction.what == 22){
            layerHandler.removeMessages(10001);
            setViewVisibility(View.GONE);
        }
    }

    @Override
    public void updateProgress(CardVideoEventAction data) {
        if (data.what == 769) {
            showNetworkTipIfNeeded();
        }
    }

    protected void showNetworkTipIfNeeded() {
        // All four conditions must hold: no ad, mobile network, auto-play allowed, playback not
        // blocked. showNetworkTip then overwrites the IP text whenever carrier text exists, so the
        // IP remains only when the carrier text is empty.
        if (!VideoUtils.isAdPlayingInView(cardVideoView)) {
            if (NetworkStateUtils.isMobileNetwork(CardRuntime.getNetworkInfo())) {
                if(VideoUtils.canAutoPlay()) {
                    if(!VideoUtils.isPlaybackBlocked(getVideoPlayer())) {
                        String ipAddress = VideoUtils.getIpAddress();
                        tipText.setText(ipAddress);
                        showNetworkTip();
                    }
                }
            }
        }
    }

    private void showTipForDuration(int duration) {
        // nothing to show while the tip text is empty
        if (tipText != null && TextUtils.isEmpty(tipText.getText())) {
            return;
        }
        setViewVisibility(View.VISIBLE);
        // Removing the pending message before sending a new one restarts the timer, so repeated
        // tips extend the display instead of hiding early.
        layerHandler.removeMessages(10001);
        layerHandler.sendEmptyMessageDelayed(10001, duration);
    }

    protected void showNetworkTip() {
        // One carrier type gets a fixed string. Other carriers get the carrier name inserted into
        // the format string, and an empty name leaves the previous text.
        if(VideoUtils.getCarrierType(getContext()) == CarrierUtil.CarrierType.China_Mobile) {
            tipText.setText(R.string.china_mobile_tip);
        } else {
            String carrierText = VideoUtils.getCarrierText(this.getContext());
            if(!TextUtils.isEmpty(carrierText)) {
                tipText.setText(getFormattedString(R.string.card_video_network_tip_toast, new Object[]{carrierText}));
            }
        }
        // Carrier tips stay for 3000 ms, while size tips use 2000 ms.
        showTipForDuration(3000);
    }

    protected boolean showRateSizeTip(VideoRates.VideoRate rate, CardVideoData cardVideoData) {
        String sizeText = "";
        boolean result = false;
        // The rate's own size text is preferred, then its default size when that is above zero. An
        // empty result shows nothing and returns false. With no rate, the video data's default
        // size is used. With neither, the method returns false.
        if (rate != null) {
            if (!StringUtils.isEmpty(rate.getSizeText())) {
                sizeText = rate.getSizeText();
            } else {
                float defaultSize = rate.defalutVideoSize;
                if (defaultSize > 0) {
                    sizeText = VideoRates.buildSizeText(defaultSize);
                }
            }
            result = showSizeTipText(sizeText);
        } else if (cardVideoData != null) {
            sizeText = VideoUtils.formatDefaultSizeText(cardVideoData);
            result = showSizeTipText(sizeText);
        }
        return result;
    }

    private boolean showSizeTipText(String sizeText) {
        boolean result = false;
        if (!StringUtils.isEmpty(sizeText)) {
            String tipStr = getResString(R.string.card_video_network_flow_size_toast);
            String tipTail = getResString(R.string.card_video_network_tip7);

            // Builds prefix + size + tail, giving the prefix and tail one colour and the size a
            // different colour, so the size stands out.
            SpannableStringBuilder builder = new SpannableStringBuilder();

            SpannableString ss = new SpannableString(tipStr);
            ForegroundColorSpan span = new ForegroundColorSpan(0xFFE7E7E7);
            ss.setSpan(span, 0, tipStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(ss);

            ss = new SpannableString(sizeText);
            span = new ForegroundColorSpan(0xFF0BBE06);
            ss.setSpan(span, 0, sizeText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(ss);

            ss = new SpannableString(tipTail);
            span = new ForegroundColorSpan(0xFFE7E7E7);
            ss.setSpan(span, 0, tipTail.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(ss);

            tipText.setText(builder);
            showTipForDuration(2000);
            result = true;
        }
        return result;
    }

    protected void hideTip() {
        // Runs when message 10001 arrives. The end listener, not this method, hides the layer.
        hideAnimator.start();
        CardLog.debug("CardVideoFloatTipBar", "hideTip   mHideAnimation.start() ");
    }

    protected CardVideoFloatTipBar() {
        super((Context) null, (AttributeSet) null);
    }
}
