/*
 * Shows a footer over the portrait video with the remaining play time and an animated play mark;
 * the layout and drawable are resolved by name through pluginHelper. updateProgress() routes
 * progress codes: 769 and 7611 start the mark, 7610 stops it, 76100 refreshes the remaining time
 * from the event's position and duration, and any other code hides the whole bar. formatTime()
 * turns whole seconds into an mm:ss or h:mm:ss string.
 */
package org.velreren.basecard.common.video.layer.portrait;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.util.ViewUtils;
import org.velreren.basecard.common.video.data.CardVideoEventAction;
import org.velreren.basecard.common.video.data.CardVideoLayerType;
import org.velreren.basecard.common.video.layer.AbsVideoLayerView;

public class PPCardVideoPortraitFooterBar extends AbsVideoLayerView implements View.OnClickListener {

    public PPCardVideoPortraitFooterBar(Context context, CardVideoLayerType type) {
        super(context, type);
    }

    protected TextView durationView;

    protected ImageView playMarkView;
    private AnimationDrawable playMarkAnimation;


    @Override
    protected int getLayoutId() {
        return pluginHelper.getResourceIdForLayout("pp_card_video_footer_default");
    }

    @Override
    protected void onViewInflated(View containerView) {
        durationView = (TextView) containerView.findViewById(
                R.id.durationTime);
        playMarkView = (ImageView) ViewUtils.findViewByName(containerView, "animPic");
        // The drawable is cast to AnimationDrawable, so the named resource must be an animation
        // list; this same instance is the one that startMarkAnimation() and stopMarkAnimation()
        // control.
        playMarkAnimation = (AnimationDrawable) getContext().getResources().getDrawable(pluginHelper.getResourceIdForDrawable("pp_card_video_play_mark_anmi"));
        playMarkView.setImageDrawable(playMarkAnimation);
    }

    @Override
    public void release() {
        // release() only makes the bar visible again and leaves the mark animation as it was.
        setViewVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void updateProgress(CardVideoEventAction eventData) {
        switch (eventData.what) {
            case 769:
            case 7611:
                startMarkAnimation();
                break;
            case 7610:
                stopMarkAnimation();
                break;
            case 76100:
                updateDuration(eventData);
                break;
            default:
                setViewVisibility(View.GONE);
                break;
        }
    }

    protected void updateDuration(CardVideoEventAction eventData) {
        setViewVisibility(View.VISIBLE);
        if (eventData != null) {
            int currPosition = eventData.arg1;
            int maxDuration = eventData.arg2;
            // arg1 is the current position and arg2 the full length, both in milliseconds. The
            // text changes only when arg2 > 0 and 0 <= arg1 <= arg2, but the bar is made visible
            // either way. Example: arg1 30000 and arg2 90000 give 60 seconds, shown as "01:00";
            // integer division drops the remainder, so 59999 ms left shows "00:59".
            if ((maxDuration > 0) && (currPosition >= 0) && (maxDuration >= currPosition)) {
                //将毫秒转化成秒
                String duration = formatTime((maxDuration - currPosition) / 1000);
                durationView.setText(duration);
            }
        }
    }


    public static String formatTime(int totalSeconds) {
        // Zero and negative input give "00:00". Example: 3725 gives 1 hour with 125 left, then 2
        // minutes and 5 seconds, shown as "1:02:05", while 65 gives "01:05". Hours are never
        // padded and are left out when zero.
        if (totalSeconds <= 0) {
            return "00:00";
        } else {
            int hours = totalSeconds / 3600;
            totalSeconds = totalSeconds - hours * 3600;
            int minutes = totalSeconds / 60;
            totalSeconds = totalSeconds - minutes * 60;
            StringBuilder sb = new StringBuilder();
            if (hours > 0) {
                sb.append(hours + ":");
            }
            if (minutes < 10) {
                sb.append("0" + minutes + ":");
            } else {
                sb.append(minutes + ":");
            }
            if (totalSeconds < 10) {
                sb.append("0" + totalSeconds);
            } else {
                sb.append(Integer.toString(totalSeconds));
            }
            return sb.toString();
        }
    }

    protected void stopMarkAnimation() {
        // Stopping hides only the mark image; the bar itself stays visible with its duration text.
        setViewVisibility(View.VISIBLE);
        playMarkView.setVisibility(View.GONE);
        playMarkAnimation.stop();
    }

    protected void startMarkAnimation() {
        setViewVisibility(View.VISIBLE);
        playMarkView.setVisibility(View.VISIBLE);
        playMarkAnimation.start();
    }

    protected PPCardVideoPortraitFooterBar() {
        super((Context) null, (AttributeSet) null);
    }

}
