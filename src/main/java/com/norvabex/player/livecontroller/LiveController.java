/*
 * Wraps a native live controller by packing each operation into a JSON string with "method" and
 * "live_instance" and sending it through one native entry point, InvokeNativeMethod. The static
 * InitializeLiveController must run before Initialize can create a native instance, and
 * UninitializeLiveController undoes it for every instance. Guarded operations hold the monitor on
 * this and throw MctoLiveControllerInvalidException while the controller is not valid. Release
 * clears validity first and then destroys the native handle. RequestLocalServerTime, GetServerTime
 * and SetLiveMessage ask native whether the caller is on the player thread, and if so they skip
 * the lock on this.
 */
package com.norvabex.player.livecontroller;

import android.util.Log;

import com.norvabex.player.mctoplayer.MctoPlayerMovieParams;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;

import org.json.JSONObject;

/**
 * Feature:  LiveController
 */
public class LiveController implements IMctoLiveController{

    /**
     * The message carried by every invalid-state exception thrown below.
     */
    static String livecontroller_state_error_msg = "LiveController has been Released";
    /**
     * Created in Initialize and reset to null by Release; while it is non-null, Initialize refuses
     * to run again.
     */
    private LiveControllerHandlerBridge live_controller_handler = null;
    /**
     * Static, so it is shared by all controllers; every native call returns early while it is
     * false.
     */
    private static boolean live_controller_initialized_ = false;

    /**
     * The native handle; 0 means there is none. It is sent as "live_instance" in every call.
     */
    private long live_controller_instance = 0;
    /**
     * Guards livecontroller_valid for the player-thread check and the player-thread
     * RequestLocalServerTime and GetServerTime calls. Release clears the flag under
     * this lock before it takes the monitor on this.
     */
    private Object livecontroller_lock = new Object();
    /**
     * Volatile because it is written under livecontroller_lock but read under the monitor on this,
     * which are two different monitors.
     */
    private volatile boolean livecontroller_valid = false;
    private long native_thread_id = 0;

    public LiveController() {
    }

    /**
     * A second call only logs; there is no counting, so one UninitializeLiveController undoes any
     * number of initialize calls.
     */
    public static void InitializeLiveController(MctoLiveControllerParams params) {
        if (live_controller_initialized_) {
            Log.v("CLog", "Error: LiveController has already initialized!");
        } else {
            native_InitializeLiveController(params);
            live_controller_initialized_ = true;
        }
    }

    public static void UninitializeLiveController() {
        if (live_controller_initialized_) {
            native_UninitializeLiveController();
            live_controller_initialized_ = false;
        }
    }

