/*
 * Full-screen editor where the user places stickers on a video, using a sticker palette, a video
 * surface and a thumbnail strip for time. onCreate creates a FilmStickerPresenter as controller
 * before the views, then shows the film's saved stickers. onTouchDown and onScrollPercent pass on
 * to the controller as startScrub and setProgress. The activity's own setProgress, seekTo, play
 * and pause drive the player, the strip and the stickers. Progress is a percentage from 0 to 100
 * throughout and becomes milliseconds only for sticker visibility. Stickers are saved by film id
 * on OK, or on back once the user agrees.
 */
package com.velreren.papaqi.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.papaqi.R;
import com.velreren.papaqi.sticker.data.StickerSettings;
import com.velreren.papaqi.sticker.data.Total;
import com.velreren.papaqi.sticker.view.StickerPlayControlView;
import com.velreren.papaqi.sticker.view.StickerView;
import com.velreren.papaqi.utils.ActivityHelper;
import com.velreren.papaqi.utils.DialogBuilder;
import com.velreren.papaqi.utils.LogUtils;
import com.velreren.papaqi.utils.data.DataLoader;
import com.velreren.papaqi.videoeditor.listener.VideoPlaybackListener;
import com.velreren.papaqi.videoeditor.ui.view.GPUSurfaceView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.iqiyi.datareact.LifecycleActivity;

