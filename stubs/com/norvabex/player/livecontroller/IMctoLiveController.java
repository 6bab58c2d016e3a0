package com.norvabex.player.livecontroller;

import com.norvabex.player.mctoplayer.MctoPlayerMovieParams;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;

/**
 * Stand-in for the native player engine's live controller interface (its SDK can't be had here).
 */
public interface IMctoLiveController {
    void Initialize(IMctoLiveHandler callback);

    void Release();

    void Prepare(MctoPlayerMovieParams params, MctoPlayerUserInfo user_info);

    void Stop();

    void SetLiveStatus(int status);

    void Wakeup();

    void Sleep();

    void RequestLocalServerTime();

    long GetServerTime();

    void RegisterPumaPlayer(long puma_instance);

    void SetLiveMessage(int msg_type, String param);
}