    @Override
    public void Initialize(IMctoLiveHandler callback) {
        synchronized (this) {
            // Release resets both the handler and the flag, so a released controller can be
            // initialized again.
            if (live_controller_handler == null && !livecontroller_valid) {
                if (!live_controller_initialized_) {
                    // Without global init, the controller stays invalid, and every guarded call
                    // after this throws.
                    Log.v("CLog", "Error:InitializeLiveController failed!");
                } else {
                    live_controller_handler = new LiveControllerHandlerBridge(callback);
                    live_controller_instance = native_CreateLiveController(live_controller_handler);

                    JSONObject invoke_json = new JSONObject();
                    try {
                        invoke_json.put("method", "Initialize");
                        invoke_json.put("live_instance", live_controller_instance);

                        InvokeNativeMethod(invoke_json.toString());
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    livecontroller_valid = true;
                }
            } else {
                Log.v("CLog", "Error:LiveController has already Initialized, and return");
            }
        }
    }

    /**
     * Native returns the answer as a string: "1" gives true, and any other number gives false. An
     * invalid controller, a failed call or an unparsable result also gives false.
     */
    protected boolean IsCalledInPlayerThread() {
        boolean result = false;
        synchronized (livecontroller_lock) {
            if (livecontroller_valid) {
                long thread_id = 0;
                JSONObject jniCall = new JSONObject();
                try {
                    jniCall.put("method", "IsCalledInPlayerThread");
                    jniCall.put("live_instance", live_controller_instance);
                    String thread_id_str = InvokeNativeMethod(jniCall.toString());
                    thread_id = Long.parseLong(thread_id_str);
                } catch (Throwable e) {
                    e.printStackTrace();
                    // Returning here releases livecontroller_lock before the method exits.
                    return result;
                }
                if (1 == thread_id) {
                    result = true;
                }
            }
        }
        return result;
    }

    @Override
    public void Release() {
        // Taking livecontroller_lock waits for any player-thread time call that is in progress.
        // After this, player-thread checks return false, so those calls go to the locked path and
        // throw.
        synchronized (livecontroller_lock) {
            livecontroller_valid = false;
        }
        // Then waits for any guarded call holding this before it tears down the native state.
        synchronized (this) {
            JSONObject jniCall = new JSONObject();
            try {
                jniCall.put("method", "Release");
                jniCall.put("live_instance", live_controller_instance);
                // Sent whatever the state is; a second Release sends live_instance 0.
                InvokeNativeMethod(jniCall.toString());
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // The handle is destroyed only while global init is still in effect; after that it is
            // zeroed so a later Release does not destroy it twice.
            if (live_controller_instance != 0 && live_controller_initialized_) {
                native_DestoryLiveController(live_controller_instance);
                live_controller_instance = 0;
            }
            live_controller_handler = null;
        }
    }

    @Override
    public void Prepare(MctoPlayerMovieParams params, MctoPlayerUserInfo user_info) {
        synchronized (this) {
            if (!livecontroller_valid) {
                // sneakyThrow throws the exception itself, so this throw is never reached; it only
                // tells the compiler that the method ends here. The exception needs no throws
                // clause.
                throw sneakyThrow(new MctoLiveControllerInvalidException(livecontroller_state_error_msg));
            }

            JSONObject jniCall = new JSONObject();
            try {
                jniCall.put("method", "Prepare");
                jniCall.put("live_instance", live_controller_instance);
                jniCall.put("cupid_vvid", params.cupid_vvid);
                jniCall.put("is_charge", params.is_charge);
                jniCall.put("is_video_offline", params.is_video_offline);
                jniCall.put("start_time", params.start_time);
                jniCall.put("type", params.type);
                jniCall.put("extend_info", params.extend_info);
                jniCall.put("filename", params.filename);
                jniCall.put("tvid", params.tvid);
                jniCall.put("vid", params.vid);
                jniCall.put("vrs_vd_data", params.vrs_vd_data);
                jniCall.put("vrs_param", params.vrs_param);
                // With a null user_info, the user fields are left out of the JSON.
                if (user_info != null) {
                    jniCall.put("user_state", user_info.user_state);
                    jniCall.put("user_extend_info", user_info.extend_info);
                    jniCall.put("passport_cookie", user_info.passport_cookie);
                    jniCall.put("passport_id", user_info.passport_id);
                    jniCall.put("user_mail", user_info.user_mail);
                }

                InvokeNativeMethod(jniCall.toString());
            } catch (Throwable e) {
                // Failures from building the JSON or from the native call are only printed; the
                // caller gets no error.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void Stop() {
        synchronized (this) {
            if (!livecontroller_valid) {
                throw sneakyThrow(new MctoLiveControllerInvalidException(livecontroller_state_error_msg));
            }

            JSONObject jniCall = new JSONObject();
            try {
                jniCall.put("method", "Stop");
                jniCall.put("live_instance", live_controller_instance);
                InvokeNativeMethod(jniCall.toString());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void SetLiveStatus(int status) {
        synchronized (this) {
            if (!livecontroller_valid) {
                throw sneakyThrow(new MctoLiveControllerInvalidException(livecontroller_state_error_msg));
            }

            JSONObject jniCall = new JSONObject();
            try {
                jniCall.put("method", "SetLiveStatus");
                jniCall.put("live_instance", live_controller_instance);
                // The native side reads the status under the key "state".
                jniCall.put("state", status);
                InvokeNativeMethod(jniCall.toString());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void Wakeup() {
        synchronized (this) {
            if (!livecontroller_valid) {
                throw sneakyThrow(new MctoLiveControllerInvalidException(livecontroller_state_error_msg));
            }

            JSONObject jniCall = new JSONObject();
            try {
                jniCall.put("method", "Wakeup");
                jniCall.put("live_instance", live_controller_instance);
                InvokeNativeMethod(jniCall.toString());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void Sleep() {
        synchronized (this) {
            if (!livecontroller_valid) {
                throw sneakyThrow(new MctoLiveControllerInvalidException(livecontroller_state_error_msg));
            }

            JSONObject jniCall = new JSONObject();
            try {
                jniCall.put("method", "Sleep");
                jniCall.put("live_instance", live_controller_instance);
                InvokeNativeMethod(jniCall.toString());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Has no lock and no validity check; callers must provide both.
     */
    private void RequestLocalServerTimeImp() {
        JSONObject jniCall = new JSONObject();
        try {
            jniCall.put("method", "RequestLocalServerTime");
            jniCall.put("live_instance", live_controller_instance);
            InvokeNativeMethod(jniCall.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void RequestLocalServerTime() {
        // On the player thread the call skips the lock on this and the validity check, so it never
        // waits on a thread holding this; it holds livecontroller_lock, so Release cannot destroy
        // the instance meanwhile. Once the instance is invalid, the locked path applies.
        synchronized (livecontroller_lock) {
            if (IsCalledInPlayerThread()) {
                RequestLocalServerTimeImp();
                return;
            }
        }
        // Not on the player thread: the call waits for the monitor on this, and validity is
        // checked under it.
        synchronized (this) {
            if (!livecontroller_valid) {
                throw sneakyThrow(new MctoLiveControllerInvalidException(livecontroller_state_error_msg));
            }
            RequestLocalServerTimeImp();
        }
    }

    /**
     * Returns 0 when the call fails or its result is not a long.
     */
    private long GetServerTimeImp() {
        long server_time = 0;
        JSONObject jniCall = new JSONObject();
        try {
            jniCall.put("method", "GetServerTime");
            jniCall.put("live_instance", live_controller_instance);
            String server_time_str = InvokeNativeMethod(jniCall.toString());
            try {
                server_time = Long.parseLong(server_time_str);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return server_time;
    }

    @Override
    public long GetServerTime() {
        long server_time = 0;
        synchronized (livecontroller_lock) {
            if (IsCalledInPlayerThread()) {
                // Returning inside the block releases livecontroller_lock once GetServerTimeImp
                // returns.
                return GetServerTimeImp();
            }
        }
        synchronized (this) {
            // Checked again under this, because Release may have run after livecontroller_lock was
            // released.
            if (!livecontroller_valid) {
                throw sneakyThrow(new MctoLiveControllerInvalidException(livecontroller_state_error_msg));
            }
            server_time = GetServerTimeImp();
        }
        return server_time;
    }

    @Override
    public void RegisterPumaPlayer(long puma_instance) {
        synchronized (this) {
            if (!livecontroller_valid) {
                throw sneakyThrow(new MctoLiveControllerInvalidException(livecontroller_state_error_msg));
            }

            JSONObject jniCall = new JSONObject();
            try {
                jniCall.put("method", "RegisterPumaPlayer");
                jniCall.put("live_instance", live_controller_instance);
                // The player handle goes under "player_id".
                jniCall.put("player_id", puma_instance);

                InvokeNativeMethod(jniCall.toString());
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
    }

    private void SetLiveMessageImp(int msg_type, String param) {
        JSONObject jniCall = new JSONObject();
        try {
            jniCall.put("method", "SetLiveMessage");
            jniCall.put("live_instance", live_controller_instance);
            jniCall.put("msg_type", msg_type);
            jniCall.put("msg_param", param);
            InvokeNativeMethod(jniCall.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void SetLiveMessage(int msg_type, String param) {
        // On the player thread, the message goes straight to native without the lock on this or a
        // validity check; livecontroller_lock is held only during the thread check.
        if (IsCalledInPlayerThread()) {
            SetLiveMessageImp(msg_type, param);
        } else {
            synchronized (this) {
                if (!livecontroller_valid) {
                    throw sneakyThrow(new MctoLiveControllerInvalidException(livecontroller_state_error_msg));
                }
                SetLiveMessageImp(msg_type, param);
            }
        }
    }

    /**
     * Returns an empty string when global init is missing; otherwise it returns native's result,
     * whose meaning depends on the method called.
     */
    private String InvokeNativeMethod(String param) {
        if (!live_controller_initialized_) {
            Log.v("CLog", "Error:InvokeNativeMethod InitializeLiveController failed!");
            return "";
        }
        // Calls carrying passport credentials are not logged.
        if (!param.contains("\"passport_cookie\"")) {
            Log.v("InvokeNativeMethod", param);
        }
        // The one native entry point for every JSON-packed operation.
        String result = NativeInvokeMethod(param);
        return result;
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Type erasure turns the cast to T into no cast at all, so the original throwable is
        // thrown unchanged and no ClassCastException can occur.
        throw (T) thrown;
    }

    /**
     * Takes the JSON request and returns a method-specific string, such as the thread answer or
     * the server time.
     */
    private native String NativeInvokeMethod(String param);
    private native long native_CreateLiveController(LiveControllerHandlerBridge handler);
    private native void native_DestoryLiveController(long live_controller_instance);
    private static native void native_InitializeLiveController(MctoLiveControllerParams params);
    private static native long native_UninitializeLiveController();
}
