/*
 * Implements RunnableExecutor by posting each Runnable as a Job through JobPoster under this
 * handler's tag. It keeps a map of weakly held posted jobs, keyed by each Runnable's hash code.
 * Each execute call posts, records the Job, then sweeps out entries whose Job has been garbage
 * collected. All map access happens inside the synchronized execute.
 */
package org.velreren.basecard.common.thread;

import android.util.SparseArray;

import java.lang.ref.WeakReference;

import org.velreren.basecard.common.statics.CardRuntime;
import org.velreren.basecard.common.util.CardLog;
import org.velreren.basecore.job.Job;
import org.velreren.basecore.job.JobPoster;

public class CardWorkHandler implements RunnableExecutor {

    private SparseArray<WeakReference<Job>> pendingTasks;
    protected String tag;

    public CardWorkHandler(String tag) {
        pendingTasks = new SparseArray<>();
        this.tag = tag;
    }

    @Override
    public final synchronized void execute(Runnable r) {
        CardLog.debug("CardWorkHandler", tag, " post ", r);
        Job job = createCallback(r);
        track(r, job);
    }

    /**
     * Subclasses can override this to post differently. The returned Job is what gets tracked.
     */
    protected Job createCallback(Runnable r) {
        return JobPoster.post(r, tag);
    }

    private void track(Runnable r, Job job) {
        try {
            // Runnables with equal hash codes share a key, so a later one replaces the earlier
            // entry.
            pendingTasks.put(r.hashCode(), new WeakReference<>(job));
        } catch (Exception e) {
            if (CardRuntime.isReady()) {
                throw e;
            }
        }
        purgeStale();
    }

    private void purgeStale() {
        try {
            int size = pendingTasks.size();
            // Walking from the end keeps removals from shifting entries not yet visited.
            for (int i = size - 1; i >= 0; i--) {
                int hash = pendingTasks.keyAt(i);
                WeakReference<Job> ref = pendingTasks.get(hash);
                if (ref != null) {
                    Job store = ref.get();
                    if (store == null) {
                        pendingTasks.remove(hash);
                    }
                }
            }
        } catch (Exception e) {
            if (CardRuntime.isReady()) {
                throw e;
            }
        }
    }

}
