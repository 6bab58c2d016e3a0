/*
 * Polls the main looper for tests: each helper alternates between running the looper's due tasks
 * and sleeping, so work finished on other threads can post back and be handled.
 */
package standin.server;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/**
 * For tests: runs the main looper until an answer from the stand-in server has been handled.
 */
public final class MainLooper {

    private MainLooper() {
    }

    /**
     * At most 500 rounds of idling plus a 10 ms sleep, about 5 s; it returns silently if done
     * never holds, so callers assert afterwards.
     */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Runs the main looper until the value is there (15 s at most), and gives it. */
    public static <T> T await(Supplier<T> value) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T got = value.get();
            if (got != null) return got;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure, since await declares no checked
                // exception.
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }
}
