/*
 * Drives a progress loop for a card video view that ticks about once a second on this Handler.
 * start() clears pending ticks, marks the updater running and posts message 4097. Each running
 * tick reads the player's position and caches the duration and auto-play state. It then sends
 * event 76100 with position, duration and bytes loaded to the view, queues an UpdateTask on the
 * video progress executor, enforces the preview limit, may raise the skip hint and reposts itself.
 * pause() and stop() set paused, so the next tick removes pending ones instead of reposting;
 * stop() also clears the play-second count read by getInterval and cancels the latest task.
 */
package org.velreren.basecard.common.video.player.progress;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import org.velreren.basecard.common.thread.RunnableExecutor;
import org.velreren.basecard.common.thread.WorkHandlers;
import org.velreren.basecard.common.util.CardLog;
import org.velreren.basecard.common.video.listener.VideoActionHandler;
import org.velreren.basecard.common.video.listener.VideoDataCallback;
import org.velreren.basecard.common.video.base.CardVideoActionHandler;
import org.velreren.basecard.common.video.data.CardVideoData;
import org.velreren.basecard.common.video.data.CardVideoEventAction;
import org.velreren.basecard.common.video.helper.VideoUtils;
import org.velreren.basecard.common.video.player.api.ProgressTicker;
import org.velreren.basecard.common.video.player.api.VideoPlayer;
import org.velreren.basecard.common.video.view.contract.CardVideoPlayerView;

/**
 * Default implementation for card video player.
 */

public class CardProgressUpdater extends Handler implements ProgressTicker {

    protected CardVideoPlayerView videoView;
    private int startedFlag;

    /**
     * Guards the one-time event 11719 sent from scheduleUpdate; start, pause and stop leave it
     * set, so the event fires at most once per updater.
     */
    private boolean reported;
    /**
     * Starts true so that no tick runs before start().
     */
    private boolean paused = true;

    /**
     * Counts ticks seen while the auto-play state is 1; getInterval turns the count into
     * milliseconds.
     */
    private int playSeconds = 0;
    /**
     * 0 means not yet read; start, pause and stop reset it so the next tick reads it again from
     * the player.
     */
    private int duration;
    /**
     * -1 until the first tick that has video data, then 1 if that data reports playing and 0
     * otherwise; start, pause and stop leave it unchanged.
     */
    private int autoPlayState = -1;

    /**
     * Holds only the latest task, so stop() can cancel that one alone.
     */
    private UpdateTask updateTask;
    private RunnableExecutor scheduler;
    /**
     * Reused for every tick's 76100 event, so listeners receive the same object with updated args.
     */
    private CardVideoEventAction eventData;

    public CardProgressUpdater(CardVideoPlayerView videoView) {
        this.videoView = videoView;
        this.startedFlag = 0;
        this.reported = false;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        // A running tick needs a non-null message and view; a paused tick instead removes any
        // pending 4097 messages.
        if (!paused && message != null && videoView != null) {
            // progress tick message
            if (message.what == 4097) {
                VideoPlayer videoPlayer = videoView.getVideoPlayer();
                if (videoPlayer != null) {
                    int currentPosition = videoPlayer.getCurrentPosition();
                    // A duration of 0 is read again on every tick until the player reports a
                    // nonzero one.
                    if (duration == 0) {
                        duration = videoPlayer.getDuration();
                    }
                    if (autoPlayState == -1) {
                        updateAutoPlayState(videoPlayer);
                    }
                    if (eventData == null) {
                        eventData = VideoUtils.createEventData(76100);
                    }
                    eventData.arg1 = currentPosition;
                    eventData.arg2 = duration;
                    eventData.arg3 = videoPlayer.getBytesLoaded();
                    if (videoView != null) {
                        videoView.onData(eventData);
                    }
                    // scheduleUpdate runs before the preview check and the skip hint, and all
                    // three use the same position snapshot.
                    scheduleUpdate(currentPosition, duration, videoPlayer);
                    checkPreviewEnd(currentPosition, videoPlayer);
                    showSkipHint(videoPlayer, currentPosition, duration, videoView);
                }
                // tick again after one second
                sendEmptyMessageDelayed(message.what, 1000L);
            }
        } else {
            // A running tick with a null message or view falls through here without reposting, so
            // the loop stops until start() is called again.
            if (paused) {
                removeMessages(4097);
            }
        }
    }

    /**
     * With ability 31 and a nonzero preview limit, passing that limit jumps to the data's
     * duration. With a limit of 60000, position 60500 seeks to getDuration().
     */
    private void checkPreviewEnd(int currentPosition, VideoPlayer videoPlayer) {
        if (videoView != null && videoPlayer != null && videoView.hasAbility(31)) {
            CardVideoData cardVideoData = videoPlayer.getVideoData();
            if (cardVideoData != null && cardVideoData.getPreviewLimit() != 0) {
                if (currentPosition > cardVideoData.getPreviewLimit()) {
                    videoPlayer.seekTo(cardVideoData.getDuration());
                }
            }
        }
    }

    protected void updateAutoPlayState(VideoPlayer videoPlayer) {
        if (videoPlayer != null) {
            CardVideoData videoData = videoPlayer.getVideoData();
            if (videoData != null) {
                // Read once; the data's isPlaying value decides whether scheduleUpdate does
                // anything from then on.
                autoPlayState = videoData.isPlaying() ? 1 : 0;
            }
        }
    }

