/*
 * Each instance wraps its own PumaPlayer engine, and a static field holds whichever instance last
 * started, so starting one video stops the other. play resets the per-video state, builds the
 * movie parameters and starts the engine. The engine then reports back through the
 * IMctoPlayerHandler methods, which update prepared, state and the trial fields and forward events
 * to the current view through send. Position, duration and buffer queries return 0 until
 * OnPrepared has fired. The SurfaceView's holder callbacks attach and detach the engine's output
 * window.
 */
package org.velreren.basecard.common.video.player;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.norvabex.player.mctoplayer.IMctoPlayerHandler;
import com.norvabex.player.mctoplayer.MctoPlayerAppInfo;
import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage;
import com.norvabex.player.mctoplayer.MctoPlayerError;
import com.norvabex.player.mctoplayer.MctoPlayerMovieParams;
import com.norvabex.player.mctoplayer.PumaPlayer;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecard.common.video.CardVideoError;
import org.velreren.basecard.common.video.VideoStateListener;
import org.velreren.basecard.common.video.data.CardVideoData;
import org.velreren.basecard.common.video.data.CardVideoEventAction;
import org.velreren.basecard.common.video.data.CardVideoOrientation;
import org.velreren.basecard.common.video.data.VideoRates;
import org.velreren.basecard.common.video.helper.VideoUtils;
import org.velreren.basecard.common.video.player.api.PlaybackInterceptor;
import org.velreren.basecard.common.video.player.api.VideoPlayer;
import org.velreren.basecard.common.video.view.contract.CardVideoPlayerView;

/**
 * The card video player over the native engine's PumaPlayer: plays a card video's rates (their
 * URLs are the engine's bit streams), shows its picture in a SurfaceView and turns the engine's
 * callbacks into the events the card video view and its layers take (769 started, 7610 paused,
 * 7611 playing again, 7612/7613 buffering, 7615 stopped, 7619 completed, 7620/7621 rate change,
 * 76101 error). setSpeed resumes and setVolume pauses, whatever reason code they carry. A paid
 * video is a charged movie to the engine; whether it plays as a trial, and up to when, is what the
 * engine reports (OnTrialWatching).
 */
public class PumaVideoPlayer implements VideoPlayer, PlaybackInterceptor, IMctoPlayerHandler, SurfaceHolder.Callback {
    // engine states, the low 16 bits of OnPlayerStateChanged
    private static final int STATE_PLAYING = 0x0010;
    private static final int STATE_PAUSED = 0x0040;
    private static final int STATE_ENDED = 0x0080;

    /** The player that plays now, until it is stopped. */
    private static PumaVideoPlayer playing;

    /**
     * One engine per player object, initialized in the constructor with this object as its
     * callback handler.
     */
    private final PumaPlayer puma = new PumaPlayer();
    private final SurfaceView surface;
    private CardVideoData data;
    private CardVideoPlayerView view;
    private boolean prepared;
    /**
     * The engine state masked to its low 16 bits; it is 0 after play until the first state
     * callback.
     */
    private int state;
    /**
     * Written by the trial reports; play resets it to 0, and because isTrial and isPreviewing
     * check it first, trialEnd and trialAt left over from an earlier video do not count.
     */
    private int trialType;
    private long trialEnd;
    private long trialAt;

    public PumaVideoPlayer(Context context) {
        MctoPlayerAppInfo info = new MctoPlayerAppInfo();
        // The engine's callbacks are addressed to this object through the info passed to
        // Initialize.
        info.handler = this;
        puma.Initialize(info, context);
        surface = new SurfaceView(context);
        // The holder callbacks give the engine a window when the surface exists and take it away
        // when the surface is destroyed.
        surface.getHolder().addCallback(this);
    }

    /** The view the picture is drawn on. */
    public View getView() {
        return surface;
    }

    /**
     * Plays data's current rate from the start, reporting to view; the video that played stops.
     */
    public void play(CardVideoData data, CardVideoPlayerView view) {
        // Only another instance is stopped; replaying on the same player goes straight to
        // preparing the new movie.
        if (playing != null && playing != this) {
            playing.stop();
        }
        this.data = data;
        this.view = view;
        // Reset so that queries return 0 and isPlaying is false until the engine reports on the
        // new movie.
        prepared = false;
        state = 0;
        trialType = 0;
        MctoPlayerMovieParams movie = new MctoPlayerMovieParams();
        movie.tvid = data.getAlbumId();
        movie.vid = data.getVid();
        movie.is_charge = data.isVip();
        VideoRates rates = data.getVideoRate();
        // Without rates the movie is prepared with no bit-stream map and no filename.
        if (rates != null && rates.getAvailableVideoRates() != null) {
            JSONObject streams = new JSONObject();
            try {
                for (VideoRates.VideoRate rate : rates.getAvailableVideoRates()) {
                    // Keys are the rate numbers as strings, so rates 4 and 8 give {"4": url4, "8":
                    // url8}; a repeated rate keeps the last URL put.
                    streams.put(String.valueOf(rate.rate), rate.url);
                }
            } catch (JSONException ignored) {
                // plain values
            }
            movie.vrs_vd_data = streams.toString();
            VideoRates.VideoRate current = rates.getCurrentVideoRateData();
            // A missing current rate leaves filename null.
            movie.filename = current != null ? current.url : null;
        }
        puma.PrepareMovie(movie);
        puma.Start();
        // Recorded after Start, so the stop at the top of the next play call reaches this
        // instance.
        playing = this;
    }

