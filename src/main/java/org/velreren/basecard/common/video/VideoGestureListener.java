/*
 * Turns touch gestures on a CardVideoPlayerView into Handler messages, using the message what to
 * name the gesture. A single tap sends 4, a double tap 5, a long press 6 and a reset 8. Vertical
 * drags send 1 on the right half or 2 on the left half, and horizontal drags send 3. Each send
 * stores its what in gestureState, so a later scroll can only continue the same kind of
 * adjustment. onDown clears the state, records the anchor position and obtains a VelocityTracker,
 * so it must come before onScroll. Width, height and center from Bounds (portrait from the view on
 * screen, landscape from the screen size) pick the side and go into the messages.
 */
package org.velreren.basecard.common.video;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import org.velreren.basecard.common.util.ScreenUtils;
import org.velreren.basecard.common.video.data.CardVideoData;
import org.velreren.basecard.common.video.data.CardVideoOrientation;
import org.velreren.basecard.common.video.view.contract.CardVideoPlayerView;

public class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {
    /**
     * Gates scrolls, long presses and show presses; double taps also pass when tapEnabled is set,
     * and single taps are never gated.
     */
    protected boolean gestureEnabled = false;
    protected boolean tapEnabled = false;
    protected CardVideoPlayerView videoView;
    protected Handler handler;
    // 最近一次发给 handler 的消息 what，0 表示空闲
    protected int gestureState;
    /**
     * Raw x and y of the last down, or of the last scroll that sent a message; offsets are
     * measured from here, so each handled scroll moves the reference point.
     */
    protected float[] downPosition;
    /**
     * Measured lazily on the first down outside landscape mode, and kept after that because it is
     * only built while null.
     */
    protected Bounds portraitBounds;
    protected Bounds landscapeBounds;

    public VideoGestureListener(CardVideoPlayerView videoView, Handler handler) {
        this.videoView = videoView;
        this.handler = handler;
        // Landscape bounds are computed once, here.
        initLandscapeBounds();
    }

    public void setGestureEnabled(boolean enabled) {
        gestureEnabled = enabled;
    }

    /**
     * Element 0 of the screen size becomes the height and element 1 the width. For example, a
     * reported {1080, 1920} gives a box 1920 wide and 1080 high centered at 960,540. Nothing is
     * set if the view is not a View or either size is not positive.
     */
    protected void initLandscapeBounds() {
        if (videoView instanceof View) {
            int[] widthAndHeight = ScreenUtils.getScreenSize(((View) videoView).getContext());
            if (widthAndHeight != null && widthAndHeight[0] > 0 && widthAndHeight[1] > 0) {
                if (landscapeBounds == null) {
                    landscapeBounds = new Bounds();
                    landscapeBounds.height = widthAndHeight[0];
                    landscapeBounds.width = widthAndHeight[1];
                    landscapeBounds.centerX = landscapeBounds.width / 2;
                    landscapeBounds.centerY = landscapeBounds.height / 2;
                }
            }
        }
    }

