/*
 * Wraps a native media player so that all player events pass through this object before they reach
 * the caller's own handler. On most non-TV platforms it also drives a motion sensor for panoramic
 * video. Initialize puts this object in place of the caller's handler and keeps the original. Each
 * native callback then forwards to that handler, but only while it is set. OnPrepared starts the
 * sensor for panoramic content, and an ended or dead state or Release stops it. Sensor readings go
 * back to the native player as JSON through command 2003.
 */
package com.norvabex.player.mctoplayer;

import android.content.Context;
import android.util.Log;

import com.norvabex.player.nativemediaplayer.NativeMediaPlayer;
import com.norvabex.player.nativemediaplayer.NativeMediaPlayerBridge;
import com.norvabex.player.nativemediaplayer.TVWhiteList;
import com.norvabex.player.nativemediaplayer.sensor.ISensorDataListener;
import com.norvabex.player.nativemediaplayer.sensor.Sensor;
import com.norvabex.player.nativemediaplayer.sensor.SensorData;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class PumaPlayer extends NativeMediaPlayer implements IMctoPlayerHandler, ISensorDataListener{

	/**
	 * The caller's real listener. It is null before Initialize and after Release, and in those
	 * windows every callback is dropped.
	 */
	private IMctoPlayerHandler	handler	= null;
	/**
	 * Set only on platforms other than 3 and 8, so every sensor call checks for null first.
	 */
	private Sensor mSensor = null;

	/**
	 * Matched against the low 16 bits of a reported state, not the full value.
	 */
	private static final int MCTO_PLAYER_DEAD = 0x0020;

	public PumaPlayer() {
		try {
			native_player_valid = false;
			// TV-type platforms (3 or 9, or 8 with TVG type 2) may build this player only when the
			// whitelist flag allows it; otherwise construction fails.
			if ((platform == 3 || platform == 9) || (platform == 8 && GetTVGType() == 2)) {
				if (false == TVWhiteList.canCreatePumaPlayer) {
					throw new CreatePumaPlayerException("NO WHITE LIST, NOT ALLOWED TO CREATE PumaPlayer!!");
				}
			}
			// A failure to create the native player is only printed, and construction still goes
			// on to build the bridge.
			try {
				native_media_player = native_CreateNativeMediaPlayer();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			Log.v("CLog", "NativeMediaPlayer:" + native_media_player);
			native_media_player_bridge = new NativeMediaPlayerBridge(native_media_player);
		} catch (Throwable e) {
			// Rethrows the whitelist exception or any other throwable unchanged, even though the
			// constructor declares no checked exceptions.
			throw sneakyThrow(e);
		}
	}

	public static void SetMctoPlayerState(String status) {
		NativeMediaPlayer.SetMctoPlayerState(status);
	}

	public static String FreeMctoDiskCache(String path) {
		return NativeMediaPlayer.FreeMctoDiskCache(path);
	}

	public static int InitializeMctoPlayer(MctoPlayerParams params, Context context) {
		return NativeMediaPlayer.InitializeMctoPlayer(params, context);
	}

	public static int UnInitializeMctoPlayer() {
		return NativeMediaPlayer.UnInitializeMctoPlayer();
	}

	public static boolean InitializeMctoP2PModule(MctoPlayerP2PParams param, Context context) {
		return NativeMediaPlayer.InitializeMctoP2PModule(param, context);
	}

	public static void UninitializeMctoP2PModule(int handle) {
		NativeMediaPlayer.UninitializeMctoP2PModule(handle);
	}

	public static String GetMctoPlayerVersion() {
		return NativeMediaPlayer.GetMctoPlayerVersion();
	}

	public static String GetMctoPlayerLog() {
		return NativeMediaPlayer.GetMctoPlayerLog();
	}

	public static String GetMctoPlayerInfo(String key) {
		return NativeMediaPlayer.GetMctoPlayerInfo(key);
	}

	@Override
	public synchronized boolean Initialize(MctoPlayerAppInfo info, Context context) {
		// The caller's handler is kept and replaced by this object before super.Initialize runs,
		// so the base player sends its callbacks here to be filtered and forwarded.
		handler = info.handler;
		info.handler = this;

		//添加传感器，如果不是TV平台，就播传感器
		if(platform != 3 && platform != 8) {
			mSensor = Sensor.getInstance();
			mSensor.initialize(context);
		}
		return super.Initialize(info, context);

	}

	@Override
	public synchronized void Release() {
		//传感器退出
		if(mSensor != null) {
			// The sensor is stopped and released before the native player, so no sensor reading is
			// sent to a player that is being torn down.
			mSensor.stopListener(this);
			Log.v("CLog", "Sensor: " + mSensor + " Stop(release)");
			mSensor.Release();
		}

		super.Release();
		// The handler is cleared only after super.Release, so callbacks raised during release
		// still reach the caller.
		handler = null;
		mSensor = null;

	}

	@Override
	public synchronized void Sleep() {
		//窗口置为null
		super.SetWindow(null, 1);
		super.Sleep();
	}

	@Override
	public void OnSeekSuccess(long new_pos) {
		if (handler != null){
			handler.OnSeekSuccess(new_pos);
		}
	}

	@Override
	public void OnError(MctoPlayerError error_code) {
		if (handler != null){
			handler.OnError(error_code);
		}
	}

	@Override
	public void OnWaiting(boolean waiting) {
		if (handler != null){
			handler.OnWaiting(waiting);
		}
	}

	@Override
	public void OnPlayerStateChanged(int player_state) {
		// Only the low 16 bits decide the state type. For example, 0x00010020 masks to 0x20, which
		// stops the sensor, yet the handler still receives the full 0x00010020.
		int player_state_type = 0xffff & player_state;

		if(player_state_type == 128 || player_state_type == MCTO_PLAYER_DEAD) {
			if(mSensor != null) {
			mSensor.stopListener(this);
			Log.v("CLog", "Sensor: " + mSensor + " Stop(StateChanged)");
		}
		}
		if (handler != null){
			handler.OnPlayerStateChanged(player_state);
		}
	}

	@Override
	public void OnVideoRenderAreaChanged(int width, int height, int x, int y) {
		if (handler != null){
			handler.OnVideoRenderAreaChanged(width, height, x, y);
		}
	}

	@Override
	public void OnBitStreamChanging(int old_bit_stream, int new_bit_stream, int rate) {
		if (handler != null){
			handler.OnBitStreamChanging(old_bit_stream, new_bit_stream, rate);
		}
	}

	@Override
	public void OnBitStreamChanged(int bit_stream, int property_available)	{
		if (handler != null){
			handler.OnBitStreamChanged(bit_stream, property_available);
		}
	}

	@Override
	public void OnTrialWatching(int trial_watching_type, long trial_watching_end_time, long current_time, String watching_text) {
		if (handler != null){
			handler.OnTrialWatching(trial_watching_type, trial_watching_end_time, current_time, watching_text);
		}
	}

	@Override
	public void OnShowSubtitle(String srt) {
		if (handler != null){
			handler.OnShowSubtitle(srt);
		}
	}

	@Override
	public void OnStart() {
		if (handler != null){
			handler.OnStart();
		}
	}

	@Override
	public void OnSendPingback(int type, int value) {
		if (handler != null){
			handler.OnSendPingback(type, value);
		}
	}

	@Override
	public void OnAdCallback(int type, String message) {
		if (handler != null){
			handler.OnAdCallback(type, message);
		}
	}

	@Override
	public void OnLiveStreamCallback(int code, String url) {
		if (handler != null){
			handler.OnLiveStreamCallback(code, url);
		}
	}

	@Override
	public void OnAudioTrackChanging(MctoPlayerAudioTrackLanguage old_audio_track, MctoPlayerAudioTrackLanguage new_audio_track, int rate) {
		if (handler != null){
			handler.OnAudioTrackChanging(old_audio_track, new_audio_track, rate);
		}
	}

	@Override
	public void OnAudioTrackChanged(MctoPlayerAudioTrackLanguage old_audio_track, MctoPlayerAudioTrackLanguage new_audio_track) {
		if (handler != null){
			handler.OnAudioTrackChanged(old_audio_track, new_audio_track);
		}
	}

	@Override
	public void OnAdPrepared() {
		if (handler != null){
			handler.OnAdPrepared();
		}
	}

	@Override
	public void OnPrepared() {
		try {
			// If fetching the video info throws, the catch below also skips handler.OnPrepared, so
			// the caller gets no prepared event.
			MctoPlayerVideoInfo info = this.GetVideoInfo();
			Log.v("CLog", "OnPrepared: pano_type" + info.pano_type + " Sensor: " + mSensor);
			//监听传感器
			if(info.pano_type > 1 && mSensor != null) {
				mSensor.startListener(this);
				Log.v("CLog", "Sensor: " + mSensor + " Start");
			}
			if (handler != null){
				handler.OnPrepared();
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void OnSubtitleLanguageChanged(int language) {
		if (handler != null){
			handler.OnSubtitleLanguageChanged(language);
		}
	}

	@Override
	public void OnMctoPlayerCallback(int type, String Json) {
		if (handler != null){
			handler.OnMctoPlayerCallback(type, Json);
		}
	}

	@Override
	public void onSensorDataChanged(SensorData data) {
		try {
			// Builds {"head_view":[...]} from the sensor vector; readings 0.1, 0.2, 0.3 give
			// {"head_view":[0.1,0.2,0.3]}.
			JSONStringer json = new JSONStringer();
			json.object().key("head_view").array();

			for (float v : data.headView)
				json.value(v);

			json.endArray().endObject();

			// Calls the base command directly, which skips this class's synchronized override and
			// its parsing of command 2008.
			super.InvokeMctoPlayerCommand(2003, json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 重载InvokeMctoPlayerCommand， 进行智能横版视频收藏开关信息的解析
	@Override
	public synchronized String InvokeMctoPlayerCommand(int type, String param) {
		// For command 2008 the parameter must be a JSON object with an integer "enabled". Bad JSON
		// or a missing key is only printed, and the command is passed on in either case.
		if (type == 2008) {
			try {
				JSONObject obj = new JSONObject(param);
				int enabled = obj.getInt("enabled");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return super.InvokeMctoPlayerCommand(type, param);
	}

	@Override
	public void OnGotAudioData(int content_type, byte[] data, int size, double sample_ts, double sample_dur) {

		if (handler != null){
			handler.OnGotAudioData(content_type, data, size, sample_ts, sample_dur);
		}
	}

	@Override
	public void OnSnapShot(byte[] data, int width, int height, int code) {
		if (handler != null){
			handler.OnSnapShot(data, width, height, code);
		}
	}

	// Rethrows any throwable unchanged without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Generic erasure removes the cast at run time, so the original throwable escapes as it
		// is. The RuntimeException return type lets callers write "throw sneakyThrow(e)".
		throw (T) thrown;
	}
}