    /** Whether this player's video is the one that plays now (not ended). */
    public boolean isPlayingNow() {
        // An ended video stays in playing until stop, so the state check is needed to exclude it.
        return playing == this && state != STATE_ENDED;
    }

    /** Whether a card video plays full screen now. */
    public static boolean isPlayingFullScreen() {
        // Read once into a local, so the null check and the call use the same instance even if
        // playing changes in between.
        PumaVideoPlayer player = playing;
        return player != null && player.isFullScreen();
    }

    /** Moves the playing video to another of its rates. */
    public void switchRate(VideoRates.VideoRate rate) {
        // Only asks the engine; the cached current rate changes when OnBitStreamChanged arrives.
        puma.SwitchBitStream(rate.rate);
    }

    /** Whether playback is paused (and resumes with setSpeed). */
    public boolean isPaused() {
        return state == STATE_PAUSED;
    }

    /** Stops playback; the view hides the video. */
    public void stop() {
        puma.Stop();
        if (playing == this) {
            // Clears the static field only when it points here, so stopping an older player does
            // not lose track of the current one.
            playing = null;
        }
    }

    private void send(int what, int arg1, Object obj) {
        // Events that arrive before the first play, while view is still null, are dropped.
        if (view != null) {
            CardVideoEventAction event = VideoUtils.createEventData(what);
            event.arg1 = arg1;
            event.obj = obj;
            view.onData(event);
        }
    }

    @Override
    public CardVideoData getVideoData() {
        return data;
    }

    @Override
    public int getPlayMode() {
        return 0;
    }

    @Override
    public void setSpeed(int speed) {
        puma.Resume();
    }

    @Override
    public void setVolume(int volume) {
        puma.Pause();
    }

    @Override
    public int getCurrentPosition() {
        // Engine time is cast to int; before OnPrepared the position is 0.
        return prepared ? (int) puma.GetTime() : 0;
    }

    @Override
    public int getDuration() {
        return prepared ? (int) puma.GetDuration() : 0;
    }

    @Override
    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    @Override
    public void seekTo(int ms) {
        puma.SeekTo(ms);
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public boolean isFullScreen() {
        // Full screen means the view's window mode is landscape; with no view it is false.
        return view != null && view.getVideoWindowMode() == CardVideoOrientation.LANDSCAPE;
    }

    @Override
    public boolean isAdPlaying() {
        return false;
    }

    @Override
    public boolean isLive() {
        return data != null && data.isLive();
    }

    @Override
    public long getBytesLoaded() {
        return prepared ? puma.GetBufferLength() : 0;
    }

    /**
     * The video's rates, the one the engine plays marked as playing.
     */
    @Override
    public VideoRates getCodeRateInfo() {
        VideoRates rates = data == null ? null : data.getVideoRate();
        if (rates != null && prepared && rates.getAvailableVideoRates() != null) {
            // This local hides the static field of the same name; here it holds the engine's
            // current bit stream id.
            int playing = puma.GetCurrentBitStream();
            for (VideoRates.VideoRate rate : rates.getAvailableVideoRates()) {
                // Every rate is set, which clears the flag on the others, so only those matching
                // the engine's stream read as playing.
                rate.isPlayingRate = rate.rate == playing;
            }
        }
        return rates;
    }

    /** The engine plays the movie as a trial. */
    @Override
    public boolean isTrial() {
        return trialType != 0;
    }

    /** The trial's free part is playing: the engine's last report was before its end. */
    @Override
    public boolean isPreviewing() {
        // With trialEnd 600 and trialAt 450 the free part is playing; once trialAt reaches 600 it
        // is not.
        return trialType != 0 && trialAt < trialEnd;
    }

    @Override
    public PlaybackInterceptor getPlaybackInterceptor() {
        return this;
    }

    @Override
    public void setVideoSize(int heightPixel, int widthPixel, CardVideoOrientation orientation) {
        // The interface passes height first, while SetVideoRect takes width before height, so the
        // two are swapped here.
        puma.SetVideoRect(0, 0, widthPixel, heightPixel);
    }

    @Override
    public void setMuted(boolean mute) {
        puma.SetMute(mute);
    }

    // PlaybackInterceptor: window mode changes are let through

    @Override
    public boolean intercept(VideoPlayer player, CardVideoOrientation action, CardVideoOrientation result) {
        // Returning false lets every window mode change go ahead.
        return false;
    }

    @Override
    public VideoStateListener getStateListener() {
        return null;
    }

    // SurfaceHolder.Callback

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // From here on the engine draws into this holder's surface.
        puma.SetWindow(holder, 2);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detaches the window so the engine no longer draws into a destroyed surface.
        puma.SetWindow(null, 1);
    }

