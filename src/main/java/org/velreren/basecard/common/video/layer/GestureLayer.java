/*
 * Turns horizontal drag gestures over the video into a pending seek position and commits it when
 * asked. In onPlayerEvent, event 13 shows the layer and moves the target, 14 and 15 clear it, 16
 * hides the layer and 17 commits. seekTarget is the shared state. At -1 the next drag starts from
 * the player's position, while 0 or more builds on earlier drags until commitGestureSeek uses it.
 */
package org.velreren.basecard.common.video.layer;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.video.base.CardVideoActionHandler;
import org.velreren.basecard.common.video.data.CardVideoCustomAction;
import org.velreren.basecard.common.video.data.CardVideoLayerType;
import org.velreren.basecard.common.video.listener.VideoActionHandler;
import org.velreren.basecard.common.video.player.api.ProgressTicker;
import org.velreren.basecard.common.video.player.api.VideoPlayer;
import org.velreren.basecard.common.video.view.contract.VideoLayer;
import org.velreren.basecore.utils.FloatUtils;
import org.velreren.basecore.utils.StringUtils;

public abstract class GestureLayer extends AbsVideoLayerView {

    public GestureLayer(Context context, CardVideoLayerType type) {
        super(context, type);
    }

    protected int seekTarget = -1;
    /**
     * Compared with the target in getTimeText; release resets it to 0.
     */
    protected int baseProgress;
    protected String gestureText;
    private boolean useVelocity;


    @Override
    public void release() {
        super.release();
        this.baseProgress = 0;
        setViewVisibility(View.GONE);
    }

    @Override
    protected void onViewInflated(View rootView) {
        setViewVisibility(View.GONE);
    }

    @Override
    public void onPlayerEvent(VideoLayer layerRoot, View controlRoot, CardVideoCustomAction action) {
        super.onPlayerEvent(layerRoot, controlRoot, action);
        if (action.what == 16) {
            setViewVisibility(View.GONE);
        } else if (action.what == 13) {
            setViewVisibility(View.VISIBLE);
            seekByGesture(action);
        } else if (action.what == 15) {
            seekTarget = -1;
        } else if (action.what == 14) {
            seekTarget = -1;
        } else if (action.what == 17) {
            commitGestureSeek();
        }
    }


    protected void seekByGesture(CardVideoCustomAction action) {
        VideoPlayer player = getVideoPlayer();
        // A gesture seeks only on a prepared, playing player; otherwise seekTarget stays
        // unchanged.
        if (action == null || player == null || !player.isPrepared() || !player.isPlaying()) {
            return;
        }
        int duration = player.getDuration();
        Bundle data = action.getData();
        if (data != null) {
            int screenWidth = data.getInt("width");
            float moveX = data.getFloat("distance");
            float velocity = data.getFloat("velocity");
            // A zero distance or zero width returns early, which also keeps the width divisions
            // below from dividing by zero.
            if (FloatUtils.isEqual(moveX, 0) || FloatUtils.isEqual(screenWidth, 0)) {
                return;
            }
            int seekBase = (seekTarget < 0) ? player.getCurrentPosition() : seekTarget;
            int seekPos = 0;
            if (useVelocity) {
                // The rate is speed over half the screen width, clamped to 0.9–1.5: width 1000,
                // velocity 500, moveX 1000, duration 60000 gives rate 1.0 and seekPos 15000.
                float velocityRate = Math.abs(velocity) / (screenWidth / 2f);
                if (velocityRate < 0.9) {
                    velocityRate = 0.9f;
                } else if (velocityRate > 1.5) {
                    velocityRate = 1.5f;
                }
                //屏宽为单位
                seekPos = (int) ((moveX * duration / 4f / screenWidth) * velocityRate);
            } else {
                //屏宽半程为单位
                seekPos = (int) ((moveX / (screenWidth / 2) * duration) * 1f);
            }
            // In the other branch screenWidth / 2 is integer division: width 1000, moveX 250,
            // duration 60000 gives seekPos 30000. The local seekTarget shadows the field, which is
            // written only after clamping to 0..duration.
            int seekTarget = seekBase + seekPos;
            seekTarget = seekTarget >= duration ? duration : seekTarget;
            seekTarget = seekTarget < 0 ? 0 : seekTarget;

            //update target
            this.seekTarget = seekTarget;

            onGestureSeek(duration, moveX, seekTarget);
        }
    }

    protected void onGestureSeek(int duration, float moveX, int target) {
    }

    protected int getGestureIconId(boolean isForward) {
        return isForward ? R.drawable.card_player_gesture_forward : R.drawable.card_player_gesture_backward;
    }

    /**
     * Reformats only when the target differs from baseProgress; otherwise returns the cached text,
     * which is null if nothing was formatted yet.
     */
    protected String getTimeText(int targetTime) {
        if (baseProgress != targetTime) {
            gestureText = StringUtils.formatTime(targetTime);
        }
        return gestureText;
    }

    protected void commitGestureSeek() {
        // The target is cleared before sending, so a second commit without a new drag sends
        // nothing.
        int seekDestination = this.seekTarget;
        if (cardVideoView != null && seekDestination >= 0) {
            this.seekTarget = -1;

            VideoActionHandler eventListener = cardVideoView.getVideoEventListener();
            if (eventListener != null) {
                CardVideoActionHandler eventData = obtainEventData(1175);
                if (eventData != null) {
                    eventData.arg1 = seekDestination;
                    // The ticker restarts only on a handled request while playing; a live player
                    // gets setSpeed(7004) first.
                    if (eventListener.handleEvent(cardVideoView, this, eventData)) {
                        ProgressTicker progressUpdater = cardVideoView.getVideoProgressUpdater();
                        if (progressUpdater != null) {
                            VideoPlayer player = getVideoPlayer();
                            if (player != null && player.isPlaying()) {
                                if (player.isLive()) {
                                    player.setSpeed(7004);
                                }
                                progressUpdater.start();
                            }
                        }
                    }
                }
            }
        }
    }

    protected GestureLayer() {
        super((Context) null, (AttributeSet) null);
    }
}
