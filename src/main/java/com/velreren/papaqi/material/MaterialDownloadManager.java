/*
 * Downloads one material's cover image and video to local files and reports progress, completion
 * and errors to a MaterialDownloadListener through the main looper. A caller first sets parameters
 * with setMaterialParams or setLocalMaterial; these reset both statuses and mark already valid
 * local files as completed. The caller then starts the cover and video downloads separately. With
 * a positive tvId the video is fetched as a list of part URLs in two server requests, downloaded
 * in parts and merged into videoPath; otherwise it is one file from videoUrl. VideoDownloadTask
 * reports back through the MultiFileDownloadCallback methods, keyed by task name, and those drive
 * the two status fields.
 */
package com.velreren.papaqi.material;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.iqiyi.SWTranscode.SWTranscode;
import com.velreren.papaqi.PPQApplication;
import com.velreren.papaqi.R;
import com.velreren.papaqi.http.download.MultiFileDownloadCallback;
import com.velreren.papaqi.http.download.VideoDownloadTask;
import com.velreren.papaqi.http.entity.ApiResponse;
import com.velreren.papaqi.material.http.api.MaterialHttpApi;
import org.velreren.basecore.widget.ToastUtils;
import com.velreren.papaqi.utils.LogUtils;
import com.velreren.papaqi.utils.file.FileUtils;
import com.velreren.papaqi.videocapture.util.CaptureMediaUtils;

import java.util.ArrayList;
import java.util.List;

import org.velreren.net.callback.Listener;
import org.velreren.net.error.NetworkError;

/**
 * 素材下载管理类
 */
public class MaterialDownloadManager implements MultiFileDownloadCallback {
    private final String TAG = "MaterialDownLoadManager";

    private MaterialParams params;

    /**
     * Lifecycle of each download. The video status gates pause, resume and cancel, and it decides
     * whether completion callbacks are acted on.
     */
    enum MaterialStatus {
        INIT,
        DOWNLOADING,
        PAUSED,
        FAILED,
        CANCELED,
        COMPLETED
    }

    /**
     * Kept apart from coverStatus because the two downloads are started, failed and cancelled
     * independently.
     */
    private MaterialStatus videoStatus = MaterialStatus.INIT;
    private MaterialStatus coverStatus = MaterialStatus.INIT;

    private String videoUrl;
    private String coverUrl;

    private VideoDownloadTask coverTask;
    /**
     * Rebuilt on every start. Pausing sets it to null, so a later resume creates a fresh task.
     */
    private VideoDownloadTask videoTask;

    private String coverPath;
    private String videoPath;
    /**
     * Assigned only on the tvId route, one local path per part URL. Its size also sets the share
     * of progress held back for merging.
     */
    private ArrayList<String> partPaths;
    /**
     * Written by checkVideoValid as a side effect whenever a file passes the check.
     */
    private long videoDuration;

    private MaterialDownloadListener listener;

    /**
     * Main-looper handler through which each listener call below is posted.
     */
    Handler mainHandler;

