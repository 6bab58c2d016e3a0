/*
 * Calls a listener repeatedly at a fixed interval by reposting itself on the Handler of the thread
 * that created it, until stop() clears the running flag.
 */
package com.iqiyi.webcontainer.util;

import android.os.Handler;
import android.os.Looper;

public class TickTimer
{
    public interface TickListener
    {
        void onTick();
    }

    private Handler handler = null;
    private TickTimer.TickListener listener = null;
    private int intervalMs = 100;
    private boolean running = false;

    public TickTimer(TickTimer.TickListener listener)
    {
        this.listener = listener;
        // Binds to the creating thread's Looper, so construction needs a thread with a Looper, and
        // every onTick runs on that thread.
        handler = new Handler(Looper.myLooper());
    }

    public boolean start(int milliseconds)
    {
        boolean success = false;

        if (milliseconds > 0 && listener != null)
        {
            success = true;
            intervalMs = milliseconds;
            running = true;

            tick();
        }

        return success;
    }

    public void stop()
    {
        // A tick that is already posted still fires, but tick() then sees running false and
        // neither calls the listener nor reposts.
        running = false;
    }

    private void tick()
    {
        if (running)
        {
            listener.onTick();

            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    TickTimer.this.tick();
                }
            }, intervalMs);
        }
    }
}
