/*
 * Shows on-screen feedback for seek, brightness and volume gestures in the landscape player.
 * Player event 13 makes the layer visible and switches to the wide layout. Events 14 and 15 switch
 * to the compact layout and then apply a volume or brightness change computed from arg1 as a
 * distance and arg2 as a size. The seek overlay is drawn in onGestureSeek from the max, direction
 * and progress it receives. getLayerData hands out one reused CardVideoCustomAction for each of
 * the codes 13, 14 and 15. startVolume holds the volume at the start of a volume gesture, and
 * every other gesture resets it to 0 so the next volume gesture starts over.
 */
package org.velreren.basecard.common.video.layer.landscape;

import android.content.Context;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.util.CardLog;
import org.velreren.basecard.common.util.ViewUtils;
import org.velreren.basecard.common.video.data.CardVideoCustomAction;
import org.velreren.basecard.common.video.data.CardVideoEventAction;
import org.velreren.basecard.common.video.data.CardVideoOrientation;
import org.velreren.basecard.common.video.data.CardVideoLayerType;
import org.velreren.basecard.common.video.helper.DisplayUtils;
import org.velreren.basecard.common.video.layer.GestureLayer;
import org.velreren.basecard.common.video.player.api.ProgressTicker;
import org.velreren.basecard.common.video.view.contract.VideoLayer;
import org.velreren.basecore.utils.DimensionUtils;
import org.velreren.basecore.utils.StringUtils;

/**
 * gesture layer is used to listen special custom events
 * and show UI view to users
 */
public class CardVideoLandscapeGestureLayer extends GestureLayer {

    public CardVideoLandscapeGestureLayer(Context context, CardVideoLayerType type) {
        super(context, type);
    }

    /**
     * Reused action objects, created on first request in getLayerData.
     */
    private CardVideoCustomAction seekData;
    private CardVideoCustomAction volumeData;
    private CardVideoCustomAction brightnessData;

    /**
     * Cached on the first adjustVolume call; a value of 0 means it has not been read yet.
     */
    private int maxVolume;
    /**
     * Drawable ids looked up by name through pluginHelper and cached; 0 means not looked up yet or
     * not found.
     */
    private int volumeIconId;
    private int brightIconId;
    /**
     * Zero means the next volume step seeds from the current system volume. Seek, brightness and
     * release reset it.
     */
    private int startVolume;

    /**
     * Each flag is set when its layout parameters are applied and cleared when the other layout is
     * chosen, so each layout is applied only once per switch.
     */
    private boolean wideLayout;
    private boolean compactLayout;

    protected ViewGroup gestureTextLayout;
    protected ImageView gestureImage;
    protected TextView progressText;
    protected TextView durationText;
    protected TextView dividerText;
    protected ProgressBar progressBar;

    @Override
    protected int getLayoutId() {
        return R.layout.card_video_layer_gesture;
    }

    @Override
    protected void onViewInflated(View view) {
        super.onViewInflated(view);
        gestureTextLayout = (ViewGroup) view.findViewById(R.id.gesture_text_layout);
        gestureImage = (ImageView) view.findViewById(R.id.gesture_image);
        progressText = (TextView) ViewUtils.findViewById(view, R.id.guesture_text_progress);
        durationText = (TextView) ViewUtils.findViewById(view, R.id.guesture_text_pduration);
        dividerText = (TextView) ViewUtils.findViewById(view, R.id.guesture_text_divider);
        progressBar = (ProgressBar) view.findViewById(R.id.gesture_progress);
        //not visible when card video is created
        setViewVisibility(View.GONE);
    }

    @Override
    public void release() {
        super.release();

        // maxVolume and the icon id caches are kept across release.
        startVolume = 0;
        compactLayout = false;
        wideLayout = false;
    }
    
    @Override
    public void onPlayerEvent(VideoLayer layer, View view, CardVideoCustomAction data) {
        super.onPlayerEvent(layer, view, data);
        // Brightness and volume use the compact layout, and event 13 uses the wide layout.
        if (data.what == 15) {
            setCompactLayout();
            setViewVisibility(View.VISIBLE);
            adjustBrightness(data);
         } else if (data.what == 13) {
             setViewVisibility(View.VISIBLE);
             setWideLayout();
         } else if (data.what == 14) {
             setCompactLayout();
             setViewVisibility(View.VISIBLE);
             adjustVolume(data);
         }
    }

