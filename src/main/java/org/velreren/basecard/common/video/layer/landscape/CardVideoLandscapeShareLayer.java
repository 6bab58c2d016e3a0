/*
 * Shows a landscape share panel, a title above a grid of share targets, that slides in and out
 * over the video. The grid fills lazily in release(), which looks up platform ids and builds
 * entities in a posted runnable, then hands them to the adapter in a second posted runnable.
 * Player events and progress codes drive showWithAnimation() and hideWithAnimation(); both gate on
 * the layer's visibility, and the hide listener sets GONE only when its animation ends. A touch
 * while shown is routed through containsView() as event 8, and a grid click hides the panel and
 * forwards the chosen entity as event 11721.
 */
package org.velreren.basecard.common.video.layer.landscape;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import java.util.List;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.share.ShareEntity;
import org.velreren.basecard.common.share.ShareGridAdapter;
import org.velreren.basecard.common.share.ShareUtils;
import org.velreren.basecard.common.util.CollectionUtils;
import org.velreren.basecard.common.video.base.CardVideoActionHandler;
import org.velreren.basecard.common.video.data.CardVideoCustomAction;
import org.velreren.basecard.common.video.data.CardVideoEventAction;
import org.velreren.basecard.common.video.data.CardVideoLayerType;
import org.velreren.basecard.common.video.listener.VideoActionHandler;
import org.velreren.basecard.common.video.layer.AbsVideoLayerView;
import org.velreren.basecard.common.video.view.contract.VideoLayer;

public class CardVideoLandscapeShareLayer extends AbsVideoLayerView implements AdapterView.OnItemClickListener {

    public CardVideoLandscapeShareLayer(Context context, CardVideoLayerType type) {
        super(context, type);
    }

    protected TextView titleView;
    protected GridView gridView;
    protected ShareGridAdapter shareAdapter;

    /**
     * Both are loaded in onViewInflated(); while either is null, the matching show or hide
     * switches visibility at once without animating.
     */
    protected Animation showAnimation;
    protected Animation hideAnimation;

