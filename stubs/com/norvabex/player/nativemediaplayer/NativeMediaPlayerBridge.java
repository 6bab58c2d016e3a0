package com.norvabex.player.nativemediaplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.norvabex.player.mctoplayer.IMctoPlayerHandler;
import com.norvabex.player.mctoplayer.MctoPlayerAppInfo;
import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage;
import com.norvabex.player.mctoplayer.MctoPlayerError;
import com.norvabex.player.mctoplayer.MctoPlayerMovieParams;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;
import com.norvabex.player.mctoplayer.MctoPlayerVideoInfo;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.net.Hosts;

import java.net.URL;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the JNI bridge of the native player engine (libmcto_media_player), which can't be
 * had here: a small engine of its own over android.media.MediaPlayer, on the main thread.
 * A movie plays from its filename, a URL reached through the app's host setting
 * (org.velreren.net.Hosts); vrs_vd_data may list its bit streams as a JSON object
 * {"bit stream": "url", ...}, and SwitchBitStream moves to another one at the same position.
 * States (the low 16 bits of OnPlayerStateChanged and GetState): 0x1 idle, 0x4 preparing,
 * 0x8 prepared, 0x10 playing, 0x20 dead (error), 0x40 paused, 0x80 ended, with GetEndStateReason
 * 0 completed, 1 stopped. Ads, subtitles, other audio tracks, P2P and picture settings are not
 * modelled.
 */
public class NativeMediaPlayerBridge {
    static final int IDLE = 0x1;
    static final int PREPARING = 0x4;
    static final int PREPARED = 0x8;
    static final int PLAYING = 0x10;
    static final int DEAD = 0x20;
    static final int PAUSED = 0x40;
    static final int ENDED = 0x80;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final MctoPlayerAudioTrackLanguage audioTrack = new MctoPlayerAudioTrackLanguage();
    private final Map<Integer, String> streams = new TreeMap<>();
    private IMctoPlayerHandler handler;
    private Context context;
    private MediaPlayer player;
    private MctoPlayerMovieParams movie;
    private MctoPlayerMovieParams nextMovie;
    private MctoPlayerError error;
    private String url;
    private long startAt;
    private int state = IDLE;
    private int bitStream;
    private int switchingTo;
    private int endReason;
    private int scale;
    private boolean playWhenPrepared;
    private boolean started;
    private boolean waiting;
    private boolean asleepPlaying;
    private float volumeLeft = 1f;
    private float volumeRight = 1f;
    private boolean mute;

    public NativeMediaPlayerBridge(long native_media_player) {
    }

    public boolean IsCalledInPlayerThread() {
        return false;
    }

    public boolean Initialize(MctoPlayerAppInfo info, Context ctx) {
        handler = info.handler;
        context = ctx;
        return handler != null && ctx != null;
    }

    public void Release() {
        close();
        nextMovie = null;
        setState(IDLE);
        handler = null;
    }

    public void PrepareMovie(MctoPlayerMovieParams params) {
        movie = params;
        streams.clear();
        bitStream = 0;
        if (params.vrs_vd_data != null && !params.vrs_vd_data.isEmpty()) {
            try {
                JSONObject list = new JSONObject(params.vrs_vd_data);
                for (Iterator<String> it = list.keys(); it.hasNext(); ) {
                    String key = it.next();
                    streams.put(Integer.parseInt(key), list.getString(key));
                }
            } catch (JSONException | NumberFormatException e) {
                streams.clear();
            }
        }
        String file = params.filename;
        for (Map.Entry<Integer, String> stream : streams.entrySet()) {
            if (file == null || file.isEmpty() || stream.getValue().equals(file)) {
                bitStream = stream.getKey();
                file = stream.getValue();
                break;
            }
        }
        started = false;
        playWhenPrepared = false;
        open(file, params.start_time);
    }

    public void SetNextMovie(MctoPlayerMovieParams params) {
        nextMovie = params;
    }

    public void Start() {
        if (state == PREPARED || state == PAUSED) {
            play();
        } else if (state == PREPARING) {
            playWhenPrepared = true;
        }
    }

    public void Pause() {
        if (state == PLAYING) {
            player.pause();
            setState(PAUSED);
        } else if (state == PREPARING) {
            playWhenPrepared = false;
        }
    }

