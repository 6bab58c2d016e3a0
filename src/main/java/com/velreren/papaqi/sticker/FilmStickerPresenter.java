/*
 * Drives the preview of one saved film in a sticker editing screen. init reads the film id from
 * the launching Intent, loads the film record and its sections, builds playback models, and
 * derives a thumbnail count and step from the summed section durations. bindSurface fills a
 * GPUSurfaceView with compose parameters and starts it, and a one-shot layout listener reports the
 * on-screen video rectangle to the StickerPositionListener. loadThumbnails queues a job that
 * extracts one frame per step and hands each to the PreviewController by index, while play and
 * seek calls go to that controller through a scrubbing flag. init has to run first, since the
 * other calls read the sections, record and counts it sets.
 */
package com.velreren.papaqi.sticker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewTreeObserver;

import com.iqiyi.video.mediaplayer.MvModel;
import com.velreren.papaqi.PPQApplication;
import com.velreren.papaqi.config.PreviewConfig;
import com.velreren.papaqi.db.film.FilmDataSource;
import com.velreren.papaqi.capture.reaction.ReactionConfig;
import com.velreren.papaqi.capture.reaction.ReactionHelper;
import com.velreren.papaqi.http.comment.PublishApi;
import com.velreren.papaqi.utils.ActivityHelper;
import com.velreren.papaqi.utils.LayoutInfo;
import com.velreren.papaqi.utils.LogUtils;
import org.velreren.basecore.widget.ToastUtils;
import com.velreren.papaqi.videocapture.util.CaptureMediaUtils;
import com.velreren.papaqi.videoeditor.ComposeParams;
import com.velreren.papaqi.videoeditor.MvModelFactory;
import com.velreren.papaqi.videoeditor.entity.FilmEntity;
import com.velreren.papaqi.videoeditor.entity.PauseMapping;
import com.velreren.papaqi.videoeditor.entity.VideoSection;
import com.velreren.papaqi.videoeditor.ui.view.GPUSurfaceView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.velreren.basecore.job.JobManager;
import org.velreren.basecore.utils.BitmapUtils;

public class FilmStickerPresenter implements StickerEditController {

    /**
     * Used both as the log tag and as the prefix of the thumbnail job name.
     */
    private static final String TAG = FilmStickerPresenter.class.getSimpleName();

    private Activity activity;
    private PreviewController previewController;

    /**
     * The film's sections in stored order, replaced by init. Both ThumbnailTask and the layout
     * listener index into this list, and the listener reads element 0, so it must not be empty by
     * then.
     */
    private ArrayList<VideoSection> sections = new ArrayList<>();
    /**
     * Full-screen models from buildActivityModels, one for each section the factory accepted.
     * bindSurface passes them as ComposeParams.models.
     */
    private ArrayList<MvModel> mvModels = new ArrayList<>();
    /**
     * Plain models from buildPlainModels, one for each section the factory accepted.
     */
    private ArrayList<MvModel> materialModels = new ArrayList<>();

    /**
     * Read when the presenter is built, so the application instance must already exist. Passed as
     * the compose work directory.
     */
    private String filesDir = PPQApplication.getInstance().getFilesDir().getAbsolutePath();
    /**
     * A value of "0" or an empty id is rejected by init.
     */
    private String filmId = "0";

    private String filmFrom = null;
    private StickerPositionListener listener;

    /**
     * True from startScrub until the next togglePlay. It chooses whether a position goes to the
     * controller via setProgress or via seekTo.
     */
    private boolean scrubbing = false;

    /**
     * Both values are set once by init and stay 0 if init exits early or the sections sum to 0.
     */
    private long thumbnailCount =  0;
    private long thumbnailInterval = 0;

    /**
     * The value read back from the surface view in bindSurface.
     */
    private long playDuration;
    /**
     * Sum of the sections' original durations in ms, returned by getDuration.
     */
    private long originDuration;
    private FilmEntity filmEntity;

    /**
     * Only stores references; nothing is loaded until init.
     */
    public FilmStickerPresenter(Activity activity, PreviewController controller){
        this.activity = activity;
        this.previewController = controller;
    }


