/*
 * Schedules jobs on consumer threads under one lock. addJob wraps a job in a JobTask with its
 * priority and delay, queues it and may start a consumer. Each consumer loops on take(), which
 * hands out the first ready task of a group not already running and marks that group busy, and on
 * runTask, which runs the task outside the lock, frees the group, requeues the task if a rerun is
 * asked for and allowed, and otherwise tells the listener. Queue and counter state is only changed
 * under lock, and addJob and runTask end with notifyAll so waiting consumers look again.
 */
package org.velreren.basecore.job;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicLong;

import org.velreren.basecore.utils.ExceptionLogger;

/**
 * The job engine. Jobs wait in a CachingJobQueue ordered by delay, then priority (higher first),
 * then age. Consumer loops, started through the JobManagerConfig's executor, take the next ready job whose
 * group is not running, run it (safeRun), queue it again while it asks for a rerun and the retry
 * limit allows, and then tell the JobManagerConfig's listener. Up to corePoolSize consumers are started
 * as jobs come and stay waiting; more, up to maxPoolSize, are started while ready jobs outnumber
 * the idle consumers, and these stop once nothing is ready.
 */
public class JobManager {

    /**
     * Built lazily by getInstance; volatile makes the double-checked lock publish a fully built
     * manager.
     */
    private static volatile JobManager sDefault;

    private final JobManagerConfig params;
    private final JobQueue queue = new CachingJobQueue(new MemoryJobQueue());
    /**
     * Groups with a task running; their other tasks are skipped, so each group runs one task at a
     * time.
     */
    private final TagSet runningGroups = new TagSet();
    private final Object lock = new Object();
    /**
     * Consumer loops started and not yet exited, changed only under lock.
     */
    private int consumers;
    /**
     * Consumers waiting inside take(); addJob compares it with the ready count.
     */
    private int idle;

    public JobManager(JobManagerConfig params) {
        this.params = params;
    }

    /** The shared manager, with the default JobManagerConfig: 5 to 15 consumers, 3 runs at most. */
    public static JobManager getInstance() {
        if (sDefault == null) {
            synchronized (JobManager.class) {
                if (sDefault == null) {
                    sDefault = new JobManager(new JobManagerConfig.Builder().build());
                }
            }
        }
        return sDefault;
    }

    public static Job enqueue(Runnable runnable, String tag) {
        return enqueue(runnable, 0, tag);
    }

    public static Job enqueue(Runnable runnable, int priority, String tag) {
        Job job = new Job(runnable, priority, tag);
        getInstance().addJob(job);
        return job;
    }

    /** Queues the job and returns its id. */
    public long addJob(BaseJob job) {
        int priority = 0;
        long delay = 0;
        if (job instanceof PriorityJob) {
            priority = ((PriorityJob) job).getPriority();
            delay = ((PriorityJob) job).getDelayInMs();
        }
        synchronized (lock) {
            long id = queue.insert(new JobTask(priority, job, delay, 0));
            job.jobId = id;
            job.onAdded();
            int ready = queue.countReadyJobs(true, runningGroups.getTags());
            // Below core size, every added job starts a consumer. Example: with max 15, 6
            // consumers, 2 idle and 3 ready tasks, a seventh consumer starts; with 2 ready tasks
            // it does not.
            if (consumers < params.getCorePoolSize()
                    || (ready > idle && consumers < params.getMaxPoolSize())) {
                consumers++;
                params.getExecutor().execute(consumer);
            }
            lock.notifyAll();
            return id;
        }
    }

    /**
     * A running task has already left the queue in nextJob, so only a waiting task is removed.
     */
    void remove(long jobId) {
        synchronized (lock) {
            JobTask task = queue.findJobById(jobId);
            if (task != null) {
                queue.remove(task);
            }
        }
    }

    private final Runnable consumer = new Runnable() {
        @Override
        public void run() {
            JobTask task;
            while ((task = take()) != null) {
                runTask(task);
            }
        }
    };

    /** The next ready job, waiting for one; null when this consumer is one too many. */
    private JobTask take() {
        synchronized (lock) {
            while (true) {
                JobTask task = queue.nextJob(true, runningGroups.getTags());
                if (task != null) {
                    // Marking the group in the same locked step stops a second consumer from
                    // taking a task of that group.
                    if (task.getGroupId() != null) {
                        runningGroups.addTag(task.getGroupId());
                    }
                    return task;
                }
                // Consumers beyond core size exit when nothing is ready; at least one stays even
                // with a core size of 0.
                if (consumers > Math.max(params.getCorePoolSize(), 1)) {
                    consumers--;
                    return null;
                }
                Long next = queue.getNextJobTime(true);
                // Converts nanos to millis, at least 1, so a due task held back by its group does
                // not turn into wait(0), which waits until notified, as the 0 for an empty queue
                // does. Example: a task due in 2.5 ms gives a wait of 2.
                long waitMs = next == null ? 0 : Math.max(1, (next - System.nanoTime()) / 1000000);
                idle++;
                try {
                    lock.wait(waitMs);
                } catch (InterruptedException e) {
                    consumers--;
                    return null;
                } finally {
                    idle--;
                }
            }
        }
    }