    public void Resume() {
        Start();
    }

    public void Stop() {
        if (player != null) {
            close();
            end(1);
        }
    }

    public void Retry() {
        if (url != null) {
            boolean play = state == PLAYING || playWhenPrepared || state == DEAD;
            open(url, position());
            playWhenPrepared = play;
        }
    }

    public void SeekTo(long time) {
        if (state == PREPARED || state == PLAYING || state == PAUSED) {
            player.seekTo((int) time);
        } else {
            startAt = time;
        }
    }

    public long GetDuration() {
        return isPrepared() ? player.getDuration() : 0;
    }

    public long GetTime() {
        return position();
    }

    public int GetBufferLength() {
        return 0;
    }

    public boolean GetWaiting() {
        return waiting;
    }

    public int GetState() {
        return state;
    }

    public int GetEndStateReason() {
        return endReason;
    }

    public MctoPlayerError GetErrorCode() {
        return error;
    }

    public MctoPlayerVideoInfo GetVideoInfo() {
        return new MctoPlayerVideoInfo();
    }

    public String GetMovieJSON() {
        JSONObject json = new JSONObject();
        if (movie != null) {
            try {
                json.put("tvid", movie.tvid).put("vid", movie.vid).put("filename", url).put("bit_stream", bitStream);
            } catch (JSONException ignored) {
                // plain values
            }
        }
        return json.toString();
    }

    public MctoPlayerAudioTrackLanguage[] GetAudioTracks() {
        return new MctoPlayerAudioTrackLanguage[]{audioTrack};
    }

    public MctoPlayerAudioTrackLanguage GetCurrentAudioTrack() {
        return audioTrack;
    }

    public void SwitchAudioStream(MctoPlayerAudioTrackLanguage audio_track_language) {
        // one audio track only
    }

    public int[] GetBitStreams(MctoPlayerAudioTrackLanguage audio_track_language) {
        int[] result = new int[streams.size()];
        int i = 0;
        for (int stream : streams.keySet()) {
            result[i++] = stream;
        }
        return result;
    }

    public int GetCurrentBitStream() {
        return bitStream;
    }

    public void SwitchBitStream(int bit_stream) {
        String target = streams.get(bit_stream);
        if (target == null || bit_stream == bitStream || url == null) {
            return;
        }
        int old = bitStream;
        boolean play = state == PLAYING || playWhenPrepared;
        switchingTo = bit_stream;
        long at = position();
        if (handler != null) {
            handler.OnBitStreamChanging(old, bit_stream, 0);
        }
        open(target, at);
        playWhenPrepared = play;
    }

    public void StartAdaptiveBitStream(int bit_stream, int type) {
        // adaptive streaming is not modelled
    }

    public void SetMute(boolean mute) {
        this.mute = mute;
        applyVolume();
    }

    public void SetVolume(int left, int right) {
        volumeLeft = left / 100f;
        volumeRight = right / 100f;
        applyVolume();
    }

    public void Sleep() {
        asleepPlaying = state == PLAYING;
        Pause();
    }

    public void Wakeup() {
        if (asleepPlaying) {
            asleepPlaying = false;
            Start();
        }
    }

    public void PauseLoad() {
        // loading is the MediaPlayer's own
    }

    public void ResumeLoad() {
        // loading is the MediaPlayer's own
    }

    public void Login(MctoPlayerUserInfo info) {
        // paid content is not modelled
    }

    public void Logout() {
        // paid content is not modelled
    }

    public void SkipTitleAndTail(boolean skip_title, boolean skip_tail) {
        // movies carry no title and tail marks here
    }

    public void Zoom(int zoom) {
        scale = zoom;
    }

    public int GetVideoScale() {
        return scale;
    }

    public void SetVideoScale(int screen_scale) {
        scale = screen_scale;
    }

    public void SetVideoRect(int x, int y, int width, int height) {
        // the picture fills the surface it is given
    }

    public int SetEnhance(boolean enable_setting, int type, int value) {
        return 0;
    }

    public void SetEnhanceParam(int screen_type) {
        // picture enhancement is not modelled
    }

    public int[] GetSubtitleLanguages() {
        return new int[0];
    }

    public int GetCurrentSubtitleLanguage() {
        return 0;
    }

    public void SwitchSubtitle(int subtitle_language) {
        // no subtitles
    }