    // IMctoPlayerHandler

    @Override
    public void OnPrepared() {
        // From now on getCurrentPosition, getDuration, getBytesLoaded and getCodeRateInfo query
        // the engine.
        prepared = true;
    }

    @Override
    public void OnStart() {
        send(769, 0, null);
    }

    @Override
    public void OnPlayerStateChanged(int player_state) {
        // The previous state is kept so that resuming from a pause can be told apart from reaching
        // the playing state for the first time.
        int previous = state;
        state = 0xffff & player_state;
        // Reaching the playing state from anything but paused, such as the first start, sends no
        // event here.
        if (state == STATE_PLAYING && previous == STATE_PAUSED) {
            send(7611, 0, null);
        } else if (state == STATE_PAUSED) {
            send(7610, 0, null);
        } else if (state == STATE_ENDED) {
            // An end reason of 0 is reported as completed and any other reason as stopped.
            send(puma.GetEndStateReason() == 0 ? 7619 : 7615, 0, null);
        }
    }

    @Override
    public void OnWaiting(boolean waiting) {
        // true marks the start of buffering and false its end.
        send(waiting ? 7612 : 7613, 0, null);
    }

    @Override
    public void OnError(MctoPlayerError error_code) {
        CardVideoError error = new CardVideoError();
        error.errorCode = error_code.code;
        error.serverCode = error_code.details;
        // The engine's code and details go into the error object carried as the event's obj.
        send(76101, 0, error);
    }

    @Override
    public void OnBitStreamChanging(int old_bit_stream, int new_bit_stream, int rate) {
        // The rates are sent unchanged; the current rate is only updated when OnBitStreamChanged
        // arrives.
        send(7620, 0, data == null ? null : data.getVideoRate());
    }

    @Override
    public void OnBitStreamChanged(int bit_stream, int property_available) {
        VideoRates rates = data == null ? null : data.getVideoRate();
        if (rates != null) {
            // The engine's new stream becomes the current rate and the pending one is cleared;
            // getCodeRateInfo then sets isPlayingRate again.
            rates.setCurrentVideoRateData(rates.getVideoRateData(bit_stream));
            rates.setPendingVideoRateData(null);
            getCodeRateInfo();
        }
        // This event carries arg1 1, while every other event sent here carries 0.
        send(7621, 1, null);
    }

    /**
     * OnSeekSuccess and the engine callbacks below it do nothing, so a finished seek sends no
     * event.
     */
    @Override
    public void OnSeekSuccess(long new_pos) {
    }

    @Override
    public void OnVideoRenderAreaChanged(int width, int height, int x, int y) {
    }

    @Override
    public void OnTrialWatching(int trial_watching_type, long trial_watching_end_time, long current_time, String watching_text) {
        // Each report overwrites the one before; watching_text is not kept.
        trialType = trial_watching_type;
        trialEnd = trial_watching_end_time;
        trialAt = current_time;
    }

    @Override
    public void OnShowSubtitle(String srt) {
    }

    @Override
    public void OnSendPingback(int type, int value) {
    }

    @Override
    public void OnAdCallback(int type, String message) {
    }

    @Override
    public void OnLiveStreamCallback(int code, String url) {
    }

    @Override
    public void OnAudioTrackChanging(MctoPlayerAudioTrackLanguage old_audio_track, MctoPlayerAudioTrackLanguage new_audio_track, int rate) {
    }

    @Override
    public void OnAudioTrackChanged(MctoPlayerAudioTrackLanguage old_audio_track, MctoPlayerAudioTrackLanguage new_audio_track) {
    }

    @Override
    public void OnAdPrepared() {
    }

    @Override
    public void OnSubtitleLanguageChanged(int language) {
    }

    @Override
    public void OnMctoPlayerCallback(int type, String Json) {
    }

    @Override
    public void OnGotAudioData(int content_type, byte[] data, int size, double sample_ts, double sample_dur) {
    }

    @Override
    public void OnSnapShot(byte[] data, int width, int height, int code) {
    }
}
