/*
 * Contract for storing JobTask entries. insert and insertOrReplace add work and give back an id
 * that findJobById can look up later. nextJob and countReadyJobs take the same running flag and
 * excluded groups. getNextJobTime tells a caller when the earliest task becomes ready.
 */
package org.velreren.basecore.job;

import java.util.Collection;

/**
 * Where jobs wait. A job is ready once its delay has passed; jobs of an excluded group (one that
 * is running) are not handed out. The running flag says whether the manager is taking jobs.
 */
public interface JobQueue {
    /** Adds the task and returns its id. */
    long insert(JobTask job);

    /** Adds the task, replacing the one with the same id. */
    long insertOrReplace(JobTask job);

    /**
     * Takes the task object rather than its id; the id lookup is findJobById.
     */
    void remove(JobTask job);

    int count();

    /**
     * Same arguments as nextJob, but it only counts.
     */
    int countReadyJobs(boolean running, Collection<String> excludeGroups);

    /** Removes and returns the first ready task, or null. */
    JobTask nextJob(boolean running, Collection<String> excludeGroups);

    /** System.nanoTime() at which the earliest task gets ready, or null when empty. */
    Long getNextJobTime(boolean running);

    JobTask findJobById(long id);
}
