package org.velreren.basecore.job;

/**
 * Receives each job once it has finished.
 */
public interface JobListener {

	/**
	 * Called when a job is finished.
	 *
	 * @param job The job that is finished
	 */
	void onJobFinished(BaseJob job);

}
