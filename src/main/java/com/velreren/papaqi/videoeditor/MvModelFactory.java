/*
 * Builds the MvModel descriptions that a composition consumes, from edited VideoSection objects
 * and sticker data, and offers small video helpers. buildModel is the base for section models:
 * buildFullScreenModel rescales its size to the screen, and buildOriginModel reuses that but
 * points back at the uncut source. Overlay models place the material file at a running offset, and
 * sticker models turn on-screen sticker geometry into fractions of the video frame. Each builder
 * sets its own item type: 1 for sections, 2 for overlays, 0 for stickers.
 */
package com.velreren.papaqi.videoeditor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.android.share.opengles.ffmpeg.H264MediaRecoder;
import com.iqiyi.video.mediaplayer.MvModel;
import com.velreren.papaqi.PPQApplication;
import com.velreren.papaqi.sticker.data.Total;
import com.velreren.papaqi.utils.ActivityHelper;
import com.velreren.papaqi.utils.LogUtils;
import com.velreren.papaqi.utils.file.FileUtils;
import com.velreren.papaqi.videoeditor.entity.VideoSection;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.velreren.basecore.job.BackgroundExecutor;

public class MvModelFactory {

    private static final String TAG = MvModelFactory.class.getSimpleName();
    /**
     * Returns 0 when the file is missing, the retriever rejects it or it stores no duration;
     * otherwise returns the stored duration in milliseconds.
     */
    public static long getVideoDurationMs(String videoPath) {
        long duration = 0;
        if(FileUtils.isFileExist(videoPath)) {
            MediaMetadataRetriever retr = new MediaMetadataRetriever();

            try {
                retr.setDataSource(videoPath);
            } catch (RuntimeException ex) {
                return duration;
            }

            String time = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (time != null) {
                duration = Long.parseLong(time);
            }
        }
        return duration;
    }

    public static int[] getVideoInfo(String videoPath) {
        int[] videoParams = H264MediaRecoder.getVideoParameter(videoPath);
        return videoParams;
    }

    public static MvModel buildFullScreenModel(VideoSection section, Activity activity) {
        MvModel model = MvModelFactory.buildModel(section);

        int screenWidth = ActivityHelper.getScreenWidth(activity);
        int screenHeight = ActivityHelper.getScreenHeight(activity);
        int videoWidth = section.getVideoWidth();
        int videoHeight = section.getVideoHeight();

        LogUtils.verbose(TAG, "screen(", screenWidth, ", ", screenHeight, ")  video(", videoWidth, ", ", videoHeight, ")");

        float screenRatio = (float) screenWidth / (float) videoWidth;
        float videoRatio = (float) screenHeight / (float) videoHeight;

        // Uses the smaller scale factor so the whole frame fits on screen, pinning the limiting
        // side to the screen. Screen 1080x1920 with video 1280x720 gives 0.84 < 2.67, so the
        // height becomes 720*1080/1280 = 607 by integer division and the width becomes 1080.
        if (screenRatio < videoRatio) {
            videoHeight = videoHeight * screenWidth / videoWidth;
            videoWidth = screenWidth;
        } else {
            videoWidth = videoWidth * screenHeight / videoHeight;
            videoHeight = screenHeight;
        }
        LogUtils.verbose(TAG, "full screen video(", videoWidth, ", ", videoHeight, ")");

        model.setWidth(videoWidth);
        model.setHeight(videoHeight);
        return  model;
    }

    public static MvModel buildModel(VideoSection section) {
        MvModel model = new MvModel();
        // Duration is the cut length, not the file length.
        model.setDuration(section.getCutEndTime() - section.getCutStartTime());
        model.setThumbnailPath(section.getThumbnailPath());
        model.setWidth(section.getVideoWidth());
        model.setHeight(section.getVideoHeight());
        model.setAngel(section.getVideoAngle());
        model.setItemType(1);
        model.setPlaySpeed(section.getPlaySpeed());
        // A reversed section plays its own file from the beginning, so the start is 0. When info
        // is available, size and angle are re-read from that file, with slot 3 taken as the angle.
        if (section.isReversed()) {
            model.setPath(section.getReversedVideoSectionPath());
            model.setStartTime(0);
            int[] info = getVideoInfo(section.getReversedVideoSectionPath());
            if(info != null)
            {
                model.setWidth(info[0]);
                model.setHeight(info[1]);
                model.setAngel(info[3]);
            }
        } else {
            model.setPath(section.getVideoSectionPath());
            model.setStartTime(section.getCutStartTime());
        }
        return model;
    }

