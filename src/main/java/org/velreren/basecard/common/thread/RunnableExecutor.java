/*
 * Contract for handing off a Runnable. CardWorkHandler implements it by posting jobs.
 */
package org.velreren.basecard.common.thread;

public interface RunnableExecutor {

	void execute(Runnable r);
}
