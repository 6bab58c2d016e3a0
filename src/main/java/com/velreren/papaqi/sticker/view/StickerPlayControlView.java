/*
 * Shows a horizontal timeline for placing stickers: a row of thumbnail cells inside a scroll view,
 * a frame of draggable time-range views (StickerTimeView) laid over it, a play/pause button and a
 * center line. loadThumbnails builds the cells and sizes the frame, and setThumbnail fills them in
 * later through a main-looper handler. addNewTimeView creates a pending range at the current
 * scroll offset, and onStickerCreated stores it in timeViewMap under its Total. getTimeRange turns
 * the current view's margins into start and end times scaled by videoLength, and onStickersAdded
 * maps times back to margins. Scroll position goes to OnStateChangeListener as a percentage of the
 * strip width, and scrollToPercent applies the reverse.
 */
package com.velreren.papaqi.sticker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velreren.papaqi.R;
import com.velreren.papaqi.sticker.StickerHorizontalScrollView;
import com.velreren.papaqi.sticker.data.Total;
import com.velreren.papaqi.utils.ActivityHelper;

import java.util.List;
import java.util.Map;

/**
 * 贴纸播放时间控制视图
 */

public class StickerPlayControlView extends RelativeLayout implements View.OnClickListener, View.OnTouchListener, StickerHorizontalScrollView.OnScrollListener,StickerView.IStickerViewListener {

