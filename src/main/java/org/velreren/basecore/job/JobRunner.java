/*
 * Static overloads that forward a Runnable to JobManager.enqueue, with or without a priority.
 * post(Runnable, int, String) and postRunnable do exactly the same thing.
 */
package org.velreren.basecore.job;

/**
 * Posts a Runnable, by name and with a priority (higher runs first), to the shared JobManager.
 */
public final class JobRunner {
    private JobRunner() {
    }

    public static void post(Runnable runnable, String name) {
        JobManager.enqueue(runnable, name);
    }

    public static void post(Runnable runnable, int priority, String name) {
        JobManager.enqueue(runnable, priority, name);
    }

    public static void postRunnable(Runnable runnable, int priority, String name) {
        JobManager.enqueue(runnable, priority, name);
    }
}
