/*
 * Declares the operations of a controllable media player: setup and teardown, loading and moving
 * through a movie, status queries, and choice of audio track, bit stream, subtitle and display.
 * Besides the typed methods, two generic command methods take an integer code and a string
 * parameter and return a string, which reaches features with no method of their own.
 */
package com.norvabex.player.mctoplayer;

import android.content.Context;

public interface IMctoPlayer {
	boolean Initialize(MctoPlayerAppInfo info, Context context);

	void Release();

	void PrepareMovie(MctoPlayerMovieParams params);

	void SetWindow(Object window, int surface_type);

	void SetNextMovie(MctoPlayerMovieParams params);

	long GetDuration();

	long GetTime();

	void SeekTo(long time);

	void SkipTitleAndTail(boolean skip_title, boolean skip_tail);

	void Start();

	void Stop();

	void Pause();

	void Resume();

	int GetBufferLength();

	boolean GetWaiting();

	int GetState();

	int GetEndStateReason();

	MctoPlayerError GetErrorCode();

	void Retry();

	void SetMute(boolean mute);

	void SetVolume(int left, int right);

	void Login(MctoPlayerUserInfo info);

	void Logout();

	void Zoom(int zoom);

	void Sleep();

	void Wakeup();

	/**
	 * Commands are picked by integer code; in PumaPlayer, codes 2003 and 2008 carry JSON text as
	 * the parameter.
	 */
	String InvokeMctoPlayerCommand(int command, String param);

	String InvokeAdCommand(int command, String param);

	MctoPlayerVideoInfo GetVideoInfo();

	MctoPlayerAudioTrackLanguage[] GetAudioTracks();

	MctoPlayerAudioTrackLanguage GetCurrentAudioTrack();

	void SwitchAudioStream(MctoPlayerAudioTrackLanguage audio_track_language);

	/**
	 * Bit streams are looked up per audio track, so the list can differ for each track passed in.
	 */
	int[] GetBitStreams(MctoPlayerAudioTrackLanguage audio_track_language);

	int GetCurrentBitStream();

	void SwitchBitStream(int bit_stream);

	void StartAdaptiveBitStream(int bit_stream, int type);

	int[] GetSubtitleLanguages();

	void SwitchSubtitle(int subtitle_language);

	void SnapShot();

	int GetADCountDown();

	long GetNativePlayerID();

	String GetMovieJSON();

	void SetVideoRect(int x, int y, int width, int height);

	void PauseLoad();

	void ResumeLoad();

	int GetVideoScale();

	void SetVideoScale(int screen_scale);

	int SetEnhance(boolean enable_setting, int type, int value);

	public void SetEnhanceParam(int screen_type);

	int GetCurrentSubtitleLanguage();
}
