/*
 * Portrait version of the gesture layer: a centered, rounded, translucent panel that shows a
 * forward or backward icon together with the seek target time and the total duration while the
 * user drags to seek. onGestureSeek() lets the base class act first, then updates the icon and
 * texts and pauses the player's progress ticker.
 */
package org.velreren.basecard.common.video.layer.portrait;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.util.DrawableUtils;
import org.velreren.basecard.common.util.FontLoader;
import org.velreren.basecard.common.util.ScreenUtils;
import org.velreren.basecard.common.util.ViewUtils;
import org.velreren.basecard.common.video.layer.GestureLayer;
import org.velreren.basecard.common.video.player.api.ProgressTicker;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecard.common.video.data.CardVideoLayerType;

public class CardVideoPortraitGestureLayer extends GestureLayer {

    public CardVideoPortraitGestureLayer(Context context, CardVideoLayerType type) {
        super(context, type);
    }

	private ImageView gestureImage;
    private TextView progressText;
    private TextView durationText;
    private TextView dividerText;

    @Override
    protected void onViewInflated(View containerView) {
        super.onViewInflated(containerView);
        // The 35 dp argument is converted to pixels for the current density, and 0x99000000 is
        // black with partial alpha.
        containerView.setBackgroundDrawable(DrawableUtils.createRoundRectDrawable(0, 0, ScreenUtils.dipToPx(35)
                , 0x99000000));
        // One typeface is loaded and shared by the progress, duration and divider texts.
        Typeface typeface = FontLoader.loadTypeface(getContext(), "avenirnext-medium");
        gestureImage = (ImageView) containerView.findViewById(R.id.gesture_image);
        progressText = (TextView) ViewUtils.findViewById(containerView, R.id.guesture_text_progress);
        durationText = (TextView) ViewUtils.findViewById(containerView, R.id.guesture_text_pduration);
        dividerText = (TextView) ViewUtils.findViewById(containerView, R.id.guesture_text_divider);
        progressText.setTypeface(typeface);
        durationText.setTypeface(typeface);
        dividerText.setTypeface(typeface);
        // Layout params are null while the view has none assigned, and centering is skipped in
        // that case.
        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) containerView.getLayoutParams();
        if (p != null) {
            p.gravity = Gravity.CENTER;
            containerView.setLayoutParams(p);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_video_layer_gesture_portrait;
    }

    @Override
    protected void onGestureSeek(int duration, float screenPercent, int newPosition) {
        super.onGestureSeek(duration, screenPercent, newPosition);
        // A positive screenPercent picks the forward icon, and zero or a negative value picks the
        // backward one; a zero id would keep the old image.
        int resId = getGestureIconId(screenPercent > 0);
        if (resId != 0) {
            gestureImage.setImageResource(resId);
        }
        // With a non-positive duration the texts keep their previous values; position and duration
        // go through different formatters, StringUtils.toTimeString and the inherited getTimeText.
        if (duration > 0) {
            String newPositionStr = StringUtils.toTimeString(newPosition);
            if (!TextUtils.isEmpty(newPositionStr)) {
                progressText.setText(newPositionStr);
            }
            String durationString = getTimeText(duration);
            if (!TextUtils.isEmpty(durationString)) {
                durationText.setText(durationString);
            }
        }
        // cardVideoView is dereferenced without a null check, so it must be attached when a seek
        // gesture arrives.
        ProgressTicker progressUpdater = cardVideoView.getVideoProgressUpdater();
        if (progressUpdater != null) {
            progressUpdater.pause();
        }
    }

    @Override
    protected int getGestureIconId(boolean increase) {
        return increase ? R.drawable.card_player_gesture_forward_portrait : R.drawable.card_player_gesture_backward_portrait;
    }

    
}
