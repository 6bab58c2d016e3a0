/*
 * Animates a float from a start value to an end value along an ease-out quintic curve, driving the
 * listener from a TickTimer. start cancels any running animation, sets a frame count from the
 * duration and starts ticking. Each tick reports one value. After the last frame the ticker stops
 * and onEnd fires instead of onCancel.
 */
package com.iqiyi.webcontainer.util;

/**
 * 缓动动画（EaseOutQuint）
 */
public class EasingAnimator implements TickTimer.TickListener
{
    public interface AnimationListener
    {
        void onStart();
        void onUpdate(float value);
        void onEnd();
        void onCancel();
    }

    private AnimationListener listener = null;

    private TickTimer ticker = null;

    private float startValue = 0;
    private float endValue = 0;
    private int totalFrames = 0;
    private int frame = 0;

    public EasingAnimator(AnimationListener listener)
    {
        this.listener = listener;
    }

    public void start(float start, float end, int durationMs)
    {
        stop();

        // Frames are counted at 20 ms each, while ticks are posted every 16 ms. For example, 300
        // ms gives 15 frames, so the run lasts 16 ticks, frames 0 through 15.
        frame = 0;
        // Assume animation driver is 50 frames per second
        totalFrames = (int) Math.ceil(durationMs / 20.0);
        startValue = start;
        endValue = end;

        if (listener != null)
        {
            listener.onStart();
        }

        ticker = new TickTimer(this);
        // TickTimer.start calls onTick immediately, so the first onUpdate, carrying startValue,
        // happens inside this call.
        ticker.start(16);
    }

    public void stop()
    {
        if (ticker != null)
        {
            ticker.stop();
            ticker = null;

            if (listener != null)
            {
                listener.onCancel();
            }
        }
    }

    // EaseOutQuint
    @Override
    public void onTick()
    {
        // t runs from -1 on the first tick to 0 at frame totalFrames. t^5 + 1 therefore goes from
        // 0 to 1, moving value from startValue to exactly endValue, fastest at the start.
        float t = frame++ / (float) totalFrames - 1.0f;
        float value = startValue + (endValue - startValue) * (t * (t * t * t * t) + 1.0f);

        if (listener != null)
        {
            listener.onUpdate(value);
        }

        // Clearing ticker before onEnd means a later stop() does not also call onCancel.
        if (frame > totalFrames)
        {
            if (ticker != null)
            {
                ticker.stop();
                ticker = null;
            }

            if (listener != null)
            {
                listener.onEnd();
            }
        }
    }
}