    @Override
    protected void onGestureSeek(int max, float distanceX, int progress) {

        progressBar.setMax(max);
        progressBar.setProgress(progress);

        int gestureImageId = getGestureIconId(distanceX > 0);
        if (gestureImageId != 0) {
            gestureImage.setImageResource(gestureImageId);
        }

        if (max > 0) {
            gestureTextLayout.setVisibility(View.VISIBLE);

            // This local shadows the field, so the field is reached as this.progressText.
            String progressText = StringUtils.stringForTime(progress);
            if (!TextUtils.isEmpty(progressText)) {
                this.progressText.setText(progressText);
            }

            String durationText = getTimeText(max);
            if (!TextUtils.isEmpty(durationText)) {
                this.durationText.setText(durationText);
            }
        }

        ProgressTicker progressUpdater = cardVideoView.getVideoProgressUpdater();
        if (progressUpdater != null) {
            progressUpdater.pause();
        }

        startVolume = 0;
    }

    /**
     * Moving by a positive distance lowers brightness by that fraction of the screen height. For
     * example, current 128 with distance 100 and height 1000 gives (128/255 − 0.1) × 255 ≈ 102.
     * The result is clamped to the range 10 to 255.
     */
    protected void adjustBrightness(CardVideoCustomAction data) {
        if (data == null) {
            return;
        }

        int distance = data.arg1;
        int screenHeight = data.arg2;
        // Returning on zero avoids dividing by a zero height and skips steps that change nothing.
        if (distance == 0 || screenHeight == 0) {
            return;
        }

        int currentBrightness = getCurrentBrightness();
        float percent = currentBrightness * 1.0f / 255;
        float distanceVal = distance * 1.0f / screenHeight;

        int brightness = (int) ((percent - distanceVal) * 255);
        if (brightness > 255) {
            brightness = 255;
        }

        if (brightness < 10) {
            brightness = 10;
        }

        setBrightness(brightness);

        progressBar.setMax(255);
        progressBar.setProgress(brightness);

        gestureTextLayout.setVisibility(View.GONE);

        int gestureImageId = getBrightDrawableId();
        if (gestureImageId != 0) {
            gestureImage.setImageResource(gestureImageId);
        }

        startVolume = 0;
    }

    private int getBrightDrawableId() {
        if (brightIconId == 0) {            
            brightIconId = pluginHelper.getDrawableId("player_icon_bright");
        }
        return brightIconId;
    }

    private void setBrightness(int brightness){
        // The window's screenBrightness is a 0 to 1 fraction, so 255 maps to 1.0. It is applied
        // only when the context is an Activity.
        if (brightness == 0) {
            brightness = 10;
        }
        if  (getContext() instanceof Activity) {
            Activity componentActivity = (Activity) getContext();
            WindowManager.LayoutParams lp = componentActivity.getWindow().getAttributes();
            lp.screenBrightness = StringUtils.toFloat(Integer.valueOf(brightness), 0.0f) / 255.0f;
            componentActivity.getWindow().setAttributes(lp);
        }
    }

    protected void adjustVolume(CardVideoCustomAction data) {
        // Only the sign of the distance matters: each call moves the volume one percent against
        // the distance's sign. The first step of a gesture seeds from the system volume, and later
        // steps continue from the bar's percent. For example, with max 15, a bar at 41 moves to 42
        // and the volume becomes (int)(15 × 0.42) = 6.
        if (data == null) {
            return;
        }

        int distance = data.arg1;
        // arg2 is scaled by 3; a zero result returns early to avoid division by zero.
        int margin = data.arg2 * 3;
        if (distance == 0 || margin == 0) {
            return;
        }

        if (maxVolume == 0) {
            maxVolume = DisplayUtils.getMaxVolume(getContext());
        }

        float distanceVal = -distance * 1.0f / margin;
        // The magnitude is discarded here, leaving a fixed step of ±0.01.
        if (distanceVal > 0) {
            distanceVal = 0.01f;
        } else if (distanceVal < 0) {
            distanceVal = -0.01f;
        }

        int currentVolume = DisplayUtils.getCurrentVolume(getContext());
        int percent;

        if (startVolume == 0) {
            startVolume = currentVolume;
            percent = (int) (((startVolume * 1.0f / maxVolume) + distanceVal) * 100);
        } else {
            // Continuing from the bar lets the percent accumulate across steps even when the
            // integer volume stays the same.
            int curPercent = progressBar.getProgress();
            percent = (int) (curPercent + distanceVal * 100);
        }

        if (percent > 100) {
            percent = 100;
        }

        if (percent < 0) {
            percent = 0;
        }

        int volume = (int) (maxVolume * (percent * 1.0f / 100));
        if (volume < 0) {
            volume = 0;
        }

        if (volume > maxVolume) {
            volume = maxVolume;
        }

        // An upward step never leaves the volume at 0.
        if (distanceVal > 0 && volume == 0) {
            volume = 1;
        }
        // The system volume is written only when it actually changes.
        if (currentVolume != volume) {
            DisplayUtils.setVolumeClamped(getContext(), volume);
        }

        progressBar.setMax(100);
        progressBar.setProgress(percent);

        gestureTextLayout.setVisibility(View.GONE);

        int gestureImageId = getVolumeDrawableId();
        if (gestureImageId != 0) {
            gestureImage.setImageResource(gestureImageId);
        }
    }

