/*
 * Hosts the video view in its own container and moves it between three presentations: back in the
 * container for PORTRAIT, full size on the activity's content root for LANDSCAPE, and a small or
 * top-aligned floating view on that root for TINY. setWindowMode calls the matching float method
 * and records the new mode only when it returns true; each float method returns false when already
 * in its mode. floatTinyWindow dereferences videoView without a check, so addVideoView must run
 * before switching to TINY. windowRect, kept current by the floating subclass, is the rectangle
 * the video is restored into on the way back to PORTRAIT.
 */
package org.velreren.basecard.common.video.view.impl;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import org.velreren.basecard.common.statics.CardRuntime;
import org.velreren.basecard.common.util.CardLog;
import org.velreren.basecard.common.util.ViewUtils;
import org.velreren.basecard.common.video.data.CardVideoOrientation;
import org.velreren.basecard.common.video.helper.DisplayUtils;
import org.velreren.basecard.common.video.player.progress.PlayTimer;
import org.velreren.basecard.common.video.view.contract.VideoWindowHost;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.basecore.utils.ScreenUtils;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.widget.ptr.widget.PtrSimpleLayout;

public class CardVideoWindowManager extends FrameLayout implements VideoWindowHost {
    /**
     * Starts as PORTRAIT and changes only in setWindowMode after a float method succeeds.
     */
    protected CardVideoOrientation windowMode = CardVideoOrientation.PORTRAIT;
    /**
     * Last view given to addVideoView, recorded even when reparenting it failed; the float methods
     * move this view.
     */
    protected View videoView;
    protected FrameLayout videoContainer;
    protected FrameLayout maskLayer;
    /**
     * Chooses the TINY presentation: 1 animates to a small window at the bottom right, 2 adds a
     * mask and animates to full screen width at the top, and any other value, including the
     * default 0, jumps straight to the small window.
     */
    protected int tinyMode = 0;
    /**
     * Activity content view, looked up on the first TINY or LANDSCAPE switch and then cached.
     */
    protected ViewGroup rootView;
    /**
     * Only read in this class: floatNormalWindow passes it to addVideoView when returning to
     * PORTRAIT.
     */
    protected Rect windowRect = new Rect();

    /**
     * Every constructor ends here, so videoContainer always exists and is the first child.
     */
    public CardVideoWindowManager(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        videoContainer = new FrameLayout(context);
        addView(videoContainer);
    }

    public CardVideoWindowManager(@NonNull Context context) {
        this(context, null);
    }

