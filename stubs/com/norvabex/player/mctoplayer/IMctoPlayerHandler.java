package com.norvabex.player.mctoplayer;

/**
 * Stand-in for the native player engine's callback interface (its SDK can't be had here): the
 * callbacks the engine makes to the app's handler, which PumaPlayer forwards.
 */
public interface IMctoPlayerHandler {
    void OnSeekSuccess(long new_pos);

    void OnError(MctoPlayerError error_code);

    void OnWaiting(boolean waiting);

    void OnPlayerStateChanged(int player_state);

    void OnVideoRenderAreaChanged(int width, int height, int x, int y);

    void OnBitStreamChanging(int old_bit_stream, int new_bit_stream, int rate);

    void OnBitStreamChanged(int bit_stream, int property_available);

    void OnTrialWatching(int trial_watching_type, long trial_watching_end_time, long current_time, String watching_text);

    void OnShowSubtitle(String srt);

    void OnStart();

    void OnSendPingback(int type, int value);

    void OnAdCallback(int type, String message);

    void OnLiveStreamCallback(int code, String url);

    void OnAudioTrackChanging(MctoPlayerAudioTrackLanguage old_audio_track, MctoPlayerAudioTrackLanguage new_audio_track, int rate);

    void OnAudioTrackChanged(MctoPlayerAudioTrackLanguage old_audio_track, MctoPlayerAudioTrackLanguage new_audio_track);

    void OnAdPrepared();

    void OnPrepared();

    void OnSubtitleLanguageChanged(int language);

    void OnMctoPlayerCallback(int type, String Json);

    void OnGotAudioData(int content_type, byte[] data, int size, double sample_ts, double sample_dur);

    void OnSnapShot(byte[] data, int width, int height, int code);
}