    /**
     * Covers the part of videoPath that lines up with this section: it starts inTime into that
     * file and lasts as long as the section's cut.
     */
    public static MvModel buildOverlayModel(VideoSection section, long inTime, String videoPath) {
        MvModel model = new MvModel();
        model.setDuration(section.getCutEndTime() - section.getCutStartTime());
        model.setItemType(2);
        model.setPath(videoPath);
        model.setStartTime(inTime);
        return model;
    }

    /**
     * Keeps the full-screen size but takes timing and path from the section's original, unreversed
     * source, played at normal speed.
     */
    public static MvModel buildOriginModel(VideoSection section, Activity activity) {
        MvModel model =buildFullScreenModel(section, activity);
        model.setStartTime(section.getOriginStartTime());
        model.setDuration(section.getOriginDuration());
        model.setPlaySpeed(1);
        model.setPath(section.getVideoSectionPath());
        return model;
    }

    /**
     * Returns at once; the thumbnail is made and written as PNG on BackgroundExecutor, and
     * failures, including a null thumbnail, are only logged.
     */
    public static void saveVideoThumbnail(final String videoPath, final String coverPath) {
        BackgroundExecutor.post(new Runnable() {
            @Override
            public void run() {
                LogUtils.debug(TAG, "prepareVideoThumbnailAndFrames begin, videoPath = ", videoPath,"coverPath",coverPath);
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
                try {
                    FileOutputStream out = new FileOutputStream(coverPath);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (Exception e) {
                    LogUtils.error(TAG,e);
                }
            }
        });
    }

    public static ArrayList<MvModel> buildStickerModels(List<Total> totalList,int videoWidth,int videoHeigth,int stickerMargin,int subtitleMargin) {
        ArrayList<MvModel> models = new ArrayList<MvModel>();
        models.clear();
        // Reverses the caller's list in place, so the models come out in reverse of the given
        // order and the caller also sees its list reversed afterwards.
        Collections.reverse(totalList);
        for(Total total : totalList) {
            MvModel model = new MvModel();
            model.setPath(total.totalSticker.getStickerBitmapPath());
            model.setWidth(total.totalSticker.getStickerBitmapW());
            model.setHeight(total.totalSticker.getStickerBitmapH());
            model.setStartTime(0);
            // Subtitle span minus 33: a subtitle from 1000 to 4000 gives 2967.
            long duration = total.totalSubtitle.getSubtitleRightTime() - total.totalSubtitle.getSubtitleLeftTime() - 1 * 33;
            model.setDuration(duration);
            model.setItemType(0);

            double cxp=0,cyp=0,cwp = 0;
            // Left and top get a 20dp offset before being measured from the video's start point.
            int left = total.totalSticker.getStickerLeft()
                    + ActivityHelper.dp2px(PPQApplication.getAppContext(), 20);
            int top = total.totalSticker.getStickerTop()
                    + ActivityHelper.dp2px(PPQApplication.getAppContext(), 20);
            int width =total.totalSticker.getStickerW();
            //求出贴纸中心点在视频上的位置

            cxp = (left - total.totalSticker.mVideoStartX + total.totalSticker.getStickerW() / 2)
                    * 1.0f
                    / total.totalSticker.mVideoWidth;
            // These are fractions of the video frame: cxp is the horizontal centre, cyp the
            // vertical centre using originHeight times scale as the sticker's height, and cwp the
            // width. Left plus offset 140, start 0 and width 200 in a 1080-wide video give cxp
            // (140+100)/1080 ≈ 0.22.
            cyp = (top - total.totalSticker.mVideoStartY + (total.totalSticker.originHeight * total.totalSticker.getStickerScale()) / 2)
                    * 1.0f
                    / total.totalSticker.mVideoHeight;
            cwp = (width * 1.0f)
                    / total.totalSticker.mVideoWidth;

            LogUtils.debug(TAG,"cxp = "+cxp+", cyp = "+cyp+",cwp = "+cwp);
            model.setOutputPosition(new MvModel.OutputPosition(cxp,cyp, cwp,total.totalSticker.getStickerRotate()));
            double start = (total.totalSubtitle.getSubtitleLeftTime());
            // The model's own start stays 0; the subtitle's left time places it on the output
            // timeline.
            model.setOutputStartTime((long) start);
            model.setDuration(duration);
            model.setFadeInTime(1);
            model.setFadeOutTime(1);
            LogUtils.debug(TAG,"generateSubtitleOverlayList() - start  = "+start);
            models.add(model);
        }
        return models;
    }
}