    /**
     * The center is in screen coordinates, to match getRawX. Example: view at (0, 200) measuring
     * 1080x608 gives a center of (540, 504).
     */
    protected void initPortraitBounds() {
        if (portraitBounds == null && videoView.getVideoWindowMode() != CardVideoOrientation.LANDSCAPE) {
            if (videoView instanceof View) {
                View videoView = (View) this.videoView;
                portraitBounds = new Bounds();
                portraitBounds.width = videoView.getMeasuredWidth();
                portraitBounds.height = videoView.getMeasuredHeight();
                int[] location = new int[2];
                videoView.getLocationOnScreen(location);
                portraitBounds.centerX = location[0] + portraitBounds.width / 2;
                portraitBounds.centerY = location[1] + portraitBounds.height / 2;
            }
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // Posts 4 even when gestures are disabled.
        postState(4);
        return super.onSingleTapConfirmed(e);
    }

    /**
     * Returns true so that a caller returning the detector's result keeps getting the rest of the
     * gesture. Resetting scrollCount makes the first horizontal moves of each new gesture be
     * ignored again.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        downPosition = null;
        gestureState = 0;
        if (videoView.getVideoWindowMode() != CardVideoOrientation.LANDSCAPE) {
            initPortraitBounds();
        }
        recordDownPosition(e);
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        scrollCount = 0;
        return true;
    }

    /**
     * Posting 8 leaves gestureState at 8 instead of 0. Until the next onDown, onScroll then sends
     * no drag messages, because vertical and seek handling need the idle state or their own state.
     * The tracker is released here and obtained again in onDown.
     */
    public boolean resetGesture() {
        postState(8);
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        boolean result = (gestureEnabled || tapEnabled);
        if (result) {
            postState(5);
            return super.onDoubleTap(e);
        }
        return result;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (gestureEnabled) {
            postState(6);
            super.onLongPress(e);
        }
    }

    @Override
    public void onShowPress(MotionEvent e) {
        if (gestureEnabled) {
            super.onShowPress(e);
        }
    }

    /**
     * Obtained in onDown and released in resetGesture; it only receives end events of horizontal
     * scrolls that passed the count threshold.
     */
    private VelocityTracker velocityTracker;
    private int scrollCount;
    @Override
    public boolean onScroll(MotionEvent start, MotionEvent end, float distanceX, float distanceY) {
        // Returns true only when a drag message was sent. Multi-touch starts are consumed without
        // a message. An unresolved scroll goes to super, which returns false.
        if (gestureEnabled && (videoView != null) && !videoView.isFloatingWindow() && canHandleGesture()) {
            if (start.getPointerCount() > 1) {
                return true;
            }
            int resultState = resolveScrollDirection(start, end);
            if (resultState == -1) {
                return super.onScroll(start, end, distanceX, distanceY);
            }
            recordDownPosition(end);
            return resultState == 1;
        }
        return false;
    }

    /**
     * False when there is no view or video data; otherwise the video data's policy decides.
     */
    private boolean canHandleGesture() {
        if (videoView != null) {
            CardVideoData cardVideoData = videoView.getVideoData();
            if (cardVideoData != null) {
                return cardVideoData.policy.accept(33);
            }
        }
        return false;
    }

    /**
     * Direction comes from raw deltas between the down event and the current event, and equal
     * deltas resolve to -1. Vertical adjustment only runs outside portrait mode. A vertical drag
     * continues only from idle or an existing vertical state, and a seek only from idle or
     * seeking, so a gesture cannot switch kind halfway.
     */
    private int resolveScrollDirection(MotionEvent start, MotionEvent end) {
        boolean borderScroll = (Math.abs(start.getRawY() - end.getRawY()) > Math.abs(start.getRawX() - end.getRawX()));
        boolean isHorizontalScroll = isHorizontalScroll(start, end);
        if (borderScroll && (videoView.getVideoWindowMode() != CardVideoOrientation.PORTRAIT)) {
            if ((gestureState == 0) || isVerticalAdjusting()) {
                return resolveEdgeScroll(start, end);
            }
        } else if (isHorizontalScroll) {
            scrollCount++;
            // 前两次水平滑动不处理
            if (scrollCount < 3) {
                return -1;
            }
            if ((gestureState == 0) || isSeekingState()) {
                float xVelocity = 0.0f;
                if (velocityTracker != null) {
                    velocityTracker.addMovement(end);
                    // Units of 1000 make the velocity pixels per second.
                    velocityTracker.computeCurrentVelocity(1000);
                    xVelocity = velocityTracker.getXVelocity();
                }
                return resolveHorizontalSeek(end, xVelocity);
            }
        }
        return -1;
    }

    public boolean isHorizontalScroll(MotionEvent start, MotionEvent end) {
        if (canHandleGesture() && start != null && end != null) {
            boolean hasHorizontalScroll = Math.abs(start.getRawX() - end.getRawX()) > Math.abs(start.getRawY() - end.getRawY());
            return hasHorizontalScroll;
        }
        return false;
    }

    /**
     * A start x right of the active center sends what 1 through resolveVerticalScroll; a start on
     * the left, or missing bounds, sends what 2 through resolveVerticalSwipe.
     */
    private int resolveEdgeScroll(MotionEvent start, MotionEvent end) {
        return isRightOfCenter((int) start.getRawX()) ? resolveVerticalScroll(start, end) : resolveVerticalSwipe(end);
    }

    /**
     * The offset is taken from the anchor, which moves after each send, so each message carries
     * only the change since the last one. Example: anchor 400, end 430 sends distance 30 with the
     * window width and x velocity.
     */
    private int resolveHorizontalSeek(MotionEvent end, float xVelocity) {
        float offset = end.getRawX() - downPosition[0];
        if (!isWithinTapSlop(offset)) {
            Bounds activeBounds = getActiveBounds();
            if (activeBounds != null) {
                sendSeekMessage(3, activeBounds.width, offset, xVelocity);
                return 1;
            }
        }
        return -1;
    }

    /**
     * The threshold uses the change since the anchor, but arg1 is the total drag since the gesture
     * began. Example: start 300, anchor 340, end 360 passes with an offset of 20 and sends arg1 60
     * with the height.
     */
    private int resolveVerticalScroll(MotionEvent start, MotionEvent end) {
        float offset = end.getRawY() - downPosition[1];
        if (!isWithinTapSlop(offset)) {
            int distance = (int) (end.getRawY() - start.getRawY());
            Bounds activeBounds = getActiveBounds();
            if (activeBounds != null) {
                sendMessageWithArgs(1, distance, activeBounds.height);
                return 1;
            }
        }
        return -1;
    }

    /**
     * Unlike resolveVerticalScroll, arg1 here is the change since the anchor, not the total drag.
     */
    private int resolveVerticalSwipe(MotionEvent end) {
        float offset = end.getRawY() - downPosition[1];
        if (!isWithinTapSlop(offset)) {
            Bounds activeBounds = getActiveBounds();
            if (activeBounds != null) {
                sendMessageWithArgs(2, (int) offset, activeBounds.height);
                return 1;
            }
        }
        return -1;
    }

    private void recordDownPosition(MotionEvent event) {
        if (downPosition == null) {
            downPosition = new float[2];
        }
        downPosition[0] = event.getRawX();
        downPosition[1] = event.getRawY();
    }

    /**
     * True below 5 pixels of movement; an offset of exactly 5 counts as movement.
     */
    protected boolean isWithinTapSlop(float offset) {
        return Math.abs(offset) - 5f < 0;
    }

    protected boolean isVerticalAdjusting() {
        return (gestureState == 1) || (gestureState == 2);
    }

    public boolean isSeekingState() {
        return gestureState == 3;
    }

    /**
     * May return null when the bounds for the current mode were never built, and callers then send
     * nothing.
     */
    private Bounds getActiveBounds() {
        return (videoView == null) ? null : (videoView.getVideoWindowMode() == CardVideoOrientation.LANDSCAPE) ? landscapeBounds : portraitBounds;
    }

    private boolean isRightOfCenter(int x) {
        Bounds bounds = getActiveBounds();
        return (bounds != null) && (x > bounds.centerX);
    }

    protected void postState(int state) {
        sendDelayedState(state, 0L);
    }

    protected void sendMessageWithArgs(int what, int arg1, int arg2) {
        if (handler != null) {
            Message msg = handler.obtainMessage(what, arg1, arg2);
            if (msg != null) postMessage(msg, 0L);
        }
    }

    protected void sendSeekMessage(int what, int winWidth, float offset, float velocity) {
        if (handler != null) {
            Message msg = handler.obtainMessage(what);
            if (msg != null) {
                Bundle data = msg.getData();
                data.putInt("width", winWidth);
                data.putFloat("distance", offset);
                data.putFloat("velocity", velocity);
                postMessage(msg, 0L);
            }
        }
    }

    /**
     * gestureState is updated at send time even for delayed messages, and not at all when there is
     * no handler.
     */
    protected void sendDelayedState(int state, long delay) {
        if (handler != null) {
            gestureState = state;
            if (delay > 0L) {
                handler.sendEmptyMessageDelayed(state, delay);
            } else {
                handler.sendEmptyMessage(state);
            }
        }
    }

    /**
     * Records msg.what as the gesture state, so drag messages also block a different kind of drag
     * in the same gesture.
     */
    protected void postMessage(Message msg, long delay) {
        if (handler != null && msg != null) {
            gestureState = msg.what;
            if (delay > 0L) {
                handler.sendMessageDelayed(msg, delay);
            } else {
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Screen-pixel size and center used for the left/right split and sent as the scale in drag
     * messages.
     */
    static class Bounds {
        protected int width, height;
        protected int centerX = 0, centerY = 0;
    }
}