    /**
     * 初始化对应信息
     */
    @Override
    public void init(){
        // Each failure path shows a toast, logs, finishes the activity and returns before sections
        // are loaded, leaving empty lists and zero counts. The missing-intent and missing-record
        // paths also upload the log file.
        if (activity.getIntent() != null) {
            filmId = activity.getIntent().getStringExtra("film_id");
            // The record is looked up before the id is checked; an invalid id still exits on the
            // next check.
            filmEntity = FilmDataSource.FilmTable.findFilm(filmId);
            if(TextUtils.isEmpty(filmId) || "0".equals(filmId)){
                ToastUtils.show(activity, "无效的filmId " + filmId);
                LogUtils.logDebug(TAG,"无效的filmId ", filmId);
                activity.finish();
                return;
            }
            // A missing film record ends the screen only when debug logging is off. With debug
            // logging on, init continues and filmEntity stays null.
            if(!LogUtils.isDebugEnabled() && filmEntity == null) {
                ToastUtils.show(activity, "mFilmEntity == null ");
                LogUtils.logDebug(TAG, "mFilmEntity == null ");
                PublishApi.uploadLog(LogUtils.getLogPath(), null);
                activity.finish();
                return;
            }
            filmFrom = activity.getIntent().getStringExtra("film_from");
            sections= FilmDataSource.SectionTable.findSections(filmId);
            // Both model lists are built from the sections just loaded, so they follow the same
            // order but may be shorter where the factory returned null.
            mvModels = buildActivityModels(sections);
            materialModels = buildPlainModels(sections);

            // Summed in a local variable and copied to the field once the thumbnail values are
            // derived.
            long originDuration =0;
            for(VideoSection videoSection:sections){
                originDuration +=videoSection.getOriginDuration();
            }
            // One thumbnail per started 3000 ms, capped at 50: 7000 ms gives 2 + 1 = 3, and 150000
            // ms or more gives 50. With a total of 0 the count is 0 and the step stays 0.
            thumbnailCount = originDuration< 3000 * 50 ? originDuration / 3000 + (originDuration % 3000 > 0 ? 1:0) : 50;
            // Integer division gives the step, for example 7000 ms over 3 thumbnails is 2333 ms,
            // so frames are taken at 0, 2333 and 4666 ms.
            thumbnailInterval = thumbnailCount > 0 ? originDuration / thumbnailCount : 0;

            this.originDuration = originDuration;

        } else {
            ToastUtils.show(activity, "intent == null ");
            LogUtils.logDebug(TAG,"intent == null ");
            PublishApi.uploadLog(LogUtils.getLogPath(), null);
            activity.finish();
        }
    }

    @Override
    public String getFilmId() {
        return filmId;
    }

    @Override
    public void loadThumbnails(){
        // The target size is 48 x 44 dp converted to pixels. The task calls
        // previewController.addThumbnail from the thread that runs the job.
        JobManager.enqueue(new ThumbnailTask(sections,thumbnailInterval,thumbnailCount,ActivityHelper.dpToPx(activity, 48f), ActivityHelper.dpToPx(activity, 44f)), TAG + " Get Thumbnail");
    }

    @Override
    public void startScrub(){
        // Playback starts only if the preview isn't already playing. After this, seekTo is ignored
        // and setProgress is forwarded until togglePlay clears the flag.
        if(!previewController.isPlaying()) {
            previewController.play();
        }
        scrubbing = true;
    }

    @Override
    public void seekTo(double position) {
        // While scrubbing, discrete seeks are dropped and only setProgress reaches the controller.
        if(!scrubbing) previewController.seekTo(position);
    }

    @Override
    public void setProgress(double position) {
        if(scrubbing) previewController.setProgress(position);
    }

    @Override
    public long getThumbnailCount() {
        return thumbnailCount;
    }

    @Override
    public void togglePlay(){
        // Clearing the flag first lets later seekTo calls reach the controller again, whichever
        // branch runs.
        scrubbing = false;
        if(previewController.isPlaying()){
            previewController.pause();
        }else {
            previewController.play();
        }
    }

