/*
 * Shows a start spinner and a buffering spinner over a card video, driven by numeric player
 * events. The loading flag, set by events 769 and 7611 and cleared by 7615, 7617, 7619 or release,
 * gates both buffering paths and the landscape check. Several paths hide the layer through a 200
 * ms delayed post that cannot be cancelled.
 */
package org.velreren.basecard.common.video.layer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.video.data.CardVideoEventAction;
import org.velreren.basecard.common.video.data.CardVideoOrientation;
import org.velreren.basecard.common.video.data.CardVideoLayerType;
import org.velreren.basecard.common.video.player.api.VideoPlayer;

public class CardVideoLoadingBar extends AbsVideoLayerView {

    public CardVideoLoadingBar(Context context, CardVideoLayerType type) {
        super(context, type);
    }

    protected View startLoadingView;
    protected View bufferLoadingView;
    /**
     * Until it is set, buffer show and hide events are ignored, and updateVisibilityForPlayer runs
     * only while it is false.
     */
    protected boolean loading = false;

    public CardVideoLoadingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardVideoLoadingBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_video_loading_default;
    }

    @Override
    protected void onViewInflated(View rootView) {
        startLoadingView = rootView.findViewById(R.id.start_loading_layout);
        bufferLoadingView = rootView.findViewById(R.id.buffer_loading_layout);
    }

    @Override
    public void updateProgress(CardVideoEventAction data) {
        switch (data.what) {
            case 767:
                onStartEvent();
                break;
            case 7612:
                showBufferLoading(data);
                break;
            case 7613:
                hideBufferLoading(data);
                break;
            case 7614:
                onBufferEvent(data);
                break;
            case 7615:
            case 7617:
            case 7619:
                stopLoading();
                break;
            case 769:
            case 7611:
                markLoading();
                break;
            case 76104:
                // Execution continues into the default branch, which does nothing.
                updateVisibilityForPlayer(data);
            default:
                break;
        }
    }

    private void updateVisibilityForPlayer(CardVideoEventAction data) {
        if (cardVideoView == null || loading) {
            return;
        }
        VideoPlayer player = cardVideoView.getVideoPlayer();
        if (player == null) {
            return;
        }
        // data.obj is compared by reference with the enum constant. When it is landscape and the
        // player is not playing, the start spinner is shown; otherwise only the outer layer is
        // hidden.
        if (data.obj == CardVideoOrientation.LANDSCAPE && !player.isPlaying()) {
            //change to landscape
            setViewVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void setViewVisibility(int visibility) {
        setVisibility(visibility);
        // Both child views must exist in the layout. A visible request shows the start spinner and
        // always hides the buffer spinner.
        startLoadingView.setVisibility(visibility);
        if (visibility == VISIBLE) {
            bufferLoadingView.setVisibility(GONE);
        } else {
            bufferLoadingView.setVisibility(visibility);
        }
    }

    @Override
    public int getViewVisibility() {
        return getVisibility();
    }

    protected void markLoading() {
        loading = true;
        hideWithDelay();
    }

    protected void showBufferLoading(CardVideoEventAction data) {
        // Acts only while loading and while the layer is not already visible, switching to the
        // buffer spinner alone.
        if (loading && getViewVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
            startLoadingView.setVisibility(GONE);
            bufferLoadingView.setVisibility(View.VISIBLE);
        }
    }

    protected void hideBufferLoading(CardVideoEventAction data) {
        // Only the layer and the buffer view are hidden; the start spinner's own visibility is
        // left unchanged.
        if (loading && getVisibility() != GONE) {
            setVisibility(GONE);
            bufferLoadingView.setVisibility(GONE);
        }
    }

    protected void onStartEvent() {
        hideWithDelay();
    }

    protected void onBufferEvent(CardVideoEventAction data) {
        if (data != null) {
            showBufferLoading(data);
        }
    }

    protected void stopLoading() {
        loading = false;
        setViewVisibility(GONE);
    }

    /**
     * Release data
     */
    @Override
    public void release() {
        loading = false;
        // reset
        setViewVisibility(View.GONE);
    }

    /**
     * The delayed hide always runs after 200 ms, so it also overrides a show that happens within
     * that window.
     */
    protected void hideWithDelay() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
            }
        }, 200L);
    }
}
