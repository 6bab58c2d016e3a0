/*
 * Wraps a native media-player engine, loaded over JNI, behind the IMctoPlayer interface. Static
 * methods load the shared libraries and initialize the engine once per process. They also wrap the
 * other process-wide native calls so that link or runtime failures are printed and a default value
 * is returned. Each instance forwards playback calls to a NativeMediaPlayerBridge, guarded by the
 * volatile native_player_valid flag: Initialize sets it, Release clears it, and guarded calls made
 * afterwards throw MctoPlayerInvalidException. InitializeMctoPlayer must run before Initialize,
 * because it loads the libraries and stores the static platform value that Initialize reads. Calls
 * from the player thread skip the object monitor; calls from other threads serialize on it.
 */
package com.norvabex.player.nativemediaplayer;

import android.content.Context;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.norvabex.player.mctoplayer.IMctoPlayer;
import com.norvabex.player.mctoplayer.IMctoPlayerHandler;
import com.norvabex.player.mctoplayer.MctoPlayerAppInfo;
import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage;
import com.norvabex.player.mctoplayer.MctoPlayerError;
import com.norvabex.player.mctoplayer.MctoPlayerInvalidException;
import com.norvabex.player.mctoplayer.MctoPlayerMovieParams;
import com.norvabex.player.mctoplayer.MctoPlayerP2PParams;
import com.norvabex.player.mctoplayer.MctoPlayerParams;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;
import com.norvabex.player.mctoplayer.MctoPlayerVideoInfo;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeMediaPlayer implements IMctoPlayer {
    /**
     * Platform value copied from MctoPlayerParams by InitializeMctoPlayer and shared by all
     * instances. Initialize reads it to decide whether to send the config whitelist, so it stays 0
     * until that static call has run.
     */
    protected static int platform;

    // TV端config信息白名单是否已经解析
    private static boolean parsed = false;

    // error message when PumaPlayer is released
    protected static String puma_state_error_msg = "PumaPlayer has been Released";

    /**
     * Forwards a state string to the engine. Any Throwable, including UnsatisfiedLinkError when
     * the libraries are not loaded, is printed and swallowed, so callers get no signal of failure.
     */
    public static void SetMctoPlayerState(String state) {
        try {
            native_SetMctoPlayerState(state);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Same print-and-continue wrapping as SetMctoPlayerState, for an integer network state.
     */
    public static void SetMctoNetworkState(int state) {
        try {
            native_SetMctoNetworkState(state);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Returns the engine's result string, or the empty string when the native call throws, so an
     * empty result cannot be told apart from a failure.
     */
    public static String FreeMctoDiskCache(String path) {
        String ret = "";
        try {
            ret = native_FreeMctoDiskCache(path);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return ret;
    }

    // 初始化播放器
    public static int InitializeMctoPlayer(MctoPlayerParams param, Context ctx) {
        // Everything up to the whitelist step sits in one try, so a failed System.load or
        // loadLibrary is printed and execution still continues to the native initialize call
        // below. The platform is stored first, so it is set even if library loading fails.
        try{
            platform = param.platform;
            // A force_load marker file under the app's files directory switches loading to copies
            // in files/puma/. The map built here overwrites any module_path_json the caller
            // passed, so a caller-supplied path list is discarded whenever the marker exists.
            if(ctx != null && new File(ctx.getFilesDir()+"/puma/force_load").exists()){
                Log.v("CLog", "forceload from app storage detected");
                String path = ctx.getFilesDir()+"/puma/";
                JSONObject puma_json = new JSONObject();
                try {
                    puma_json.put("libffmpeg-armv6-vfp.so",path+"libffmpeg-armv6-vfp.so");
                    puma_json.put("libffmpeg-armv7-neon.so",path+"libffmpeg-armv7-neon.so");
                    puma_json.put("libWasabiJni.so",path+"libWasabiJni.so");
                    puma_json.put("libmcto_media_player.so", path+"libmcto_media_player.so");
                    puma_json.put("libmctocurl.so", path+"libmctocurl.so");
                    puma_json.put("libsf_23.so",path+"libsf_23.so");
                    puma_json.put("libsf_40.so", path+"libsf_40.so");
                    puma_json.put("libsf_43.so",path+"libsf_43.so");
                    puma_json.put("libdolby_n.so",path+"libdolby_n.so");
                    puma_json.put("libHCDNClientNet.so",path+"libHCDNClientNet.so");
                    puma_json.put("liblivenet5.so",path+"liblivenet5.so");
                    puma_json.put("libvodnet.so",path+"libvodnet.so");
                    puma_json.put("libaudio3d_jni.so",path+"libaudio3d_jni.so");
                    param.module_path_json =  puma_json.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            Log.v("CLog", "loading puma list: "+param.module_path_json);
            // module_path_json maps library file names to absolute paths. For the curl library, a
            // libcurl.so entry wins over libmctocurl.so, and with neither the packaged mctocurl is
            // loaded by name; the media player library is then chosen the same way. Example:
            // {"libmctocurl.so":"/data/x/libmctocurl.so"} loads that file with System.load, then
            // loads mcto_media_player by name. The curl library is always loaded before the media
            // player library.
            if (param.module_path_json!= null && !param.module_path_json.isEmpty()){
                try{
                    JSONObject json = new JSONObject(param.module_path_json);
                    if (json.has("libcurl.so")){
                        System.load(json.getString("libcurl.so"));
                    }else if (json.has("libmctocurl.so")) {
                        System.load(json.getString("libmctocurl.so"));
                    }
                    else {
                        System.loadLibrary("mctocurl");
                    }
                    if (json.has("libmcto_media_player.so")){
                        System.load(json.getString("libmcto_media_player.so"));
                    }
                    else {
                        System.loadLibrary("mcto_media_player");
                    }
                } catch (JSONException e) {
                    // If the string does not parse as JSON, no library is loaded on this path; the
                    // error is printed and the method goes on to the whitelist and native
                    // initialize steps.
                    System.out.println("Jsons parse error !");
                    e.printStackTrace();
                }
            }
            else {
                // A null or empty path list falls back to the libraries packaged with the app, in
                // the same curl-then-player order.
                System.loadLibrary("mctocurl");
                System.loadLibrary("mcto_media_player");
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // 为TV端初始化config信息白名单
        if(param.platform == 9 || param.platform == 3 || param.platform == 8){
            // Runs only for platform values 9, 3 and 8. The static parsed flag keeps the whitelist
            // from being sent twice per process. It takes the native result, so a false result or
            // a thrown call leaves it false and the next initialize retries.
            // UnInitializeMctoPlayer resets it.
            String mcto_json = TVWhiteList.GetResult();
            if(!mcto_json.isEmpty() && !parsed) {
            	try {
            		parsed = native_InitializeConfigInfo(mcto_json);
            	} catch(Throwable t) {
            		t.printStackTrace();
            	}
            }
        }
        // This call is outside the try. If the engine library is not loaded, the
        // UnsatisfiedLinkError reaches the caller instead of being swallowed. Otherwise the
        // engine's own int result is returned.
        return native_InitializeMctoPlayer(param);
    }

    // 反初始化播放器
    public static int UnInitializeMctoPlayer() {
        // Returns -2 when the native call throws. parsed is cleared before the native call, even
        // if that call then fails, so the next InitializeMctoPlayer or Initialize resends the
        // whitelist.
        int ret = -2;
        parsed = false;
        try {
            ret = native_UnInitializeMctoPlayer();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns false when the native call throws, so false covers both an engine refusal and a
     * missing library.
     */
    public static boolean InitializeMctoP2PModule(MctoPlayerP2PParams params, Context context) {
        boolean ret = false;
        try {
            ret = native_InitializeMctoP2PModule(params);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return ret;
    }

    public static void UninitializeMctoP2PModule(int type) {
        try {
            native_UninitializeMctoP2PModule(type);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * The version, log and info getters all return the empty string when the native call fails,
     * the same convention as FreeMctoDiskCache.
     */
    public static String GetMctoPlayerVersion(){
        String version = "";
        try {
            version = native_GetMctoPlayerVersion();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return version;
    }

    public static String GetMctoPlayerLog(){
        String log = "";
        try {
            log = native_GetMctoPlayerLog();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return log;
    }

    public static String GetMctoPlayerInfo(String key){
        String info = "";
        try {
            info = native_GetMctoPlayerInfo(key);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return info;
    }

    // jni only members
    protected long native_media_player;
    /**
     * Every instance method below delegates to this bridge. native_media_player is the handle
     * passed as the first argument to the per-instance native calls and returned by
     * GetNativePlayerID.
     */
    protected NativeMediaPlayerBridge native_media_player_bridge;

    // set to FALSE by Release before the native release is called
    protected volatile boolean native_player_valid;

    // returns false once the player is no longer valid
    protected boolean IsCalledInPlayerThread() {
        // Reads the flag under native_player_lock, the lock Release takes to clear it, so once
        // Release has cleared the flag this method never reaches the bridge. A false result sends
        // callers to their synchronized path, where the same flag check then throws
        // MctoPlayerInvalidException.
        synchronized (this.native_player_lock) {
            if (!native_player_valid)
                return false;
            return native_media_player_bridge.IsCalledInPlayerThread();
        }
    }

    // view members
    private Object view_ = null;

    // callback members
    private IMctoPlayerHandler handler;
    /**
     * Guards handler between Initialize, which sets it, and RecreateSurfaceView, which calls it,
     * without involving the object monitor.
     */
    private Object handler_lock = new Object();

    // used to make sure player is valid while release
    private Object native_player_lock = new Object();

    /**
     * Runs under the object monitor and stores the handler first. The whitelist step repeats the
     * one in InitializeMctoPlayer but reads the static platform, so it only fires if that call
     * already ran. The bridge is initialized before the native context is set, and the player
     * counts as valid only when both succeed. An UnsatisfiedLinkError from native_SetContext
     * counts as success, so a bridge-only setup still becomes valid; any other Throwable leaves it
     * invalid and every guarded call will throw.
     */
    @Override
    public synchronized boolean Initialize(MctoPlayerAppInfo info, Context ctx) {
      synchronized (this.handler_lock) {
        this.handler = info.handler;
      }
      // 为TV端初始化config信息白名单
      if(platform == 3
    		  || platform == 9
    		  || platform == 8){
    	  String mcto_json = TVWhiteList.GetResult();
    	  if(!mcto_json.isEmpty() && !parsed) {
    		  try {
    			  parsed = native_InitializeConfigInfo(mcto_json);
    		  } catch(Throwable t) {
    			  t.printStackTrace();
    		  }
    	  }
      }
      boolean valid = native_media_player_bridge.Initialize(info, ctx);

      // 1. set context
      boolean result = false;
      try {
          result = native_SetContext(native_media_player, ctx);
      } catch (UnsatisfiedLinkError e) {
          // no native engine loaded: the Java bridge plays alone
          result = true;
      } catch (Throwable t) {
          t.printStackTrace();
      }
      // 2. set native player valid
      this.native_player_valid = valid && result;
      return this.native_player_valid;
    }

    /**
     * The shared MediaCodecPlayer surface is cleared before the bridge's Sleep, so it is dropped
     * even if that call throws.
     */
    @Override
    public synchronized void Sleep() {
      if (!native_player_valid) throw new MctoPlayerInvalidException(puma_state_error_msg);
      // drop the surface held by MediaCodecPlayer
      MediaCodecPlayer.setSurface(null);
      native_media_player_bridge.Sleep();
    }

    /**
     * Wakeup, ResumeLoad and PauseLoad follow the pattern of the synchronized setters. They throw
     * MctoPlayerInvalidException once released and otherwise forward to the bridge.
     */
    @Override
    public synchronized void Wakeup() {
      if (!native_player_valid) throw new MctoPlayerInvalidException(puma_state_error_msg);
      native_media_player_bridge.Wakeup();
    }

    @Override
    public synchronized void ResumeLoad() {
      if (!native_player_valid) throw new MctoPlayerInvalidException(puma_state_error_msg);
      native_media_player_bridge.ResumeLoad();
    }

    @Override
    public synchronized void PauseLoad() {
      if (!native_player_valid) throw new MctoPlayerInvalidException(puma_state_error_msg);
      native_media_player_bridge.PauseLoad();
    }

    // 设置video显示窗口
    protected void SetWindowImp(Object window, int type) {
      // warn about incompatiable cases
      if (type == 4
            || type == 5) {
        // The checks down to the type rewrite only log mismatches between type and window; none of
        // them rejects the call or changes the arguments.
        Log.w("CLog", "incompatiable view type: " + type);
      }
      if ((type == 1
            || type == 0)
          && window != null) {
        Log.w("CLog", "viewtype is " + type + " but view is not null!!!");
      }
      if (type == 3
          && window != null) {
        if (window instanceof SurfaceHolder) {
          Log.w("CLog", "viewtype is EVideoViewTypeSurface but view is SurfaceHolder!");
        }
      }
      if (type == 2
          && window != null) {
        if (window instanceof Surface) {
          Log.w("CLog", "viewtype is EVideoViewTypeSurfaceHolder but view is surface!");
        }
      }

      // When a window is given, its class alone decides the type sent to the engine: Surface gives
      // 3, SurfaceHolder gives 2, and any other object is replaced by null with type 1. Example: a
      // Surface passed with type 2 logs the warning above and is then sent as type 3. With a null
      // window, the caller's type, including 0, 4 or 5, is passed unchanged.
      if (window != null) {
        if (window instanceof Surface) {
          type = 3;
        } else if (window instanceof SurfaceHolder) {
          type = 2;
        } else {
          window = null; type = 1;
          Log.w("CLog", "invalid view set to null");
        }
      }

      // This instance is passed as external_info. Without the native engine the window goes to
      // MediaCodecPlayer instead. Other failures are printed, and view_ is still updated below.
      try {
        native_SetSurface(native_media_player, window, type, this);
      } catch (UnsatisfiedLinkError e) {
        // no native engine loaded: the surface goes to the Java decoder output
        MediaCodecPlayer.setSurface(window);
      } catch (Throwable t) {
        t.printStackTrace();
      }
      // Stores the window after the type correction, so GetWindow returns null when an unsupported
      // object was passed.
      this.view_ = window;
    }

    /**
     * On the player thread, SetWindowImp runs without taking the object monitor. From any other
     * thread it runs under the monitor after the validity check. Reaching the first branch already
     * implies a valid player, because IsCalledInPlayerThread returns false once the flag is
     * cleared.
     */
    @Override
    public void SetWindow(Object window, int type) {
        if (this.IsCalledInPlayerThread()) {
          this.SetWindowImp(window, type);
        } else {
          synchronized(this) {
            if (!native_player_valid) throw new MctoPlayerInvalidException(puma_state_error_msg);
            this.SetWindowImp(window, type);
          }
        }
    }

    /**
     * Sends callback code 10 with an empty string to the registered handler. It checks neither
     * validity nor thread, and does nothing while no handler is set.
     */
    public void RecreateSurfaceView() {
        synchronized (handler_lock) {
            if (handler != null) {
                handler.OnMctoPlayerCallback(10, "");
            }
        }
    }

    public synchronized Object GetWindow() {
      if (!native_player_valid) throw new MctoPlayerInvalidException(puma_state_error_msg);
      return this.view_;
    }

    /**
     * A null info is ignored before the validity check, so Login(null) returns quietly even after
     * Release. PrepareMovie and SetNextMovie treat a null param the same way.
     */
    @Override
    public synchronized void Login(MctoPlayerUserInfo info) {
      if (info != null) {
        if (!native_player_valid) throw new MctoPlayerInvalidException(puma_state_error_msg);
        native_media_player_bridge.Login(info);
      }
    }

    @Override
    public synchronized void Logout() {
      if (!native_player_valid) throw new MctoPlayerInvalidException(puma_state_error_msg);
      native_media_player_bridge.Logout();
    }

    @Override
    public synchronized void PrepareMovie(MctoPlayerMovieParams param) {
      if (param != null) {
        if (!native_player_valid) throw new MctoPlayerInvalidException(puma_state_error_msg);
        native_media_player_bridge.PrepareMovie(param);
      }
    }

    @Override
    public synchronized void SetNextMovie(MctoPlayerMovieParams param) {
      if (param != null) {
        if (!native_player_valid) throw new MctoPlayerInvalidException(puma_state_error_msg);
        native_media_player_bridge.SetNextMovie(param);
      }
    }

    @Override
    public int[] GetBitStreams(MctoPlayerAudioTrackLanguage lang) {
      // A null language returns null without touching the bridge or the validity flag.
      if (lang == null) return null;
      if (this.IsCalledInPlayerThread()) {
        return native_media_player_bridge.GetBitStreams(lang);
      } else {
        synchronized(this) {
          if (!native_player_valid) throw new MctoPlayerInvalidException(puma_state_error_msg);
          return native_media_player_bridge.GetBitStreams(lang);
        }
      }
    }

    /**
     * The getters and playback controls from here to GetState share the SetWindow pattern: a
     * direct bridge call on the player thread, otherwise the object monitor plus the validity
     * check. A call from another thread therefore waits while any synchronized method, such as
     * PrepareMovie, is running.
     */
    @Override
    public MctoPlayerAudioTrackLanguage[] GetAudioTracks() {
      if (this.IsCalledInPlayerThread()) {
        return native_media_player_bridge.GetAudioTracks();
      } else {
        synchronized(this) {
          if (!native_player_valid) throw new MctoPlayerInvalidException(puma_state_error_msg);
          return native_media_player_bridge.GetAudioTracks();
        }
      }
    }

    @Override
    public int[] GetSubtitleLanguages() {
      if (this.IsCalledInPlayerThread()) return native_media_player_bridge.GetSubtitleLanguages();
      synchronized(this) {
        if (!native_player_valid) throw new MctoPlayerInvalidException(puma_state_error_msg);
        return native_media_player_bridge.GetSubtitleLanguages();
      }
    }

    @Override
    public int GetCurrentSubtitleLanguage() {
      if (this.IsCalledInPlayerThread()) {
        return native_media_player_bridge.GetCurrentSubtitleLanguage();
      } else {
        synchronized(this) {
          if (!native_player_valid) throw new MctoPlayerInvalidException(puma_state_error_msg);
          return native_media_player_bridge.GetCurrentSubtitleLanguage();
        }
      }
    }

    @Override
    public MctoPlayerAudioTrackLanguage GetCurrentAudioTrack() {
      if (this.IsCalledInPlayerThread()) {
        return native_media_player_bridge.GetCurrentAudioTrack();
      } else {
        synchronized(this) {
          if (!native_player_valid) throw new MctoPlayerInvalidException(puma_state_error_msg);
          return native_media_player_bridge.GetCurrentAudioTrack();
        }
      }
    }

    @Override
    public int GetCurrentBitStream() {
      if (this.IsCalledInPlayerThread()) {
        return native_media_player_bridge.GetCurrentBitStream();
      } else {
        synchronized(this) {
          if (!native_player_valid) throw new MctoPlayerInvalidException(puma_state_error_msg);
          return native_media_player_bridge.GetCurrentBitStream();
        }
      }
    }

    @Override
    public long GetDuration() {
      if (this.IsCalledInPlayerThread()) {
        return native_media_player_bridge.GetDuration();
      } else {
        synchronized(this) {
          if (!native_player_valid) throw new MctoPlayerInvalidException(puma_state_error_msg);
          return native_media_player_bridge.GetDuration();
        }
      }
    }

    @Override
    public long GetTime() {
      if (this.IsCalledInPlayerThread()) {
        return native_media_player_bridge.GetTime();
      } else {
        synchronized(this) {
          if (!native_player_valid) throw new MctoPlayerInvalidException(puma_state_error_msg);
          return native_media_player_bridge.GetTime();
        }
      }
    }

    @Override
    public int GetBufferLength() {
      if (this.IsCalledInPlayerThread()) {
        return native_media_player_bridge.GetBufferLength();
      } else {
        synchronized(this) {
          if (!native_player_valid) throw new MctoPlayerInvalidException(puma_state_error_msg);
          return native_media_player_bridge.GetBufferLength();
        }
      }
    }

    @Override
    public String GetMovieJSON() {
      if (this.IsCalledInPlayerThread()) {
        return native_media_player_bridge.GetMovieJSON();
      } else {
        synchronized(this) {
          if (!native_player_valid) throw new MctoPlayerInvalidException(puma_state_error_msg);
          return native_media_player_bridge.GetMovieJSON();
        }
      }
    }

    @Override
    public MctoPlayerVideoInfo GetVideoInfo() {
      if (this.IsCalledInPlayerThread()) {
        return native_media_player_bridge.GetVideoInfo();
      } else {
        synchronized(this) {
          if (!native_player_valid) throw new MctoPlayerInvalidException(puma_state_error_msg);
          return native_media_player_bridge.GetVideoInfo();
        }
      }
    }

    @Override
    public void Start() {
      if (this.IsCalledInPlayerThread()) {
        native_media_player_bridge.Start();
      } else {
        synchronized(this) {
          if (!native_player_valid) throw new MctoPlayerInvalidException(puma_state_error_msg);
          native_media_player_bridge.Start();
        }
      }
    }

    @Override
    public void Pause() {
      if (this.IsCalledInPlayerThread()) {
        native_media_player_bridge.Pause();
      } else {
        synchronized(this) {
          if (!native_player_valid) throw new MctoPlayerInvalidException(puma_state_error_msg);
          native_media_player_bridge.Pause();
        }
      }
    }

    @Override
    public void Resume() {
      if (this.IsCalledInPlayerThread()) {
        native_media_player_bridge.Resume();
      } else {
        synchronized(this) {
          if (!native_player_valid) throw new MctoPlayerInvalidException(puma_state_error_msg);
          native_media_player_bridge.Resume();
        }
      }
    }

    @Override
    public void Stop() {
      if (this.IsCalledInPlayerThread()) {
        native_media_player_bridge.Stop();
      } else {
        synchronized(this) {
          if (!native_player_valid) throw new MctoPlayerInvalidException(puma_state_error_msg);
          native_media_player_bridge.Stop();
        }
      }
    }

    @Override
    public void SeekTo(long position) {
      if (this.IsCalledInPlayerThread()) {
        native_media_player_bridge.SeekTo(position);
      } else {
        synchronized(this) {
          if (!native_player_valid) throw new MctoPlayerInvalidException(puma_state_error_msg);
          native_media_player_bridge.SeekTo(position);
        }
      }
    }

    /**
     * Stream switching, volume, scale and the similar setters are always synchronized and always
     * check validity, even on the player thread. A player-thread call to them waits for the
     * monitor like any other caller.
     */
    @Override
    public synchronized void SwitchBitStream(int bitstream) {
      if (!native_player_valid) throw new MctoPlayerInvalidException(puma_state_error_msg);
      native_media_player_bridge.SwitchBitStream(bitstream);
    }

    @Override
    public synchronized void SwitchAudioStream(MctoPlayerAudioTrackLanguage lang) {
      if (!native_player_valid) throw new MctoPlayerInvalidException(puma_state_error_msg);
      native_media_player_bridge.SwitchAudioStream(lang);
    }

    @Override
    public synchronized void StartAdaptiveBitStream(int min_bs, int max_bs) {
      if (!native_player_valid) throw new MctoPlayerInvalidException(puma_state_error_msg);
      native_media_player_bridge.StartAdaptiveBitStream(min_bs, max_bs);
    }

    @Override
    public synchronized void SkipTitleAndTail(boolean skip_title, boolean skip_tail) {
      if (!native_player_valid) throw new MctoPlayerInvalidException(puma_state_error_msg);
      native_media_player_bridge.SkipTitleAndTail(skip_title, skip_tail);
    }

    @Override
    public synchronized void SetMute(boolean mute) {
      if (!native_player_valid) throw new MctoPlayerInvalidException(puma_state_error_msg);
      native_media_player_bridge.SetMute(mute);
    }

    @Override
    public synchronized void SetVolume(int left, int right) {
      if (!native_player_valid) throw new MctoPlayerInvalidException(puma_state_error_msg);
      native_media_player_bridge.SetVolume(left, right);
    }

    @Override
    public synchronized void SetVideoScale(int scale) {
      if (!native_player_valid) throw new MctoPlayerInvalidException(puma_state_error_msg);
      native_media_player_bridge.SetVideoScale(scale);
    }

    @Override
    public synchronized int GetVideoScale() {
      if (!native_player_valid) throw new MctoPlayerInvalidException(puma_state_error_msg);
      return native_media_player_bridge.GetVideoScale();
    }

    /**
     * Unlike its neighbors, this forwards without checking native_player_valid, so after Release
     * the call still reaches the bridge. SetEnhance, SetEnhanceParam and SnapShot behave the same
     * way.
     */
    @Override
    public synchronized void SetVideoRect(int x, int y, int width, int height) {
      native_media_player_bridge.SetVideoRect(x, y, width, height);
    }

    @Override
    public synchronized void Zoom(int zoom) {
      if (!native_player_valid) throw new MctoPlayerInvalidException(puma_state_error_msg);
      native_media_player_bridge.Zoom(zoom);
    }

    /**
     * subtitleId: 字幕流id
     */
    @Override
    public synchronized void SwitchSubtitle(int subtitleId) {
      if (!native_player_valid) throw new MctoPlayerInvalidException(puma_state_error_msg);
      native_media_player_bridge.SwitchSubtitle(subtitleId);
    }

    @Override
    public synchronized int GetEndStateReason() {
      if (!native_player_valid) throw new MctoPlayerInvalidException(puma_state_error_msg);
      return native_media_player_bridge.GetEndStateReason();
    }

    /**
     * The flag check happens before any lock, so a Release on an already released player throws
     * MctoPlayerInvalidException. The flag is cleared under native_player_lock before anything is
     * freed. A player-thread call that checks it afterwards takes the synchronized path and throws
     * instead of reaching a released engine.
     */
    @Override
    public void Release() {
      if (!native_player_valid) throw new MctoPlayerInvalidException(puma_state_error_msg);
      synchronized (this.native_player_lock) {
        this.native_player_valid = false;
      }
      synchronized (this) {
          // A native release failure, including a missing engine, is printed and the bridge is
          // still released. Both steps run under the monitor, so no synchronized call can run
          // between them.
          try {
              native_Release(native_media_player);
          } catch (Throwable t) {
              t.printStackTrace();
          }
          native_media_player_bridge.Release();
      }
    }

    @Override
    public synchronized void Retry() {
      if (!native_player_valid) throw new MctoPlayerInvalidException(puma_state_error_msg);
      native_media_player_bridge.Retry();
    }

    @Override
    public synchronized MctoPlayerError GetErrorCode() {
      if (!native_player_valid) throw new MctoPlayerInvalidException(puma_state_error_msg);
      return native_media_player_bridge.GetErrorCode();
    }

    @Override
    public int GetADCountDown() {
      if (this.IsCalledInPlayerThread()) {
        return native_media_player_bridge.GetADCountDown();
      } else {
        synchronized(this) {
          if (!native_player_valid) throw new MctoPlayerInvalidException(puma_state_error_msg);
          return native_media_player_bridge.GetADCountDown();
        }
      }
    }

    @Override
    public String InvokeAdCommand(int command_id, String param) {
      if (this.IsCalledInPlayerThread()) {
        return native_media_player_bridge.InvokeAdCommand(command_id, param);
      } else {
        synchronized(this) {
          if (!native_player_valid) throw new MctoPlayerInvalidException(puma_state_error_msg);
          return native_media_player_bridge.InvokeAdCommand(command_id, param);
        }
      }
    }

    @Override
    public String InvokeMctoPlayerCommand(int command_id, String param) {
      if (this.IsCalledInPlayerThread()) {
        return native_media_player_bridge.InvokeMctoPlayerCommand(command_id, param);
      } else {
        synchronized(this) {
          if (!native_player_valid) throw new MctoPlayerInvalidException(puma_state_error_msg);
          return native_media_player_bridge.InvokeMctoPlayerCommand(command_id, param);
        }
      }
    }

    @Override
    public synchronized int SetEnhance(boolean hw, int by, int sm) {
      return native_media_player_bridge.SetEnhance(hw, by, sm);
    }
    @Override
    public synchronized void SetEnhanceParam(int param) {
      native_media_player_bridge.SetEnhanceParam(param);
    }

    @Override
    public boolean GetWaiting() {
      if (this.IsCalledInPlayerThread()) {
        return native_media_player_bridge.GetWaiting();
      } else {
        synchronized(this) {
          if (!native_player_valid) throw new MctoPlayerInvalidException(puma_state_error_msg);
          return native_media_player_bridge.GetWaiting();
        }
      }
    }

    @Override
    public int GetState() {
      if (this.IsCalledInPlayerThread()) {
        return native_media_player_bridge.GetState();
      } else {
        synchronized(this) {
          if (!native_player_valid) throw new MctoPlayerInvalidException(puma_state_error_msg);
          return native_media_player_bridge.GetState();
        }
      }
    }

    /**
     * Returns the raw handle with no validity check, still under the monitor so it waits for any
     * running synchronized call.
     */
    @Override
    public synchronized long GetNativePlayerID() {
        return native_media_player;
    }

    /**
     * The per-instance natives take the handle from native_media_player. The static natives act on
     * the process-wide engine. They are reached only through the wrappers above, which catch their
     * failures, except for native_InitializeMctoPlayer.
     */
    protected native long native_CreateNativeMediaPlayer();

    private native boolean native_SetContext(
        long native_media_player, Context ctx);

    private native void native_SetSurface(
        long native_media_player, Object o, int type, NativeMediaPlayer external_info);

    private native int native_Release(long native_media_player);

    private static native int native_InitializeMctoPlayer(MctoPlayerParams param);
    private static native int native_UnInitializeMctoPlayer();
    private static native void native_SetMctoPlayerState(String state);
    private static native void native_SetMctoNetworkState(int state);
    private static native String native_FreeMctoDiskCache(String path);
    private static native boolean native_InitializeConfigInfo(String json);
    private static native boolean native_InitializeMctoP2PModule(MctoPlayerP2PParams params);
    private static native void native_UninitializeMctoP2PModule(int type);
    private static native String native_GetMctoPlayerVersion();
    private static native String native_GetMctoPlayerLog();
    private static native String native_GetMctoPlayerInfo(String key);
    private static native int native_GetTVGType();

    @Override
    public synchronized void SnapShot(){
        native_media_player_bridge.SnapShot();
    }

    /**
     * Returns 0 when the native call throws, so 0 also covers an engine that was never loaded.
     */
    public static int GetTVGType(){
        int ret = 0;
        try {
            ret = native_GetTVGType();
        } catch(Throwable t) {
            t.printStackTrace();
        }
        return ret;
    }
}
