/*
 * Sends a job event, coded by what, with its payload.
 */
package org.velreren.basecore.job;

public interface JobMessenger {
	void send(int what, Object data);
}