    private int getVolumeDrawableId() {
        if (volumeIconId == 0) {            
            volumeIconId = pluginHelper.getDrawableId("play_gesture_volumn");
        }
        return volumeIconId;
    }

    private int getCurrentBrightness() {
        // The window's own brightness is used when positive. Zero or a negative value, such as the
        // window default of -1, falls back to the system brightness. Exceptions are logged and
        // whatever was read, possibly 0, is returned.
        int brightness = 0;
        try {
            if (getContext() instanceof Activity) {
                brightness = (int) (((Activity) getContext()).getWindow().getAttributes().screenBrightness * 255);
            }
            if (brightness <= 0) {
                brightness = DisplayUtils.getScreenBrightness(getContext());
            }
        } catch (Exception e) {
            CardLog.logException("CardVideoLandscapeGestureLayer", e);
        }

        return brightness;
    }

    @Override
    public void updateProgress(CardVideoEventAction data) {
        // Event 76104 only clears wideLayout, so the next seek gesture re-applies the wide
        // parameters.
        if (data.what == 76104) {
            //set default layout when window mode change
            onWindowModeChanged(cardVideoView.getVideoWindowMode());
        }
    }

    protected void onWindowModeChanged(CardVideoOrientation mode) {
        wideLayout = false;
    }

    private void setCompactLayout() {
        // Sets the image margin and the progress width and margin in dp; text sizes and text
        // margins are left as they were.
        if(!compactLayout) {
            LinearLayout.LayoutParams imageLp = (LinearLayout.LayoutParams) gestureImage.getLayoutParams();
            LinearLayout.LayoutParams progressLp = (LinearLayout.LayoutParams) progressBar.getLayoutParams();

            imageLp.bottomMargin = DimensionUtils.dipToPx(20.0f);
            progressLp.width = DimensionUtils.dipToPx(150.0f);
            progressLp.bottomMargin = DimensionUtils.dipToPx(12.0f);
            
            gestureImage.setLayoutParams(imageLp);
            progressBar.setLayoutParams(progressLp);

            compactLayout = true;
            wideLayout = false;
        }
    }

    private void setWideLayout() {
        if (!wideLayout) {
            LinearLayout.LayoutParams imageLp = (LinearLayout.LayoutParams) gestureImage.getLayoutParams();
            LinearLayout.LayoutParams progressLp = (LinearLayout.LayoutParams) progressBar.getLayoutParams();
            LinearLayout.LayoutParams textLp = (LinearLayout.LayoutParams) gestureTextLayout.getLayoutParams();

            imageLp.bottomMargin = DimensionUtils.dipToPx(15.0f);
            progressLp.width = DimensionUtils.dipToPx(200.0f);
            progressLp.bottomMargin = DimensionUtils.dipToPx(15.0f);
            textLp.bottomMargin = DimensionUtils.dipToPx(14.0f);
            dividerText.setTextSize(14f);
            durationText.setTextSize(14f);
            progressText.setTextSize(14f);

            gestureImage.setLayoutParams(imageLp);
            progressBar.setLayoutParams(progressLp);
            gestureTextLayout.setLayoutParams(textLp);

            wideLayout = true;
            compactLayout = false;
        }
    }

    @Override
    public CardVideoCustomAction getLayerData(int actionType) {
        if (actionType == 15) {
            if (brightnessData == null) {
                brightnessData = new CardVideoCustomAction();
                brightnessData.what = actionType;
            }
            return brightnessData;
        } else if (actionType == 13) {
            if (seekData == null) {
                seekData = new CardVideoCustomAction();
                seekData.what = actionType;
            }
            return seekData;
        } else if (actionType == 14) {
            if (volumeData == null) {
                volumeData = new CardVideoCustomAction();
                volumeData.what = actionType;
            }
            return volumeData;
        }
        return super.getLayerData(actionType);
    }

}