    /**
     * Attached to showAnimation on each show; visibility is already VISIBLE before the animation
     * starts, so setting it again at the end only confirms the final state.
     */
    private Animation.AnimationListener showAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            setViewVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    /**
     * Hiding leaves the layer VISIBLE until this callback runs, so isShown() and
     * getViewVisibility() still report it as shown while the hide animation plays.
     */
    private Animation.AnimationListener hideAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            setViewVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.card_video_layer_share;
    }

    @Override
    protected void onViewInflated(View containerView) {
        titleView = (TextView) containerView.findViewById(R.id.card_video_share_title_view);
        gridView = (GridView) containerView.findViewById(R.id.card_video_share_grid);
        shareAdapter = new ShareGridAdapter(containerView.getContext(), 0, gridView);
        // The layer itself receives grid clicks, so onItemClick reads entities from the same
        // shareAdapter the grid displays.
        gridView.setAdapter(shareAdapter);
        gridView.setOnItemClickListener(this);

        showAnimation = AnimationUtils.loadAnimation(containerView.getContext(), R.anim.video_right_pop_layer_in);

        hideAnimation = AnimationUtils.loadAnimation(containerView.getContext(), R.anim.video_right_pop_layer_out);

        // The panel starts hidden. Only action 7, through showWithAnimation(), makes it visible again.
        setViewVisibility(View.GONE);
    }

    @Override
    public void release() {
        //只有当数据为空时才进行分享图标的查询
        if (shareAdapter != null && shareAdapter.isEmpty()) {
            // The platform query and the entity build run later on the view's message queue, not
            // inside release() itself; an empty id list or an empty entity list stops the chain
            // and leaves the grid empty.
            post(new Runnable() {
                @Override
                public void run() {
                    List<String> platformIds = ShareUtils.getPlatformIds(true, false);
                    if (!CollectionUtils.isNullOrEmpty(platformIds)) {
                        final List<ShareEntity> entities = ShareUtils.ShareEntityBuilder.buildEntities(platformIds);
                        if (!CollectionUtils.isNullOrEmpty(entities)) {
                            // A second post defers the adapter change to a later queue pass; the
                            // null and empty checks are made again against the field's value at
                            // the time this inner runnable runs.
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    if (shareAdapter != null && CollectionUtils.isNotEmpty(entities)) {
                                        shareAdapter.setShareEntities(entities);
                                        shareAdapter.refresh();
                                    }
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onPlayerEvent(VideoLayer cardVideoView, View v, CardVideoCustomAction vcCustomeAction) {
        // Codes are compared as raw values: 8 hides and reports a close only when the panel is
        // shown, while 3 and 10 hide unconditionally because hideWithAnimation() itself ignores a
        // panel that is not visible. Any code not listed is ignored.
        if (vcCustomeAction.what == 8) {
            if (isShown()) {
                hideWithAnimation();
                sendCloseEvent();
            }
        } else if (vcCustomeAction.what == 3) {
            hideWithAnimation();
        } else if (vcCustomeAction.what == 7) {
            showWithAnimation();
        } else if (vcCustomeAction.what == 10) {
            hideWithAnimation();
        }

    }

    @Override
    public boolean containsView(View v) {
        // The superclass result is discarded, and true is returned only when the panel is shown.
        // Example: on a shown panel a touch takes the event 8 path, which hides it, dispatches 10
        // and returns true so the touch counts as handled; on a hidden panel the result is false.
        super.containsView(v);
        boolean handled = false;
        if (isShown()) {
            onPlayerEvent(this, v, getLayerData(8));
            handled = true;
        }
        return handled;
    }


    private void sendCloseEvent() {
        // Event 10 goes to the other layers through cardVideoView; with no attached video view the
        // close is not reported.
        if (cardVideoView != null) {
            cardVideoView.dispatchLayerEvent(this, null,
                    getLayerData(10));
        }
    }


    @Override
    public void updateProgress(CardVideoEventAction eventData) {
        // Progress codes 76104 and 767 both hide the panel; every other code leaves it as it is.
        if (eventData.what == 76104) {
            hideWithAnimation();
        } else if (eventData.what == 767) {
            hideWithAnimation();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is checked against getCount() before the lookup; a missing entity, video
        // view, listener or event object ends the click silently and leaves the panel open.
        if (shareAdapter != null && shareAdapter.getCount() > position) {
            final ShareEntity item = shareAdapter.getShareEntity(position);
            if (item != null && cardVideoView != null) {
                VideoActionHandler videoEventListener = cardVideoView.getVideoEventListener();
                if (videoEventListener != null) {
                    CardVideoActionHandler itemHandler = obtainEventData(11721);
                    if (itemHandler != null) {
                        // The panel is set GONE directly, skipping hideAnimation, before the
                        // listener gets the event carrying the entity in obj and the grid position
                        // in arg1.
                        setViewVisibility(View.GONE);
                        itemHandler.obj = item;
                        itemHandler.arg1 = position;
                        videoEventListener.handleEvent(this.cardVideoView, view, itemHandler);
                    }
                }
            }
        }
    }


    /**
     * Does nothing when the panel is already visible, so a second show does not restart the
     * animation. Visibility is set to VISIBLE before the show animation starts, or directly when
     * no show animation was loaded.
     */
    protected void showWithAnimation() {
        if (getViewVisibility() != View.VISIBLE) {
            if (showAnimation != null) {
                showAnimation.setAnimationListener(showAnimationListener);
                setViewVisibility(View.VISIBLE);
                startAnimation(showAnimation);
            } else {
                setViewVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Works like showWithAnimation(), except that visibility stays VISIBLE until
     * hideAnimationListener fires; a second call before then passes the visibility check and
     * starts the hide animation again.
     */
    protected void hideWithAnimation() {
        if (getViewVisibility() == View.VISIBLE) {
            if (hideAnimation != null) {
                hideAnimation.setAnimationListener(hideAnimationListener);
                startAnimation(hideAnimation);
            } else {
                setViewVisibility(View.GONE);
            }
        }
    }

    /**
     * View and animation fields stay null after this constructor until onViewInflated() assigns
     * them.
     */
    protected CardVideoLandscapeShareLayer() {
        super((Context) null, (AttributeSet) null);
    }

}