public class VideoStickerEditActivity extends LifecycleActivity implements View.OnClickListener,
        StickerEditController.StickerPositionListener, PreviewController,
        StickerPlayControlView.OnStateChangeListener, VideoPlaybackListener, GPUSurfaceView.SurfaceCallback {
    private static final String TAG = VideoStickerEditActivity.class.getSimpleName();

    private View backView;
    private GPUSurfaceView playerView;
    private RecyclerView stickerList;
    private TextView okView;
    private StickerAdapter stickerAdapter;
    /**
     * Set once in onCreate; the callbacks that use it assume it is already set.
     */
    private StickerEditController controller;
    private StickerView stickerView;
    private StickerPlayControlView playControlView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because Android rejects window features requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        // Also hides the system bars; the listener set in initViews repeats this whenever the bars
        // come back.
        applyFullScreen();

        setContentView(R.layout.activity_video_edit_sticker);

        ActivityHelper.init(this);

        // The controller is created and initialised before initViews. initViews reads
        // getThumbnailCount and getDuration from it.
        controller = new FilmStickerPresenter(this, this);
        controller.init();
        controller.setPositionListener(this);
        // initViews runs before initPlayer because initPlayer configures playerView, which
        // initViews looks up.
        initViews();
        initPlayer();
        // Requested after initViews, so the strip already has its thumbnail count before loading
        // starts.
        controller.loadThumbnails();
        // The film's saved stickers are shown once, when the screen is created.
        CopyOnWriteArrayList<Total> totals = DataLoader.loadTotals(this, controller.getFilmId());
        stickerView.addStickers(totals);
    }

    protected void applyFullScreen() {
        if (Build.VERSION.SDK_INT < 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(0x00001006);
        }
    }

    private void initViews() {
        backView = findViewById(R.id.title_bar_back);
        okView = (TextView) findViewById(R.id.title_bar_ok);
        playerView = (GPUSurfaceView) findViewById(R.id.sv_video_publish_player);
        stickerList = (RecyclerView) findViewById(R.id.rcy_sticker);
        stickerView = (StickerView) findViewById(R.id.sticker_view);

        playControlView = (StickerPlayControlView) findViewById(R.id.sticker_play_control_view);
        stickerAdapter = new StickerAdapter();
        stickerList.setAdapter(stickerAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        stickerList.setLayoutManager(layoutManager);

        backView.setOnClickListener(this);
        okView.setOnClickListener(this);

        playControlView.setOnStateChangeListener(this);
        // Palette items and their StickerSettings are paired by index inside buildStickers.
        List<StickerItem> stickers = buildStickers();
        stickerAdapter.setItems(stickers);
        playControlView.loadThumbnails(controller.getThumbnailCount());
        playControlView.setVideoLength(controller.getDuration());
        stickerView.setIStickerViewListener(playControlView);

        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int flags) {
                // Flags of 0 mean no system UI flags are set, that is the bars are showing again,
                // so full screen is reapplied.
                if (flags == 0) {
                    applyFullScreen();
                }
            }
        });
    }

    /**
     * Text stickers come first, then icon stickers, and settings are matched to them by position,
     * so both lists must keep the same order and length (12 each). For example, item 0, the normal
     * text icon, gets settings "01" without stroke. Item 3, the first icon sticker, gets "04" with
     * the left dialog bubble.
     */
    private List<StickerItem> buildStickers() {
        List<StickerItem> list = new ArrayList<>();
        list.addAll(buildTextStickers());
        list.addAll(buildIconStickers());

        List<StickerSettings> stickerDatas = buildStickerData();
        // A change to one list without the other throws here at startup rather than attaching the
        // wrong settings to items.
        if (stickerDatas.size() != list.size()) {
            throw new IllegalArgumentException("init data error");
        }
        for (int i = 0; i < stickerDatas.size(); i++) {
            StickerSettings data = stickerDatas.get(i);
            StickerItem stickerItem = list.get(i);
            stickerItem.data = data;
        }
        return list;
    }

    /**
     * Entries 01 to 03 give the text stickers white text with no stroke, a red stroke or a blue
     * stroke. Entries 04 to 12 are bubbles, with backgrounds listed in the same order as the icon
     * list in buildIconStickers.
     */
    private List<StickerSettings> buildStickerData() {
        List<StickerSettings> list = new ArrayList<>();
        StickerSettings data = new StickerSettings();
        data.setText("01");
        data.setBubble(false);
        data.setBubbleType(1);
        data.setTextColor(R.color.ppq_white);
        data.setStrokeEnabled(false);
        list.add(data);

        data = new StickerSettings();
        data.setText("02");
        data.setBubble(false);
        data.setBubbleType(1);
        data.setTextColor(R.color.ppq_white);
        data.setStrokeEnabled(true);
        data.setStrokeColor(R.color.stroke_red);
        list.add(data);

        data = new StickerSettings();
        data.setText("03");
        data.setBubble(false);
        data.setBubbleType(1);
        data.setTextColor(R.color.ppq_white);
        data.setStrokeEnabled(true);
        data.setStrokeColor(R.color.stroke_blue);
        list.add(data);

        data = new StickerSettings();
        data.setText("04");
        data.setBubble(true);
        data.setBubbleType(2);
        data.setBubbleBackground(R.drawable.sticker_dialog_left);
        list.add(data);

        data = new StickerSettings();
        data.setText("05");
        data.setBubble(true);
        data.setBubbleType(2);
        data.setBubbleBackground(R.drawable.sticker_dialog_right);
        list.add(data);

        data = new StickerSettings();
        data.setText("06");
        data.setBubble(true);
        data.setBubbleType(3);
        data.setBubbleBackground(R.drawable.sticker_think_left);
        list.add(data);

        data = new StickerSettings();
        data.setText("07");
        data.setBubble(true);
        data.setBubbleType(4);
        data.setBubbleBackground(R.drawable.sticker_think_right);
        list.add(data);

        data = new StickerSettings();
        data.setText("08");
        data.setBubble(true);
        data.setBubbleType(5);
        data.setBubbleBackground(R.drawable.sticker_shock_left);
        list.add(data);

        data = new StickerSettings();
        data.setText("09");
        data.setBubble(true);
        data.setBubbleType(6);
        data.setBubbleBackground(R.drawable.sticker_blue_left);
        list.add(data);

        data = new StickerSettings();
        data.setText("10");
        data.setBubble(true);
        data.setBubbleType(6);
        data.setBubbleBackground(R.drawable.sticker_blue_right);
        list.add(data);

        data = new StickerSettings();
        data.setText("11");
        data.setBubble(true);
        data.setBubbleType(6);
        data.setBubbleBackground(R.drawable.sticker_yellow_left);
        list.add(data);

        data = new StickerSettings();
        data.setText("12");
        data.setBubble(true);
        data.setBubbleType(6);
        data.setBubbleBackground(R.drawable.sticker_yellow_right);
        list.add(data);
        return list;
    }

    /**
     * Two parallel arrays: iconRes is what the palette shows, and originRes is stored beside it
     * under the same index. itemType 0 marks these as icon stickers.
     */
    private List<StickerItem> buildIconStickers() {
        int[] iconRes = new int[]{R.drawable.sticker_item_white_box_left,
                R.drawable.sticker_item_white_box_right,
                R.drawable.sticker_item_think_left,
                R.drawable.sticker_item_think_right,
                R.drawable.sticker_item_scar,
                R.drawable.sticker_item_blue_box_left,
                R.drawable.sticker_item_blue_box_right,
                R.drawable.sticker_item_yellow_box_left,
                R.drawable.sticker_item_yellow_box_right};

        int[] originRes = new int[]{R.drawable.sticker_origin_white_box_left,
                R.drawable.sticker_origin_white_box_right,
                R.drawable.sticker_origin_think_left,
                R.drawable.sticker_origin_think_right,
                R.drawable.sticker_origin_scar,
                R.drawable.sticker_origin_blue_box_left,
                R.drawable.sticker_origin_blue_box_right,
                R.drawable.sticker_origin_yellow_box_left,
                R.drawable.sticker_origin_yellow_box_right};

        int targetLength = originRes.length;
        // Guards the parallel arrays, so a length mismatch throws at startup.
        if (iconRes.length != targetLength) {
            throw new RuntimeException("the length of icons is not equal targetStickers'");
        }

        List<StickerItem> statics = new ArrayList<>(iconRes.length);
        for (int i = 0; i < iconRes.length; i++) {
            StickerItem item = new StickerItem();
            item.iconRes = iconRes[i];
            item.originIconRes = originRes[i];
            item.itemType = 0;
            statics.add(item);
        }
        return statics;
    }

    /**
     * Three text sticker icons, marked with itemType 1 and carrying no origin drawable.
     */
    private List<StickerItem> buildTextStickers() {
        int[] iconRes = new int[]{R.drawable.sticker_item_normal_text,
                R.drawable.sticker_item_red_text,
                R.drawable.sticker_item_blue_text};
        List<StickerItem> statics = new ArrayList<>(iconRes.length);
        for (int anIconRes : iconRes) {
            StickerItem item = new StickerItem();
            item.iconRes = anIconRes;
            item.itemType = 1;
            statics.add(item);
        }
        return statics;
    }

    /**
     * Passes the app files directory with a trailing separator, plus the app's lib directory for
     * native code. Surface creation and progress callbacks come back to this activity.
     */
    private void initPlayer() {
        String path = getApplicationContext().getFilesDir().getAbsolutePath() + File.separator;
        String nativeDirPath = getApplicationInfo().dataDir + File.separator + "lib";
        playerView.init(getAssets(), path, nativeDirPath);
        playerView.setOnSurfaceCreatedListener(this);
        playerView.setmVideoProgressListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_back:
                // With no stickers placed there is nothing to lose, so back leaves at once;
                // otherwise the user is asked first.
                if (null != stickerView && stickerView.hasStickers()) {
                    new DialogBuilder.Builder().setCancelable(false).setFullScreen(true).setImmersive(true).setMessage(getString(R.string.stick_save_draft_hint)).setButtonTexts(new String[]{getResources().getString(R.string.stick_save_draft_hint_no),
                            getResources().getString(R.string.ppq_capture_exit_dialog_save)}).setButtonColors(new int[]{getResources().getColor(R.color.ppq_confirm_dialog_left_color_666666), getResources().getColor(R.color.ppq_color_FFD924)}).setButtonBold(new boolean[]{false, false}).setOnClickListener(new DialogBuilder.DialogClickListener() {
                        @Override
                        public void onClick(Context context, int which) {
                            // Only button index 1, the save button, saves by film id and leaves.
                            // Any other index does nothing here, and the activity stays open.
                            switch (which) {
                                case 1:
                                    stickerView.saveStickers(controller.getFilmId());
                                    onBackPressed();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }).show(this);
                } else {
                    onBackPressed();
                }
                break;
            case R.id.title_bar_ok:
                if (controller != null && stickerView != null) {
                    // Runs the sticker view's root click first, as play does, then saves by film
                    // id and leaves.
                    stickerView.performRootClick();
                    stickerView.saveStickers(controller.getFilmId());
                    onBackPressed();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        LogUtils.d(TAG, "onDestroy");
        if (playerView != null) {
            playerView.stop();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        LogUtils.d(TAG, "onPause");
        if (playerView != null) {
            // Only pauses; onResume does not restart playback, so the user resumes it with the
            // play control.
            playerView.pause();
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Playback is stopped before leaving; the save paths in onClick also end here.
        if (playerView != null) {
            playerView.stop();
        }
        super.onBackPressed();
    }

    @Override
    public void onSurfaceCreated() {
        LogUtils.d(TAG, "surfaceCreated");
        // The controller gets the surface only once it exists; until then nothing is bound to it.
        controller.bindSurface(playerView);
    }

    @Override
    public void onSurfaceDestroyed() {
        LogUtils.d(TAG, "surfaceDestroy");
        if (playerView != null) {
            playerView.stop();
        }
    }

    @Override
    public void onProgressChanged(double progress) {
        // Example: with a 20000 ms video and progress 25, the controller seeks to 25, and sticker
        // visibility is updated for 5000 ms.
        controller.seekTo(progress);

        double progressByMilli = controller.getDuration() * progress / 100d;
        stickerView.updateVisibility(progressByMilli);

        // Exact comparison, so only a report of exactly 100 pauses the player and switches the
        // strip to the play icon; play then restarts from 0.
        if (progress == 100) {
            playerView.pause();
            playControlView.showPlayIcon();
        }
    }

    @Override
    public void onProgressUpdate(double progress) {
    }

    @Override
    public boolean isPaused() {
        return playerView.isPaused();
    }

    @Override
    public boolean isPlaying() {
        // Defined as the opposite of isPaused, so the two never disagree.
        return !playerView.isPaused();
    }

    @Override
    public void play() {
        if (playerView == null) {
            return;
        }
        // Calls while already playing are ignored, so a repeated tap does not restart or re-seek.
        if (playerView.isPaused()) {
            // restart from the beginning once the end has been reached
            if (playerView.getCurProgress() == 100) {
                playerView.seekTo(0);
            }
            playerView.play();
            playControlView.showPauseIcon();
            stickerView.performRootClick();
        }
    }

    @Override
    public void pause() {
        if (playerView == null) {
            return;
        }

        // Likewise ignored when already paused, which leaves the icon as it is.
        if (!playerView.isPaused()) {
            playerView.pause();
            playControlView.showPlayIcon();
        }
    }

    @Override
    public void seekTo(double progress) {
        // Only moves the strip to the percentage; the player itself is not sought here, unlike in
        // setProgress below.
        playControlView.scrollToPercent(progress);
    }

    @Override
    public void addThumbnail(Bitmap bitmap, int order) {
        // order selects the slot on the strip that the bitmap goes into.
        playControlView.setThumbnail(bitmap, order);
    }

    @Override
    public void setProgress(double progress) {
        // Moves the player and updates sticker visibility the same way onProgressChanged does, but
        // leaves the strip and the controller untouched.
        playerView.seekTo(progress);

        double progressByMilli = controller.getDuration() * progress / 100d;
        stickerView.updateVisibility(progressByMilli);
    }

    @Override
    public void onTimeSelected(Total total) {
        stickerView.selectTotal(total);
    }

    @Override
    public void onPlayPauseClick() {
        controller.togglePlay();
    }

    @Override
    public void onTouchDown() {
        // Touch-down starts a scrub in the controller; the scroll percentages that follow go to
        // controller.setProgress.
        controller.startScrub();
    }

    @Override
    public void onScrollPercent(double percent) {
        controller.setProgress(percent);
    }

    @Override
    public void onStickerPositionChanged(Point rectSize, int frameWidth, int frameHeight) {
        stickerView.setCanvasSize(rectSize, frameWidth, frameHeight);
    }

    class StickerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        /**
         * Item views come from createItemView as bare ImageViews, which is what makes this cast
         * hold.
         */
        public StickerViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView;
        }
    }

    /**
     * Palette adapter with one 72 by 48 dp image per StickerItem; tapping an image starts a new
     * sticker.
     */
    class StickerAdapter extends RecyclerView.Adapter {
        private List<StickerItem> items;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((StickerViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }


        public StickerViewHolder createItemView(ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setLayoutParams(new RecyclerView.LayoutParams(ActivityHelper.dpToPx(parent.getContext(), 72), ActivityHelper.dpToPx(parent.getContext(), 48)));
            return new StickerViewHolder(imageView);
        }

        public void bindItem(StickerViewHolder holder, final int position) {
            holder.imageView.setImageResource(items.get(position).iconRes);
            // position is captured at bind time, so a tap reads the item at that index in the
            // adapter's current list.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final StickerSettings stickerSettings = items.get(position).data;

                    // The new sticker is created from the item's settings first, then the strip
                    // gets a time view for it.
                    stickerView.startNewSticker(stickerSettings);
                    playControlView.addNewTimeView();

                }
            });
        }

        @Override
        public int getItemCount() {
            // Zero before setItems has run.
            return null == items ? 0 : items.size();
        }

        /**
         * Copies the given items into the adapter's own list and redraws. A null argument is
         * ignored and keeps the current items.
         */
        public void setItems(List<StickerItem> items) {
            if (items != null) {
                if (null == this.items) {
                    this.items = new ArrayList<>();
                } else {
                    this.items.clear();
                }
                this.items.addAll(items);
                this.notifyDataSetChanged();
            }
        }
    }

    /**
     * data is filled by buildStickers from the settings at the same index; itemType is 1 for text
     * items and 0 for icon items.
     */
    class StickerItem {
        @DrawableRes
        int iconRes;
        @DrawableRes
        int originIconRes;
        short itemType;
        StickerSettings data;
    }
}