    @Override
    public void bindSurface(final GPUSurfaceView surfaceView) {
        // Resets the view before it gets new compose parameters and is prepared again.
        surfaceView.reset();
        int videoWidth = PreviewConfig.videoWidth;
        int videoHeight = PreviewConfig.videoHeight;
        // The PreviewConfig size is used as given for portrait films. Any other gravity swaps it,
        // so a W x H config becomes H x W.
        if (filmEntity.getGravityModel() != FilmEntity.GravityModel.PORTRAIT) {
            videoWidth = PreviewConfig.videoHeight;
            videoHeight = PreviewConfig.videoWidth;
        }
        // Defaults for non-reaction films: no background audio path, no pause mappings, no
        // reaction config and no reaction models.
        String bgmPath = "";
        List<PauseMapping> pauseMapping = Collections.emptyList();
        ReactionConfig reactionConfig = null;
        List<MvModel> reactionModels = new ArrayList<>();
        if(filmEntity.isReactionMode()){
            // In reaction mode the material video's rotated size and the output size go to
            // computeLayout, and the resulting width and height define the reaction config. The
            // same material video supplies the background audio path, and the pause mappings taken
            // from the sections drive the reaction models.
            int[] rotatedVideoSize = CaptureMediaUtils.getRotatedVideoSize(filmEntity.getMaterialVideoPath());
            LayoutInfo layoutInfo = ReactionHelper.computeLayout(videoWidth, videoHeight, rotatedVideoSize[0], rotatedVideoSize[1]);
            reactionConfig = ReactionHelper.createReactionConfig(videoWidth, videoHeight, layoutInfo.getWidth(), layoutInfo.getHeight());

            bgmPath = filmEntity.getMaterialVideoPath();
            pauseMapping = ReactionHelper.extractPauseMappings(sections);
            reactionModels = ReactionHelper.buildReactionModels(pauseMapping, bgmPath);
        }
        // Built in both modes; outside reaction mode it gets an empty path and no pause mappings.
        ArrayList<MvModel> audioModels = buildMvModels(sections, bgmPath, pauseMapping);



        // 特定机型使用固定的预览尺寸
        if(Build.MODEL.equals("OPPO R9tm")){
            // On one specific device model the output size is fixed to 640 x 360, or 360 x 640 for
            // portrait. This replaces the size chosen above.
            if (filmEntity.getGravityModel() != FilmEntity.GravityModel.PORTRAIT) {
                videoHeight = 360;
                videoWidth = 640;
            } else {
                videoHeight = 640;
                videoWidth = 360;
            }
        }


        // Waits for the first layout so the view has real dimensions, then unregisters itself, so
        // the rectangle is reported once per bindSurface call.
        ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists only from API 16; older releases need the
                // deprecated name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    surfaceView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    surfaceView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                final int contentWidth = surfaceView.getWidth();
                final int contentHeight = surfaceView.getHeight();
                // Decodes the first frame of the first section on the layout thread just to learn
                // the frame size.
                final MediaMetadataRetriever retr = new MediaMetadataRetriever();
                retr.setDataSource(sections.get(0).getVideoSectionPath());
                final Bitmap bitmap = retr.getFrameAtTime();
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                Point point = new Point();
                // Fits the frame inside the view. A frame relatively wider than the view fills the
                // width and is centred vertically, for example 1280x720 in 1080x1920 gives 1.19 >
                // 0.375, height 720*1080/1280 = 607 and top (1920-607)/2 = 656.
                if ((float) width / contentWidth > (float) height / contentHeight) {
                    // Multiplying before dividing keeps integer precision. This local hides the
                    // method's videoHeight.
                    int videoHeight =  height * contentWidth / width;
                    point.x = 0;
                    point.y = (contentHeight  - videoHeight) / 2;
                    if (listener != null) {
                        listener.onStickerPositionChanged(point, contentWidth, videoHeight);
                    }
                } else {
                    // Otherwise the frame fills the height and is centred horizontally, for
                    // example 720x1280 in 1080x1080 gives width 1080*720/1280 = 607 and left
                    // (1080-607)/2 = 236.
                    int videoWidth =  contentHeight * width / height;
                    point.x = (contentWidth  - videoWidth) / 2;
                    point.x = (contentWidth  - videoWidth) / 2;
                    point.y = 0;
                    if (listener != null) {
                        listener.onStickerPositionChanged(point, videoWidth, contentHeight);
                    }
                }
            }
        };
        // Registered before the view is prepared, so it fires on the view's next layout pass.
        surfaceView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);

        LogUtils.logDebug(TAG, "startPlayPreview w ", videoWidth, " h ", videoHeight);
        ComposeParams compoesParam = new ComposeParams();
        compoesParam.models = mvModels;
        compoesParam.workDir = filesDir;
        compoesParam.width = videoWidth;
        compoesParam.height = videoHeight;
        // The preview frame rate is fixed at 25.
        compoesParam.frameRate = 25;
        compoesParam.bitRate = PreviewConfig.videoBitRate;
        compoesParam.isReaction = true;
        compoesParam.tag = "main";
        compoesParam.reactionModels = reactionModels;
        compoesParam.audioModels = audioModels;
        compoesParam.maxDuration = filmEntity.getVolumnRatio();
        compoesParam.reactionConfig = reactionConfig;
        compoesParam.needAudio = filmEntity.isAllVideoSectionWithHeadset();
        compoesParam.rotation = filmEntity.getMaterialVolume();
        compoesParam.quality = filmEntity.getVoiceVolume();

        surfaceView.setComposeParams(compoesParam);

        // The duration is read from the view once the parameters are set and written back
        // unchanged. Looping is off, so playback stops at the end.
        playDuration = surfaceView.getPlayDuration();
        surfaceView.setPlayDuration(playDuration);
        surfaceView.setPlayLoop(false);

        // prepare is called before start.
        surfaceView.prepare();
        surfaceView.start();
    }

    /**
     * Lays overlay models end to end: nextTime grows by each built model's duration, so durations
     * 2000 and 3000 start at 0 and 2000. Only sections that need material audio are kept, and each
     * kept model gets every pause mapping.
     */
    private static ArrayList<MvModel> buildMvModels(List<VideoSection> sections, String materialPath, List<PauseMapping> pauseMapping) {
        ArrayList<MvModel> mvModels = new ArrayList<>();
        long nextTime = 0;
        for (VideoSection videoSection : sections) {
            MvModel mvModel = MvModelFactory.buildOverlayModel(videoSection, nextTime, materialPath);
            if (mvModel != null) {
                // Advanced before the filter, so skipped sections still take up time and the kept
                // models keep their place on the timeline.
                nextTime += mvModel.getDuration();
                if (videoSection.isNeedMaterialAudio()) {
                    for (PauseMapping mapping : pauseMapping) {
                        mvModel.addPauseMappingInfoToList(mapping.pausePosition, mapping.startTime, mapping.endTime);
                    }
                    mvModels.add(mvModel);
                }
            }
        }
        return mvModels;
    }

    @Override
    public void setPositionListener(StickerPositionListener listener) {
        this.listener = listener;
    }

    /**
     * Sections for which the factory returns null are skipped, so list positions can drift from
     * section positions.
     */
    private ArrayList<MvModel> buildPlainModels(ArrayList<VideoSection> videoSections) {
        ArrayList<MvModel> mvModels = new ArrayList<>();
        for (VideoSection videoSection: videoSections) {
            MvModel mvModel = MvModelFactory.buildModel(videoSection);
            if (mvModel == null) {
                continue;
            }
            mvModels.add(mvModel);
        }
        return mvModels;
    }
    
    /**
     * Same skipping rule as buildPlainModels, but builds full-screen models with the activity as
     * context.
     */
    private ArrayList<MvModel> buildActivityModels(ArrayList<VideoSection> videoSections) {
        ArrayList<MvModel> mvModels = new ArrayList<>();
        for (VideoSection videoSection: videoSections) {
            MvModel mvModel = MvModelFactory.buildFullScreenModel(videoSection, activity);
            if (mvModel == null) {
                continue;
            }
            mvModels.add(mvModel);
        }
        return mvModels;
    }

    @Override
    public long getDuration(){
        // Returns the summed original durations from init, not the playDuration read from the
        // surface view.
        return originDuration;
    }


    /**
     * An inner class so run can reach previewController. It holds the count, step and pixel size
     * given at enqueue time and a reference to the presenter's section list.
     */
    class ThumbnailTask implements Runnable{

        private MediaMetadataRetriever retr;
        List<VideoSection> sections;
        private long intervalMs;
        private long thumbnailCount;
        private int width;
        private int height;

        public ThumbnailTask(List<VideoSection> sections, long intervalMs, long thumbnailCount, int width, int height){
            this.sections = sections;
            this.intervalMs = intervalMs;
            this.thumbnailCount = thumbnailCount;
            this.width = width;
            this.height = height;
        }

        @Override
        public void run() {
            // A fresh retriever for each run, reused across all thumbnails of that run.
            retr = new MediaMetadataRetriever();
            String path = "";
            for (int i = 0; i < thumbnailCount; i++) {
                // Each thumbnail targets i * intervalMs ms on the joined timeline of all sections.
                long sectionStart = 0;
                int sectionIndex = 0;
                // 找到当前时间点所在的片段
                while (sectionIndex < sections.size() && i * intervalMs >= sections.get(sectionIndex).getOriginDuration() + sectionStart) {
                    sectionStart += sections.get(sectionIndex).getOriginDuration();
                    sectionIndex++;
                }
                // The data source is reset only when the section differs from the previous
                // thumbnail's, since consecutive thumbnails often share one.
                if (path != sections.get(sectionIndex).getVideoSectionPath()) {
                    path = sections.get(sectionIndex).getVideoSectionPath();
                    retr.setDataSource(path);
                }
                // getFrameAtTime takes microseconds, hence * 1000. OPTION_CLOSEST_SYNC returns the
                // nearest sync frame, which is then scaled to the target size.
                Bitmap bitmap = BitmapUtils.resize(retr.getFrameAtTime((i * intervalMs - sectionStart) * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC), new Point(width, height));
                // The index lets the receiver place thumbnails in order.
                previewController.addThumbnail(bitmap, i);
            }
        }
    }

}