    public CardVideoWindowManager(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setTinyMode(int tinyMode) {
        this.tinyMode = tinyMode;
    }

    @Override
    public boolean setWindowMode(CardVideoOrientation windowMode) {
        switch (windowMode) {
            case PORTRAIT:
                if (floatNormalWindow()) {
                    this.windowMode = windowMode;
                    return true;
                }
                break;
            case LANDSCAPE:
                if (floatLandscapeWindow()) {
                    this.windowMode = windowMode;
                    return true;
                }
                break;
            case TINY:
                if (floatTinyWindow()) {
                    this.windowMode = windowMode;
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public void updateWindowRect(Rect videoRect) {

    }

    public ViewGroup getVideoContainerLayout() {
        return videoContainer;
    }

    /**
     * Removal errors are rethrown when CardRuntime.isReady() is true and only logged otherwise.
     */
    @Override
    public void detachFromParent(View content) {
        //超出正常范围使用try/catch保护
        try {
            ViewUtils.removeFromParent(content);
        } catch (Exception e) {
            if (CardRuntime.isReady()) {
                throw e;
            }

            CardLog.logException("CardVideoPlayer-CardVideoWindowManager", e);
        }
    }

    /**
     * The base version only reparents the view; videoRect is for subclasses, and the floating one
     * uses it to size and place the container after calling this.
     */
    public void addVideoView(View view, Rect videoRect) {
        try {
            // When the view is already in the container nothing is moved and only a log line is
            // written.
            if (videoContainer != view.getParent()) {
                CardLog.logErrorIfEnabled("CardVideoPlayer-CardVideoTrace", "time: ", PlayTimer.elapsedMillis());
                //没有加入到宿主应清已有子View
                if (videoContainer.getChildCount() > 0) {
                    videoContainer.removeAllViews();
                }
                // The view must leave its old parent first, because ViewGroup.addView throws
                // IllegalStateException for a child that already has one.
                ViewUtils.removeFromParent(view);

                CardLog.logErrorIfEnabled("CardVideoPlayer-CardVideoTrace", "time: ", PlayTimer.elapsedMillis());
                videoContainer.addView(view);

                CardLog.logErrorIfEnabled("CardVideoPlayer-CardVideoTrace", "time: ", PlayTimer.elapsedMillis());
            } else {
                CardLog.logErrorIfEnabled("CardVideoPlayer-CardVideoWindowManager", "addVideoView mVideoViewGroup == view.getParent() ", videoContainer == view.getParent());
            }
        } catch (Exception e) {
            // Any failure is logged and swallowed, and videoView is still updated below.
            CardLog.logException("CardVideoPlayer-CardVideoWindowManager", e);
        }

        this.videoView = view;
    }

    /**
     * Returns false only when already TINY; otherwise returns true even if the view was already on
     * the root and nothing moved.
     */
    public boolean floatTinyWindow() {
        if (windowMode != CardVideoOrientation.TINY) {
            final View video = videoView;
            final Rect rect = new Rect();
            // The view's visible area in global coordinates gives the starting margins on the
            // root.
            video.getGlobalVisibleRect(rect);
            if (null == rootView) {
                rootView = (ViewGroup) DisplayUtils.findActivity(this.getContext()).findViewById(android.R.id.content);
            }
            final ViewParent parent = video.getParent();
            // Mode 1 starts at the view's measured size and current position, then animates over
            // 500 ms to the 160 by 90 size from dip2px at the bottom right.
            if (tinyMode == 1) {
                int tiWidth = UIUtils.dip2px(160.0F);
                final int tiHeight = UIUtils.dip2px(90.0F);
                if (parent != rootView) {
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(video);
                    }
                    final LayoutParams params = new LayoutParams(video.getMeasuredWidth(), video.getMeasuredHeight());
                    params.topMargin = rect.top;
                    params.leftMargin = rect.left;
                    // The view is added with the same params object the update listeners below
                    // mutate, so each listener changes the live layout params and reapplies them.
                    rootView.addView(video, params);

                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.setDuration(500);

                    ValueAnimator valueAnimator = new ValueAnimator();
                    // Target top puts the window's bottom at screen height minus status bar
                    // height, e.g. 1920 - 72 - 270 = 1578 for a window 270 pixels high.
                    valueAnimator.setIntValues(params.topMargin, ScreenUtils.getScreenHeight(this.getContext()) - UIUtils.getStatusBarHeight(this.getContext()) - tiHeight);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // The animated value is read as an int through its string form before
                            // being written into the shared params.
                            int value = StringUtils.toInt(String.valueOf(animation.getAnimatedValue()));
                            params.topMargin = value;
                            video.setLayoutParams(params);

                        }
                    });

                    final ValueAnimator widthAnimation = new ValueAnimator();
                    widthAnimation.setIntValues(params.width, tiWidth);
                    widthAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int value = StringUtils.toInt(String.valueOf(animation.getAnimatedValue()));
                            params.width = value;
                            video.setLayoutParams(params);

                        }
                    });

                    final ValueAnimator heightAnimation = new ValueAnimator();
                    heightAnimation.setIntValues(params.height, tiHeight);
                    heightAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int value = StringUtils.toInt(String.valueOf(animation.getAnimatedValue()));
                            params.height = value;
                            video.setLayoutParams(params);
                        }

                    });
                    final ValueAnimator leftMarginAnimation = new ValueAnimator();
                    // Target left aligns the window with the right screen edge, e.g. 1080 - 480 =
                    // 600 for a window 480 pixels wide.
                    leftMarginAnimation.setIntValues(params.leftMargin, ScreenUtils.getScreenWidth(this.getContext()) - tiWidth);
                    leftMarginAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int value = StringUtils.toInt(String.valueOf(animation.getAnimatedValue()));
                            params.leftMargin = value;
                            video.setLayoutParams(params);
                        }
                    });
                    // All four animators share the set's 500 ms duration and run together.
                    animatorSet.playTogether(valueAnimator, widthAnimation, heightAnimation, leftMarginAnimation);
                    animatorSet.start();
                    animatorSet.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                }
            } else if (tinyMode == 2) {
                // The mask is created once and added before the video is moved onto the root, so a
                // moved video is drawn above it.
                addMaskLayer(rootView);
                int tiWidth = ScreenUtils.getScreenWidth(this.getContext());
                // Height keeps 16:9 of the screen width: 1080 gives 1080 * 9 / 16.0 = 607.5,
                // truncated to 607.
                final int tiHeight = (int) (tiWidth * 9 / 16.0f);
                if (parent != rootView) {
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(video);
                    }
                    final LayoutParams params = new LayoutParams(video.getMeasuredWidth(), video.getMeasuredHeight());
                    params.topMargin = rect.top;
                    params.leftMargin = rect.left;
                    rootView.addView(video, params);

                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.setDuration(800);

                    ValueAnimator valueAnimator = new ValueAnimator();
                    // Over 800 ms the view slides to the top edge and grows to full width at the
                    // 16:9 height.
                    valueAnimator.setIntValues(params.topMargin, 0);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int value = StringUtils.toInt(String.valueOf(animation.getAnimatedValue()));
                            params.topMargin = value;
                            video.setLayoutParams(params);

                        }
                    });

                    final ValueAnimator widthAnimation = new ValueAnimator();
                    widthAnimation.setIntValues(params.width, tiWidth);
                    widthAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int value = StringUtils.toInt(String.valueOf(animation.getAnimatedValue()));
                            params.width = value;
                            video.setLayoutParams(params);

                        }
                    });

                    final ValueAnimator heightAnimation = new ValueAnimator();
                    heightAnimation.setIntValues(params.height, tiHeight);
                    heightAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int value = StringUtils.toInt(String.valueOf(animation.getAnimatedValue()));
                            params.height = value;
                            video.setLayoutParams(params);
                        }

                    });
                    final ValueAnimator containerHeightAnimation = new ValueAnimator();
                    containerHeightAnimation.setIntValues(params.height, ScreenUtils.getScreenHeight(this.getContext()));
                    containerHeightAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            ViewGroup.LayoutParams params = getLayoutParams();
                            int value = StringUtils.toInt(String.valueOf(animation.getAnimatedValue()));
                            params.height = value;
                            setLayoutParams(params);
                        }

                    });
                    animatorSet.playTogether(valueAnimator, widthAnimation, heightAnimation);
                    animatorSet.start();
                    animatorSet.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                }

            } else {
                // Any other mode: no animation; the view is placed directly at the small size in
                // the bottom-right corner.
                int tiWidth = UIUtils.dip2px(160.0F);
                int tiHeight = UIUtils.dip2px(90.0F);
                if (parent != rootView) {
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(video);
                    }

                    LayoutParams params = new LayoutParams(tiWidth, tiHeight);
                    params.topMargin =  ScreenUtils.getScreenHeight(this.getContext()) - UIUtils.getStatusBarHeight(this.getContext()) - tiHeight;
                    params.leftMargin =  ScreenUtils.getScreenWidth(this.getContext()) - tiWidth;
                    rootView.addView(video, params);
                }
            }

            return true;
        }
        return false;
    }

    /**
     * Only one mask exists at a time; floatNormalWindow removes it and clears the field so mode 2
     * can create it again.
     */
    private void addMaskLayer(ViewGroup rootView) {
        if (null == maskLayer) {
            LayoutParams maskParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            maskLayer = new FrameLayout(getContext());
            maskLayer.setBackgroundColor(0xCCFFFFFF);
            rootView.addView(maskLayer, maskParam);
        }
    }

    /**
     * Returns false when already LANDSCAPE or when no video view has been added.
     */
    public boolean floatLandscapeWindow() {
        //把横屏切换到全屏
        if (windowMode != CardVideoOrientation.LANDSCAPE) {
            if (null != videoView) {
                View view = videoView;
                ViewParent parent = view.getParent();
                if (null == rootView) {
                    rootView = (ViewGroup) DisplayUtils.findActivity(getContext()).findViewById(android.R.id.content);
                }

                // Moves the view full size onto the content root and hides the action bar. When the
                // root is already its parent, the view is resized to full size in place.
                if (rootView != parent) {
                    ViewUtils.removeFromParent(view);

                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    try {
                        rootView.addView(view, params);
                    } catch (Exception e) {
                        // A failed add is rethrown only when CardRuntime.isReady() is true;
                        // otherwise the action bar is still hidden and true is returned.
                        CardLog.logException("CardVideoPlayer-CardVideoWindowManager", e);
                        if (CardRuntime.isReady()) {
                            throw e;
                        }
                    }
                    DisplayUtils.hideActionBar(this.getContext());
                } else {
                    view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    DisplayUtils.hideActionBar(this.getContext());
                }

                CardLog.logErrorIfEnabled("CardVideoPlayer", "floatLandscapWindow  ");
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false when already PORTRAIT. Otherwise, if the video sits outside the container, it
     * is moved back through addVideoView with windowRect and the action bar is shown; any mask is
     * dropped, and true is returned even with no video view.
     */
    public boolean floatNormalWindow() {
        //竖屏
        ViewGroup container = getVideoContainerLayout();
        if (windowMode != CardVideoOrientation.PORTRAIT) {
            if (null != videoView && container != videoView.getParent()) {
                ViewUtils.removeFromParent(videoView);

                DisplayUtils.showActionBar(this.getContext());

                // The floating subclass's addVideoView override resizes and translates the
                // container to windowRect as the video returns.
                addVideoView(videoView, windowRect);
            }
            if (null != maskLayer) {
                ViewUtils.removeFromParent(maskLayer);
                maskLayer = null;
            }
        } else {
            return false;
        }
        CardLog.logErrorIfEnabled("CardVideoPlayer", "floatNormalWindow  ");

        return true;
    }

    /**
     * Set by setCardVideoWindowManagerParent and read by the floating subclass in adjustForScroll,
     * so it must be set before that runs.
     */
    protected PtrSimpleLayout ptrLayout;
    public void setCardVideoWindowManagerParent(PtrSimpleLayout pParent){
        ptrLayout = pParent;
    }
}