    protected void scheduleUpdate(int currentPosition, int duration, VideoPlayer videoPlayer) {
        //只有playing的状态才需要发消息进行进度刷新，同时对播放的时间计数
        if (autoPlayState == 1) {
            // One increment per tick, so with the one-second repost the count approximates seconds
            // played.
            playSeconds++;
            if (scheduler == null) {
                scheduler = WorkHandlers.getVideoProgressHandler();
            }
            // A null executor skips the background update, but counting and reporting still
            // happen.
            if (scheduler != null) {
                updateTask = new UpdateTask(this, currentPosition, duration);
                scheduler.execute(updateTask);
            }
            if (!reported) {
                int playMode = videoPlayer.getPlayMode();
                // The report fires only for play modes 2 and 4, once the position passes 5000 ms:
                // mode 2 at 5200 ms sends it, while 4800 ms waits.
                if (playMode == 2
                        || playMode == 4) {
                    if (currentPosition > 5000) {
                        reported = true;
                        dispatchProgressEvent(videoPlayer);
                    }
                }
            }
        }
    }

    protected void dispatchProgressEvent(VideoPlayer videoPlayer) {
        // videoView is dereferenced without a check; calls from handleMessage have already checked
        // it.
        VideoActionHandler videoEventListener = videoView.getVideoEventListener();
        if (videoEventListener != null) {
            CardVideoData videoData = videoPlayer.getVideoData();
            CardVideoActionHandler videoAction = videoEventListener.getVideoAction(
                    11719);
            videoAction.setVideoData(videoData);
            videoEventListener.handleEvent(videoView, null, videoAction);
        }
    }

    @Override
    public void pause() {
        // Resetting the duration forces a fresh read on the first tick after the next start().
        duration = 0;
        CardLog.logErrorIfEnabled("CardVideoPlayer", "pause  ", "CardVideoProgressUpdater");
        paused = true;
        if (videoView != null && videoView.hasAbility(30)) {
            VideoUtils.resetStatics();
        }
    }

    @Override
    public void stop() {
        duration = 0;
        CardLog.logErrorIfEnabled("CardVideoPlayer", "stop  ", "CardVideoProgressUpdater");
        paused = true;
        playSeconds = 0;
        // Only the most recent task is cancelled; tasks queued earlier may still run.
        if (updateTask != null) {
            updateTask.cancel(true);
        }
        if (videoView != null && videoView.hasAbility(30)) {
            VideoUtils.resetStatics();
        }
    }

    @Override
    public void start() {
        duration = 0;
        CardLog.logErrorIfEnabled("CardVideoPlayer", "start  ", "CardVideoProgressUpdater");
        // Removing pending ticks before posting keeps a repeated start() from running two loops at
        // once.
        removeMessages(4097);
        paused = false;
        sendEmptyMessage(4097);
        if (videoView != null && videoView.hasAbility(30)) {
            // getView() must be non-null whenever ability 30 is granted.
            VideoUtils.bindStatics(videoView.getView().getContext());
        }
    }

    protected CardVideoPlayerView getVideoView() {
        return videoView;
    }

    @Override
    public int getInterval() {
        // For example, 42 counted ticks give 42000.
        return playSeconds * 1000;
    }

    protected boolean showSkipHint(VideoPlayer currentPlayer, int currentPosition, int pidDuration, VideoDataCallback callback) {
        // Fires on a tick where 2000 < duration - position < 3000 ms: with a duration of 60000 at
        // position 57500, 2500 ms remain and event 76116 is sent with the window mode ordinal in
        // arg1. Returns true only in that case.
        if (currentPlayer.isPlaying()) {
            int last = pidDuration - currentPosition;
            if (last > 2000 && last < 3000) {
                CardVideoEventAction skipAction = VideoUtils.createEventData(76116);
                skipAction.arg1 = videoView.getVideoWindowMode().ordinal();
                callback.onData(skipAction);
                return true;
            }
        }
        return false;
    }

    /**
     * Runs on the video progress executor to post event 11714, and holds its updater only weakly
     * so that queued tasks don't keep it reachable.
     */
    protected static class UpdateTask implements Runnable {

        private int position = -1;
        private int duration = 0;
        private boolean cancelled;
        private WeakReference<CardProgressUpdater> ownerRef;

        public UpdateTask(CardProgressUpdater owner, int position, int duration) {
            this.ownerRef = new WeakReference<>(owner);
            this.position = position;
            this.duration = duration;
        }

        public void cancel(boolean flag) {
            // The flag is checked only when run() starts; a task already past that check
            // completes.
            cancelled = flag;
        }

        @Override
        public void run() {
            // A missing owner, view, listener, player or video data drops the event with no error.
            if (!cancelled && ownerRef != null) {
                CardProgressUpdater owner = ownerRef.get();
                if (owner != null) {
                    CardVideoPlayerView videoView = owner.getVideoView();
                    if (videoView != null) {
                        VideoActionHandler videoEventListener = videoView.getVideoEventListener();
                        if (videoEventListener != null) {
                            VideoPlayer player = videoView.getVideoPlayer();
                            if (player != null) {
                                CardVideoData videoData = player.getVideoData();
                                if (videoData != null) {
                                    CardVideoActionHandler eventData = videoEventListener.getVideoAction(
                                            11714);
                                    eventData.setVideoData(videoData);
                                    // arg2 carries the position and arg1 the duration, the reverse
                                    // of the 76100 tick event.
                                    eventData.arg2 = position;
                                    eventData.arg1 = duration;
                                    videoEventListener.handleEvent(videoView, null, eventData);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