    public void SnapShot() {
        post(new Runnable() {
            @Override
            public void run() {
                if (handler != null) {
                    handler.OnSnapShot(null, 0, 0, -1);
                }
            }
        });
    }

    public int GetADCountDown() {
        return 0;
    }

    public String InvokeAdCommand(int command, String param) {
        return "";
    }

    public String InvokeMctoPlayerCommand(int command, String param) {
        return "";
    }

    /** Called by MediaCodecPlayer with the surface to draw on (null: none). */
    void showOn(Object window) {
        if (player == null) {
            return;
        }
        try {
            if (window instanceof SurfaceHolder) {
                player.setDisplay((SurfaceHolder) window);
            } else {
                player.setSurface(window instanceof Surface ? (Surface) window : null);
            }
        } catch (RuntimeException e) {
            // a surface already released: drawn nowhere
        }
    }

    private boolean isPrepared() {
        return state == PREPARED || state == PLAYING || state == PAUSED;
    }

    private long position() {
        return isPrepared() ? player.getCurrentPosition() : startAt;
    }

    private void open(String file, long startTime) {
        close();
        url = file;
        startAt = startTime;
        error = null;
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mp != player) {
                    return;
                }
                setState(PREPARED);
                applyVolume();
                if (startAt > 0) {
                    mp.seekTo((int) startAt);
                }
                if (switchingTo != 0) {
                    bitStream = switchingTo;
                    switchingTo = 0;
                    if (handler != null) {
                        handler.OnBitStreamChanged(bitStream, 1);
                    }
                } else if (handler != null) {
                    handler.OnPrepared();
                }
                if (playWhenPrepared) {
                    play();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp == player && state != DEAD) {
                    end(0);
                    if (nextMovie != null) {
                        MctoPlayerMovieParams next = nextMovie;
                        nextMovie = null;
                        PrepareMovie(next);
                        Start();
                    }
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mp == player) {
                    fail(what, String.valueOf(extra));
                }
                return true;
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (mp == player && (what == MediaPlayer.MEDIA_INFO_BUFFERING_START || what == MediaPlayer.MEDIA_INFO_BUFFERING_END)) {
                    waiting = what == MediaPlayer.MEDIA_INFO_BUFFERING_START;
                    if (handler != null) {
                        handler.OnWaiting(waiting);
                    }
                }
                return false;
            }
        });
        player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (mp == player && handler != null) {
                    handler.OnSeekSuccess(mp.getCurrentPosition());
                }
            }
        });
        MediaCodecPlayer.attach(this);
        setState(PREPARING);
        try {
            URL named = new URL(file);
            String address = Hosts.getAddress();
            Map<String, String> headers = Collections.emptyMap();
            if (!address.isEmpty()) {
                headers = Collections.singletonMap("X-Forwarded-Host", named.getAuthority());
                named = new URL("http://" + address + named.getFile());
            }
            player.setDataSource(context, Uri.parse(named.toString()), headers);
            player.prepareAsync();
        } catch (Exception e) {
            final String details = String.valueOf(e.getMessage());
            post(new Runnable() {
                @Override
                public void run() {
                    fail(MediaPlayer.MEDIA_ERROR_UNKNOWN, details);
                }
            });
        }
    }

    private void play() {
        playWhenPrepared = false;
        player.start();
        setState(PLAYING);
        if (!started) {
            started = true;
            if (handler != null) {
                handler.OnStart();
            }
        }
    }

    private void close() {
        if (player != null) {
            MediaCodecPlayer.detach(this);
            player.release();
            player = null;
        }
    }

    private void end(int reason) {
        endReason = reason;
        setState(ENDED);
    }

    private void fail(int what, String details) {
        if (state == DEAD) {
            return;
        }
        error = new MctoPlayerError();
        error.code = what;
        error.details = details;
        switchingTo = 0;
        setState(DEAD);
        if (handler != null) {
            handler.OnError(error);
        }
    }

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            if (handler != null) {
                handler.OnPlayerStateChanged(newState);
            }
        }
    }

    private void applyVolume() {
        if (isPrepared()) {
            player.setVolume(mute ? 0 : volumeLeft, mute ? 0 : volumeRight);
        }
    }

    private void post(Runnable runnable) {
        main.post(runnable);
    }
}