    public MaterialDownloadManager(MaterialDownloadListener listener) {
        this.listener = listener;
        params = new MaterialParams();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 设置本地素材
     */
    public void setLocalMaterial(long id, String videoPath, String coverPath) {
        // Both statuses start at INIT and move to COMPLETED only for files already on disk that
        // qualify.
        videoStatus = MaterialStatus.INIT;
        coverStatus = MaterialStatus.INIT;
        params.setMaterialId(id);
        this.coverPath = coverPath;
        this.videoPath = videoPath;

        // Existence is enough for the cover. The video must pass checkVideoValid, which deletes
        // the file if it fails.
        if (FileUtils.exists(this.coverPath)) {
            coverStatus = MaterialStatus.COMPLETED;
        }

        if (checkVideoValid(this.videoPath)) {
            videoStatus = MaterialStatus.COMPLETED;
        }
    }

    /**
     * 设置素材下载参数，已经做了文件存在检查
     */
    public void setMaterialParams(long materialId, long tvId, String vid, String videoUrl, String coverUrl) {
        LogUtils.logDebug("MaterialDownLoadManager", "setMaterialDownloadParam materialId ", materialId,
                "tvId ", tvId, "vid", vid, " videoUrl ", videoUrl, " coverUrl ", coverUrl);
        videoStatus = MaterialStatus.INIT;
        coverStatus = MaterialStatus.INIT;
        // The ids decide which paths MaterialParams returns, so they are stored before coverPath
        // and videoPath are read.
        params.setMaterialId(materialId);
        params.setTvId(tvId);
        params.setVid(vid);

        this.coverUrl = coverUrl;
        coverPath = params.getCoverPath();

        videoPath = params.getVideoPath();
        this.videoUrl = videoUrl;

        if (FileUtils.exists(coverPath)) {
            coverStatus = MaterialStatus.COMPLETED;
        }

        if (checkVideoValid(videoPath)) {
            videoStatus = MaterialStatus.COMPLETED;
        }
    }

    /**
     * 启动封面下载
     */
    public void startCoverDownload() {
        coverPath = params.getCoverPath();
        // The cover path goes through the playable-video check. Unless that file passes, it is
        // deleted, and the return value is ignored.
        checkVideoValid(coverPath);

        LogUtils.log(TAG, "downloadCover video url = " + videoUrl + " cover url = "
                + coverUrl + " video path = " + videoPath + " cover path" + coverPath);
        // Cover tasks are single-file and keyed download_task_cover; the callbacks use that key to
        // tell them from video tasks.
        coverTask = new VideoDownloadTask("download_task_cover", coverUrl, coverPath, this);
        coverStatus = MaterialStatus.DOWNLOADING;
        coverTask.start();
    }

    /**
     * 启动视频下载
     */
    public void startVideoDownload() {
        LogUtils.log(TAG, "downloadVideo");
        videoPath = params.getVideoPath();

        // An already valid file skips the network and is reported through the main looper like a
        // finished download.
        if (checkVideoValid(videoPath)) {
            videoStatus = MaterialStatus.COMPLETED;
            notifyVideoCompleted(videoPath);
        } else {
            // The invalid file is deleted before the space check, so the new download starts from
            // nothing.
            FileUtils.deleteFile(videoPath);
            FileUtils.refreshStorageInfo();
            long freeSpace = FileUtils.getFreeSpace();
            LogUtils.log(TAG, "SD card free space = ", freeSpace);

            // A download proceeds only when the free-space figure from FileUtils exceeds 200.
            // Otherwise the user sees a toast, and the listener receives the same message as its
            // error code.
            if (freeSpace > 200) {
                if (params.hasTvId()) {
                    downloadDashVideo();
                } else {
                    downloadMp4Video();
                }
            } else {
                ToastUtils.show(PPQApplication.getInstance(), R.string.ppq_disk_no_free_space);
                notifyError(PPQApplication.getInstance().getString(R.string.ppq_disk_no_free_space));
            }
        }
    }

    /**
     * 继续启动下载
     */
    public void resumeVideoDownload() {
        LogUtils.log(TAG, "resumeDownloadVideo");
        // Unlike startVideoDownload, this neither checks nor deletes the existing video file
        // before starting a new task.
        videoPath = params.getVideoPath();
        long freeSpace = FileUtils.getFreeSpace();
        LogUtils.log(TAG, "SD card free space = ", freeSpace);

        if (freeSpace > 200) {
            if (params.hasTvId()) {
                downloadDashVideo();
            } else {
                downloadMp4Video();
            }
        } else {
            ToastUtils.show(PPQApplication.getInstance(), R.string.ppq_disk_no_free_space);
            notifyError(PPQApplication.getInstance().getString(R.string.ppq_disk_no_free_space));
        }
    }

    private void downloadMp4Video() {
        // Set before the task starts, so a pause or cancel made right away finds DOWNLOADING.
        videoStatus = MaterialStatus.DOWNLOADING;
        videoPath = params.getVideoPath();
        LogUtils.log(TAG, "downloadVideo video url = " + videoUrl + " cover url = "
                + coverUrl + " video path = " + videoPath + " cover path" + coverPath);

        videoTask = new VideoDownloadTask("download_task_video_mp4", videoUrl, videoPath, this);
        videoTask.start();
    }

    private void downloadDashVideo() {
        // The current time in milliseconds is the first tm sent; the server response may supply a
        // replacement.
        String tm = String.valueOf(System.currentTimeMillis());
        fetchDashDownloadUrl(tm);
    }

    private void fetchDashDownloadUrl(String tm) {
        // Marked DOWNLOADING before the two requests, so pause or cancel can act while they are in
        // flight.
        videoStatus = MaterialStatus.DOWNLOADING;
        videoPath = params.getVideoPath();

        // First request: tvId, vid and tm yield a list, which the second request turns into the
        // part download URLs.
        MaterialHttpApi.fetchDashInfo(params.getTvId(), params.getVid(), tm, new Listener<ApiResponse<List<String>>>() {
            @Override
            public void onResponse(ApiResponse<List<String>> response) {
                if (response.isSuccess() && response.getData() != null) {
                    // 成功获取地址
                    MaterialHttpApi.fetchDashDownloadUrls(response.getData(), new Listener<ApiResponse<List<String>>>() {
                        @Override
                        public void onResponse(ApiResponse<List<String>> response) {
                            List<String> urls = response.getData();
                            // A missing or empty URL list ends the attempt as a video failure with
                            // code 111.
                            if (urls == null || urls.size() == 0) {
                                LogUtils.log(TAG, "fetchDashMaterialDownLoadUrl size=0 ");
                                onDownloadFailed("download_task_video_f4v", 111, 0, 0);
                            } else {
                                // If the video was paused or cancelled while the URLs were being
                                // fetched, no task is started.
                                if (videoStatus != MaterialStatus.DOWNLOADING) {
                                    LogUtils.log(TAG, "fetchDashMaterialDownLoadUrl skipped, status = " + videoStatus);
                                    return;
                                }
                                partPaths = new ArrayList<>();

                                // Part paths follow URL order, so part i of material M goes to
                                // FileUtils.getPartPath(M, i) and the merge keeps that order.
                                for (int i = 0; i < urls.size(); ++i) {
                                    partPaths.add(FileUtils.getPartPath(params.getMaterialId(), i));
                                }
                                LogUtils.log(TAG, "downloadDashVideo video url = " + urls.get(0) + " cover url = "
                                        + coverUrl + " video path = " + partPaths.get(0) + " cover path" + coverPath);
                                // Keyed download_task_video_f4v, which sends this task's
                                // completion through the merge step.
                                videoTask = new VideoDownloadTask("download_task_video_f4v", urls, partPaths, MaterialDownloadManager.this);
                                videoTask.start();
                            }
                        }

                        @Override
                        public void onErrorResponse(NetworkError error) {
                            LogUtils.log(TAG, "fetchDashMaterialDownLoadUrl_onErrorResponse ", videoPath);
                            onDownloadFailed("download_task_video_f4v", 107, 0, 0);
                        }
                    });
                } else {
                    // Code A00020 sends another request with the timestamp from that response, and
                    // every such response repeats this. Any other unsuccessful response fails with
                    // code 107.
                    if (response.getCode().equals("A00020")) {
                        LogUtils.log(TAG, "downloadDashVideo tm error retry with tm = ", response.getTimestamp());
                        fetchDashDownloadUrl(response.getTimestamp());
                    } else {
                        LogUtils.log(TAG, "downloadDashVideo_onErrorResponse not success");
                        onDownloadFailed("download_task_video_f4v", 107, 0, 0);
                    }
                }
            }

            @Override
            public void onErrorResponse(NetworkError error) {
                LogUtils.log(TAG, "downloadDashVideo_onErrorResponse ", error.toString());
                // A network error on the first request fails with the same code 107 as an error on
                // the second.
                onDownloadFailed("download_task_video_f4v", 107, 0, 0);
            }
        });


    }

    private boolean checkVideoValid(String path) {
        boolean isValidVideo = CaptureMediaUtils.isVideoPlayable(path);
        LogUtils.log(TAG, "checkMaterialVideoValid " + isValidVideo);

        if (isValidVideo) {
            try {
                // Playability is checked on path, but the parameters are read from the videoPath
                // field. Their third entry becomes videoDuration, and an IllegalArgumentException
                // marks the file invalid.
                int[] video = CaptureMediaUtils.getVideoParameters(videoPath);
                LogUtils.log("tag_capture", "MaterialDownLoadManager", "getVideoInfo ", path, video);
                videoDuration = video[2];
            } catch (IllegalArgumentException e) {
                LogUtils.log("tag_capture", "MaterialDownLoadManager", "getVideoInfo error ", path, e.getCause());
                isValidVideo = false;
            }
        }

        // Any file that fails is deleted, so every caller of this check also removes a bad or
        // partial file at that path.
        if (!isValidVideo) {
            FileUtils.deleteFile(path);
        }

        return isValidVideo;
    }


    public void pauseVideoTask() {
        LogUtils.log(TAG, "pauseVideoTask " + videoStatus);
        // Only a DOWNLOADING video can be paused. The task is paused and dropped, and a resume
        // builds a new one; on the tvId route that fetches the part URLs again.
        if (videoStatus == MaterialStatus.DOWNLOADING) {
            LogUtils.log(TAG, "pauseVideoTask PAUSED ");
            videoStatus = MaterialStatus.PAUSED;
            if (videoTask != null) {
                videoTask.pause();
                videoTask = null;
            }
        }
    }

    public void resumeVideoTask() {
        LogUtils.log(TAG, "resumeVideoTask " + videoStatus);
        // Only a PAUSED video resumes. The status is set here and again by whichever download
        // method resumeVideoDownload picks.
        if (videoStatus == MaterialStatus.PAUSED) {
            LogUtils.log(TAG, "resumeVideoTask DOWNLOADING ");
            videoStatus = MaterialStatus.DOWNLOADING;
            resumeVideoDownload();
        }
    }

    public void cancelVideoTask() {
        LogUtils.log(TAG, "cancelVideoTask " + videoStatus);
        // Cancel applies only while DOWNLOADING. CANCELED makes onDownloadCompleted ignore a task
        // that finishes anyway, and it stops a pending URL fetch from starting a task.
        if (videoStatus == MaterialStatus.DOWNLOADING) {
            LogUtils.log(TAG, "cancelVideoTask DOWNLOADING ");
            videoStatus = MaterialStatus.CANCELED;
            if (videoTask != null) {
                videoTask.cancel();
            }
        }
    }

    //GET
    public String getCoverPath() {
        return coverPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public boolean isVideoCompleted() {
        // A COMPLETED status with an empty path, as when neither id is positive, does not count.
        return videoStatus == MaterialStatus.COMPLETED && !TextUtils.isEmpty(videoPath);
    }

    public boolean isCoverCompleted() {
        return coverStatus == MaterialStatus.COMPLETED && !TextUtils.isEmpty(coverPath);
    }

    public boolean isVideoDownloading() {
        return videoStatus == MaterialStatus.DOWNLOADING;
    }

    private void notifyVideoCompleted(final String videoPath) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Set on the main thread just before the listener runs, so isVideoCompleted read
                // inside onVideoCompleted returns true when videoPath is not empty.
                videoStatus = MaterialStatus.COMPLETED;
                if (listener != null) {
                    listener.onVideoCompleted();
                }
            }
        });
    }

    private void notifyCoverCompleted() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                coverStatus = MaterialStatus.COMPLETED;
                if (listener != null) {
                    listener.onCoverCompleted();
                }
            }
        });
    }

    private void notifyError(final String errorCode) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(errorCode);
                }
            }
        });
    }

    public interface MaterialDownloadListener {
        void onProgress(int totalProgress);

        void onError(String errorCode);

        void onCoverCompleted();

        void onVideoCompleted();
    }


    @Override
    public void onDownloadUpdated(final String key, final int progress) {
        // Cover progress is only logged; the listener hears progress from video tasks alone.
        if (key.equals("download_task_cover")) {
            LogUtils.log(TAG, "download cover " + "onDownloadUpdated " + key + " progress = " + progress);
        } else {
            LogUtils.log(TAG, "downloadVideo material download " + "onDownloadUpdated " + key + " progress = " + progress);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        // Holds back 2 points per part for the merge, which posts 100 when done.
                        // With 3 parts and task progress 50 the listener gets (100 - 6) * 50 / 100
                        // = 47. With no parts, the task's figure passes through unchanged.
                        int totalProgress = (partPaths == null) ? 0 : partPaths.size() * 2;
                        listener.onProgress((100 - totalProgress) * progress / 100);
                    }
                }
            });
        }
    }

    @Override
    public void onDownloadStarted(String key) {

    }

    @Override
    public void onDownloadCompleted(String key, List<String> list) {
        if (key.equals("download_task_cover")) {
            // Completion is acted on only if the matching status is not CANCELED.
            if (coverStatus != MaterialStatus.CANCELED) {
                notifyCoverCompleted();
            }
        } else if (key.equals("download_task_video_f4v")) {
            LogUtils.log(TAG, "download f4v Video material download " + "onDownloadCompleted");
            if (videoStatus != MaterialStatus.CANCELED) {
                // 合并F4v文件
                transcodeParts(partPaths, videoPath);

                if (checkVideoValid(videoPath)) {
                    notifyVideoCompleted(videoPath);
                } else {
                    LogUtils.log(TAG, "download f4v Video material download " + "file error");
                    notifyError("file error");
                }
            }
        } else {
            // Any other key is treated as the single-file mp4 task.
            LogUtils.log(TAG, "download mp4 Video material download " + "onDownloadCompleted");
            if (videoStatus != MaterialStatus.CANCELED) {
                if (checkVideoValid(videoPath)) {
                    notifyVideoCompleted(videoPath);
                } else {
                    LogUtils.log(TAG, "download mp4 Video material download " + "file error");
                    notifyError("file error");
                }
            }
        }
    }

    @Override
    public void onDownloadFailed(String key, int failCode, int retryCount, int max) {
        if (key.equals("download_task_cover")) {
            // A cover failure marks FAILED and deletes the partial file but sends nothing to the
            // listener.
            coverStatus = MaterialStatus.FAILED;
            FileUtils.deleteFile(coverPath);
        } else {
            videoStatus = MaterialStatus.FAILED;

            // A video failure deletes any part files and passes failCode to onError as a string,
            // such as "107".
            if (partPaths != null && partPaths.size() > 0) {
                for (String path : partPaths) {
                    FileUtils.deleteFile(path);
                }
            }

            notifyError(String.valueOf(failCode));
        }
    }

    @Override
    public void onCancelDownload(String key) {
        if (key.equals("download_task_cover")) {
            FileUtils.deleteFile(coverPath);
        } else {
            LogUtils.log(TAG, "onCancelDownload ", videoPath);
            // CANCELED makes later completion callbacks for the video task be ignored.
            videoStatus = MaterialStatus.CANCELED;
            // mp4 downloads have no part files
            if (partPaths != null) {
                for (String path : partPaths) {
                    FileUtils.deleteFile(path);
                }
            }
        }
    }

    @Override
    public void onDownloadPaused(String key, List<String> list) {

    }

    private void transcodeParts(ArrayList<String> partPaths, String outputPath) {
        // With no parts nothing is merged, and no progress of 100 is posted.
        if (partPaths.size() < 1) {
            LogUtils.log(TAG, "swTrancode partPaths.size() < 1");
        } else {
            // The parts are passed in index order with their count, merged into outputPath, then
            // deleted.
            SWTranscode.swTrancode(partPaths, partPaths.size(), outputPath);
            for (String path : partPaths) {
                FileUtils.deleteFile(path);
            }

            // Posted like every other callback, so it reaches the UI thread after the parts'
            // progress.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onProgress(100);
                    }
                }
            });
        }
    }
}