    private Context context;
    private StickerHorizontalScrollView scrollView;
    private LinearLayout thumbnailLayout;
    private ImageView playPauseView;
    private View centerLineView;
    private FrameLayout timeControlLayout;
    /**
     * Total length in the same units as the returned time ranges and the subtitle times;
     * onStickersAdded divides by it, so set it before adding stickers.
     */
    private long videoLength;
    /**
     * The thumbnail strip's left margin is half the screen width minus this value, so the strip
     * starts controlOffset before the horizontal center.
     */
    private int controlOffset;
    private int thumbnailWidth;
    /**
     * Width of each drag handle area: every time view is its content width plus twice this, and
     * the time-control frame starts this far left of the strip, so a view's leftMargin equals its
     * start offset on the strip.
     */
    private int dragMargin;
    /**
     * Strip width plus both handle margins; each time view receives it as parentWidth to limit how
     * far its right edge can be dragged.
     */
    private int timelineWidth;
    // 当前的贴纸视图对象
    private StickerTimeView currentTimeView;
    // 存储Total和视图对象的映射集合 (对应关系)
    private ArrayMap<Total, StickerTimeView> timeViewMap = new ArrayMap<>();
    //贴纸的状态改变监听
    private OnStateChangeListener stateChangeListener;
    //  帧
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // msg.arg1 is the cell index from setThumbnail; getChildAt returns null for an index
            // past the last cell, so such frames are dropped.
            ImageView imageView = (ImageView) thumbnailLayout.getChildAt(msg.arg1);
            if (imageView != null && msg.obj != null && msg.obj instanceof Bitmap) {
                imageView.setImageBitmap((Bitmap) msg.obj);
            }
        }
    };
    //贴纸item点击监听
    private OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Focuses the clicked range and unfocuses all others; onTimeSelected fires only when
            // the clicked view was not already focused, so repeated taps notify once.
            for (Map.Entry<Total, StickerTimeView> entry : timeViewMap.entrySet()) {
                StickerTimeView stickerTimeView = entry.getValue();
                if (stickerTimeView.equals(v)) {
                    if (stateChangeListener != null && !stickerTimeView.isFocusState()) {
                        stateChangeListener.onTimeSelected(entry.getKey());
                    }
                    stickerTimeView.setFocusState(true);
                    // Raises the focused range above overlapping ranges so its handles receive
                    // touches.
                    stickerTimeView.bringToFront();
                    scrollView.scrollTo(stickerTimeView.getLeft(), 0);
                } else {
                    stickerTimeView.setFocusState(false);
                }
            }
        }
    };
    //贴纸的拖拽监听
    private StickerTimeView.DragListener dragListener = new StickerTimeView.DragListener() {
        @Override
        public void onLeftDragMove(StickerTimeView timeView) {
            // While the left handle moves, the center line leaves CENTER_HORIZONTAL and follows
            // the inner edge of that handle: the view's screen x plus dragMargin.
            int[] location = new int[2];
            timeView.getLocationOnScreen(location);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) centerLineView.getLayoutParams();
            params.removeRule(CENTER_HORIZONTAL);
            params.leftMargin = location[0] + dragMargin;
            centerLineView.setLayoutParams(params);
        }

        @Override
        public void onLeftDragEnd(StickerTimeView timeView) {
            // Puts the center line back in the middle and scrolls by the view's left edge, the
            // offset computeTimeRange uses as the start.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) centerLineView.getLayoutParams();
            params.addRule(CENTER_HORIZONTAL);
            params.leftMargin = 0;
            centerLineView.setLayoutParams(params);
            scrollView.scrollTo(timeView.getLeft(), 0);
        }

        @Override
        public void onRightDragMove(StickerTimeView timeView) {
            int[] location = new int[2];
            timeView.getLocationOnScreen(location);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) centerLineView.getLayoutParams();
            params.removeRule(CENTER_HORIZONTAL);
            params.removeRule(CENTER_HORIZONTAL);
            // Places the center line at the inner edge of the right handle: screen x plus width
            // minus one dragMargin.
            params.leftMargin = location[0] + timeView.getWidth() - dragMargin;
            centerLineView.setLayoutParams(params);
        }

        @Override
        public void onRightDragEnd(StickerTimeView timeView) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) centerLineView.getLayoutParams();
            params.addRule(CENTER_HORIZONTAL);
            params.leftMargin = 0;
            centerLineView.setLayoutParams(params);
            // getRight() minus two margins is left + width - 2*dragMargin, the end offset used by
            // computeTimeRange; for example left 100, width 200, dragMargin 42 gives a scroll to
            // 216.
            scrollView.scrollTo(timeView.getRight() - dragMargin * 2, 0);
        }
    };

    public StickerPlayControlView(Context context) {
        this(context, null);
    }

    public StickerPlayControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerPlayControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public StickerPlayControlView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * 初始化相关视图 设置监听器
     * @param context
     */
    private void initView(Context context) {
        // Sizes are fixed in dp and then converted; the margins below depend on controlOffset and
        // dragMargin, so those values are set first.
        this.context = context;
        controlOffset = dpToPx(76);
        thumbnailWidth = dpToPx(48);
        dragMargin = dpToPx(14);
        LayoutInflater.from(context).inflate(R.layout.sticker_play_progress_view, this);
        timeControlLayout = (FrameLayout) findViewById(R.id.fl_thumbnail_time_control);
        scrollView = (StickerHorizontalScrollView) findViewById(R.id.hs_video_cut_frames);
        thumbnailLayout = (LinearLayout) findViewById(R.id.ll_thumbnail_layout);
        playPauseView = (ImageView) findViewById(R.id.ppq_video_play_pause_view);
        centerLineView = findViewById(R.id.vCenterLine);
        playPauseView.setOnClickListener(this);
        scrollView.addScrollListener(this);
        scrollView.setOnTouchListener(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params.leftMargin = ActivityHelper.getScreenWidth(context) / 2 - controlOffset;
        params.rightMargin = ActivityHelper.getScreenWidth(context) / 2;
        thumbnailLayout.setLayoutParams(params);
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // For example, at screen width 1080 and density 3 (controlOffset 228, dragMargin 42), the
        // strip's left margin is 312 and the frame's is 270, so the frame leads the strip by one
        // handle on each side.
        params1.leftMargin = ActivityHelper.getScreenWidth(context) / 2 - controlOffset - dragMargin;
        params1.rightMargin = ActivityHelper.getScreenWidth(context) / 2 - dragMargin;
        timeControlLayout.setLayoutParams(params1);
    }

    /**
     * 加载缩略图
     */
    public void loadThumbnails(long trackLength) {
        // Appends one 48dp by 44dp dark placeholder cell per unit of trackLength after any
        // existing cells; setThumbnail later replaces cell images by index.
        int width = thumbnailWidth; // every has 48 dp
        for (long i = 0; i < trackLength; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageDrawable(new ColorDrawable(0xff222222));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, dpToPx(44));
            thumbnailLayout.addView(imageView, params);
        }
        //设置滚动轴滚动范围
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) timeControlLayout.getLayoutParams();
        // For example, 10 cells of 144px with dragMargin 42 give 1440 + 84 = 1524; a trackLength
        // of 0 leaves only the two margins.
        timelineWidth = (int) (width * trackLength + dragMargin * 2);
        params.width =  timelineWidth;
        timeControlLayout.setLayoutParams(params);
    }

    /**
     * 设置视频的总长度
     */
    public void setVideoLength(long length) {
        videoLength = length;
    }

    private int dpToPx(float dp) {
        return ActivityHelper.dip2px(context, dp);
    }

    /**
     * 添加新的贴纸时间控制器视图(左中右三个view)
     */
    public void addNewTimeView() {
        // A currentTimeView that is not yet in the map is a pending range that onStickerCreated
        // has not confirmed, so no second one is created.
        if (currentTimeView != null && !timeViewMap.containsValue(currentTimeView)) return;
        for (StickerTimeView timeView : timeViewMap.values()) {
            timeView.setFocusState(false);
        }
        StickerTimeView timeView = new StickerTimeView(context);
        // Default range covers half a thumbnail plus both handles.
        FrameLayout.LayoutParams itemParams = new FrameLayout.LayoutParams(thumbnailWidth / 2 + dragMargin * 2, LinearLayout.LayoutParams.MATCH_PARENT);
        /**
         * 当前未滚动长度(屏幕显示出来的长度)小于一个贴纸的宽度
         */
        if (thumbnailLayout.getWidth() - scrollView.getScrollX() < thumbnailWidth / 2) {
            // When less than half a thumbnail remains past the scroll position, a third-width
            // range is used, kept inside the strip; strip 1440, thumbnail 144, scroll 1400 gives
            // leftMargin min(1392, 1400) = 1392, ending at 1440.
            itemParams.width = thumbnailWidth / 3 + dragMargin * 2;
            itemParams.leftMargin = Math.min(thumbnailLayout.getWidth() - thumbnailWidth / 3, scrollView.getScrollX());
        } else {
            itemParams.leftMargin = scrollView.getScrollX();
        }
        timeView.setParentWidth(timelineWidth);
        timeView.setFocusState(true);
        timeControlLayout.addView(timeView, itemParams);
        // Stays pending and outside timeViewMap until onStickerCreated or onStickerRemoved.
        currentTimeView = timeView;
        currentTimeView.setOnClickListener(itemClickListener);
        currentTimeView.setOnDragListener(dragListener);
    }

    /**
     * Scrollview 滑动时回调的监听方法
     * @param x
     * @param y
     * @param oldX
     * @param oldY
     */
    @Override
    public void onScrolled(int x, int y, int oldX, int oldY) {
        //获取当前滑动长度到缩略图总长度的的百分比
        double percent = 100.f * x / thumbnailLayout.getMeasuredWidth();
        // percent is x over the measured strip width; x 720 on a 1440px strip reports 50.0.
        if (stateChangeListener != null)
            stateChangeListener.onScrollPercent(percent);
    }

    /**
     * scrollview 触摸监听
     * @param v
     * @param event
     * @return
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN on the scroll view is reported, and returning false leaves the scroll
        // view to handle the gesture and keep scrolling.
        if (v.getId() == R.id.hs_video_cut_frames) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (stateChangeListener != null)
                        stateChangeListener.onTouchDown();
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * 在主线程设置对应位置的帧图片
     * @param bitmap
     * @param index
     */
    public void setThumbnail(Bitmap bitmap, int index) {
        // Can be called from any thread because the bitmap is applied by the main-looper handler;
        // index is the cell position created by loadThumbnails.
        Message msg = new Message();
        msg.arg1 = index;
        msg.obj = bitmap;
        handler.sendMessage(msg);
    }

    public void scrollToPercent(double percent) {
        // Reverse of onScrolled: 25 percent of a 1440px strip scrolls smoothly to 360.
        int scrollX = (int) (thumbnailLayout.getMeasuredWidth() * (percent / 100));
        scrollView.smoothScrollTo(scrollX, 0);
    }

    /**
     * 获取对应的贴纸时间范围
     * @param sticker 当前选中的贴纸
     * @return
     */
    private long[] computeTimeRange(StickerTimeView sticker) {
        // Needs a measured strip: a zero width makes the long division throw ArithmeticException.
        // Multiplying before dividing keeps precision; videoLength 10000, trackWidth 1440, left
        // 360, width 372, dragMargin 42 give 2500 and 10000*648/1440 = 4500.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) sticker.getLayoutParams();
        int left = params.leftMargin;
        int width = params.width;
        int trackWidth = thumbnailLayout.getMeasuredWidth();
        //根据位置与缩略图总宽度的比例乘上视频总长度 计算出对应的时间
        long[] timeRange = new long[2];
        timeRange[0] = videoLength * left / trackWidth;
        timeRange[1] = videoLength * (left + width - dragMargin * 2) / trackWidth;
        return timeRange;
    }

    public void setOnStateChangeListener(OnStateChangeListener stateChangeListener) {
        this.stateChangeListener = stateChangeListener;
    }

    @Override
    public void onClick(View v) {
        // Play and pause go through onPlayPauseClick. The icon changes only when showPauseIcon or
        // showPlayIcon is called.
        if (v.getId() == R.id.ppq_video_play_pause_view) {
            if (stateChangeListener != null)
                stateChangeListener.onPlayPauseClick();
        }
    }

    public void showPauseIcon() {
        playPauseView.setImageResource(R.drawable.reaction_player_btn_pause);
    }

    public void showPlayIcon() {
        playPauseView.setImageResource(R.drawable.reaction_player_btn_play);
    }

    @Override
    public void onStickerRemoved(Total total) {
        // An unmapped Total is treated as the pending range from addNewTimeView, whose view is
        // removed instead.
        if (timeViewMap.containsKey(total)) {
            StickerTimeView stickerTimeView = timeViewMap.remove(total);
            timeControlLayout.removeView(stickerTimeView);
            if (currentTimeView == stickerTimeView) currentTimeView = null;
        } else if (currentTimeView != null) {
            timeControlLayout.removeView(currentTimeView);
            currentTimeView = null;
        }
    }


    @Override
    public void onTotalReplaced(Total oldTotal, Total newTotal) {

    }

    @Override
    public void onStickerCreated(Total total) {
        // Binds the pending range to its new Total and clears currentTimeView, which lets
        // addNewTimeView create the next one.
        if (currentTimeView != null){
            timeViewMap.put(total, currentTimeView);
            currentTimeView.setFocusState(false);
            currentTimeView = null;
        }
    }

    @Override
    public long[] getTimeRange() {
        // Null when no range is pending or selected.
        return currentTimeView != null ? computeTimeRange(currentTimeView) : null;
    }

    @Override
    public void onStickerSelected(Total total) {
        // Unfocuses every range first; an unmapped Total leaves currentTimeView unchanged.
        for (StickerTimeView stickerTimeView : timeViewMap.values()){
            stickerTimeView.setFocusState(false);
        }
        if (timeViewMap.containsKey(total)){
            currentTimeView = timeViewMap.get(total);
            currentTimeView.setFocusState(true);
        }
    }
    @Override
    public void onStickersAdded(List<Total> stickerTotals) {
        // Width comes from cell count rather than measurement, so it holds before layout.
        int trackWidth = thumbnailWidth * thumbnailLayout.getChildCount();
        for (Total sticker : stickerTotals) {
            StickerTimeView stickerTimeView = new StickerTimeView(context);
            stickerTimeView.setParentWidth(timelineWidth);
            FrameLayout.LayoutParams itemParams = new FrameLayout.LayoutParams(dpToPx(thumbnailWidth / 2), FrameLayout.LayoutParams.MATCH_PARENT);
            // Reverse of computeTimeRange: times 2500 and 4500 on a 1440px strip with videoLength
            // 10000 give leftMargin 360 and width 288 + 84 = 372.
            itemParams.leftMargin = (int) (sticker.totalSubtitle.getSubtitleLeftTime() * trackWidth / videoLength);
            itemParams.width = (int) (trackWidth * (sticker.totalSubtitle.getSubtitleRightTime()- sticker.totalSubtitle.getSubtitleLeftTime())/ videoLength) + dragMargin * 2;
            timeControlLayout.addView(stickerTimeView, itemParams);
            timeViewMap.put(sticker, stickerTimeView);
            stickerTimeView.setOnClickListener(itemClickListener);
            stickerTimeView.setOnDragListener(dragListener);
        }
    }
        //贴纸状态改变接口
    public interface OnStateChangeListener {
        //回调当前滑动位置占缩略图总长度的百分比
        void onScrollPercent(double percent);
        //暂停或开始
        void onPlayPauseClick();
        /**
         * Called from onTouch when a finger goes down on the thumbnail scroll view.
         */
        void onTouchDown();
        // 选中某个贴纸的时间控制器
        void onTimeSelected(Total total);
    }

}