    private void runTask(JobTask task) {
        JobTask.RunResult result = null;
        task.setRetryCount(task.getRetryCount() + 1);
        try {
            result = task.run(task.getRetryCount());
        } catch (Throwable t) {
            // debug builds rethrow a job's failure from safeRun; the consumer carries on
            ExceptionLogger.log(t);
        }
        // A cancelled job's null result ends it. Example: with a limit of 3, runs 1 and 2 may ask
        // for a rerun, and run 3 is the last.
        boolean again = result != null && !result.success && task.getRetryCount() < params.getRetryLimit();
        synchronized (lock) {
            if (task.getGroupId() != null) {
                // The group is freed before requeueing, so the rerun or another task of the group
                // can be taken next.
                runningGroups.removeTag(task.getGroupId());
            }
            if (again) {
                // insertOrReplace leaves the add time and delay as they were, so a task past its
                // delay is ready again at once.
                queue.insertOrReplace(task);
            }
            lock.notifyAll();
        }
        // The listener runs outside the lock, and only after a job's last attempt.
        if (!again && params.getListener() != null) {
            params.getListener().onJobFinished(task.getJob());
        }
    }

    /** In-memory JobQueue; the manager's lock guards it. */
    private static final class MemoryJobQueue implements JobQueue {
        private final AtomicLong ids = new AtomicLong();
        /**
         * Shorter delay first, then higher priority, earlier add time and lower id, so two queued
         * tasks never compare equal and the TreeSet keeps both.
         */
        private final TreeSet<JobTask> tasks = new TreeSet<JobTask>(new JobDelayComparator(new Comparator<JobTask>() {
            @Override
            public int compare(JobTask a, JobTask b) {
                if (a.getPriority() != b.getPriority()) {
                    return a.getPriority() > b.getPriority() ? -1 : 1;
                }
                if (a.getAddNanos() != b.getAddNanos()) {
                    return a.getAddNanos() < b.getAddNanos() ? -1 : 1;
                }
                return a.getId().compareTo(b.getId());
            }
        }));

        /**
         * Example: a task added at 5,000,000 ns with a 2 ms delay is ready at 7,000,000 ns.
         */
        private static long readyAt(JobTask task) {
            return task.getAddNanos() + task.getDelayMs() * 1000000L;
        }

        /**
         * Tasks without a group are never excluded.
         */
        private static boolean excluded(JobTask task, Collection<String> groups) {
            return task.getGroupId() != null && groups != null && groups.contains(task.getGroupId());
        }

        @Override
        public long insert(JobTask job) {
            job.setId(ids.incrementAndGet());
            tasks.add(job);
            return job.getId();
        }

        @Override
        public long insertOrReplace(JobTask job) {
            if (job.getId() == null) {
                return insert(job);
            }
            JobTask old = findJobById(job.getId());
            if (old != null) {
                tasks.remove(old);
            }
            tasks.add(job);
            return job.getId();
        }

        @Override
        public void remove(JobTask job) {
            tasks.remove(job);
        }

        @Override
        public int count() {
            return tasks.size();
        }

        /** Ready jobs of one group count once, as they can only run one after another. */
        @Override
        public int countReadyJobs(boolean running, Collection<String> excludeGroups) {
            long now = System.nanoTime();
            JobCounter counter = new JobCounter(0, new HashSet<String>());
            for (JobTask task : tasks) {
                if (readyAt(task) <= now && !excluded(task, excludeGroups)) {
                    counter.merge(new JobCounter(1, task.getGroupId() == null ? null
                            : new HashSet<String>(Collections.singleton(task.getGroupId()))));
                }
            }
            return counter.getCount();
        }

        @Override
        public JobTask nextJob(boolean running, Collection<String> excludeGroups) {
            long now = System.nanoTime();
            // The first ready, non-excluded task in sort order wins, even when an earlier-sorted
            // task is still waiting out its delay.
            for (Iterator<JobTask> it = tasks.iterator(); it.hasNext(); ) {
                JobTask task = it.next();
                if (readyAt(task) <= now && !excluded(task, excludeGroups)) {
                    it.remove();
                    return task;
                }
            }
            return null;
        }

        @Override
        public Long getNextJobTime(boolean running) {
            // Earliest ready time of all tasks, those of running groups included; null for an
            // empty queue.
            Long next = null;
            for (JobTask task : tasks) {
                if (next == null || readyAt(task) < next) {
                    next = readyAt(task);
                }
            }
            return next;
        }

        @Override
        public JobTask findJobById(long id) {
            for (JobTask task : tasks) {
                if (task.getId() == id) {
                    return task;
                }
            }
            return null;
        }
    }
}
