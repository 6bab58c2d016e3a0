/*
 * Wraps a Runnable as a job whose onRun always returns null; setPostResult(false) means no SUCCESS
 * or FAILED message is sent.
 */
package org.velreren.basecore.job;

/**
 * A Runnable posted by tag, run as a PriorityJob on the shared JobManager. The tag is its job name
 * in the stats; there is no result to post back.
 */
public class Job extends PriorityJob<Object, Object> {
    private static final long serialVersionUID = 1L;

    /**
     * Transient, so a serialized Job carries no runnable.
     */
    private final transient Runnable runnable;

    Job(Runnable runnable, int priority, String tag) {
        super(new JobSpec(null, priority, 0), Object.class);
        this.runnable = runnable;
        setJobName(tag);
        setPostResult(false);
    }

    @Override
    public Object onRun(Object... params) {
        runnable.run();
        return null;
    }
}
