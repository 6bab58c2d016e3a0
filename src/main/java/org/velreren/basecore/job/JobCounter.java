/*
 * Tallies jobs across sources, using id sets so that one job is not counted twice when counters
 * merge.
 */
package org.velreren.basecore.job;

import java.util.Set;

public class JobCounter {
	private int count;
	private Set<String> ids;

	public JobCounter(int count, Set<String> ids) {
		this.count = count;
		this.ids = ids;
	}

	public int getCount() {
		return count;
	}

	/**
	 * Changes and returns this, adding other's ids into this set; counts 2 and 3 that share one id
	 * give 4, and without both sets the counts simply add.
	 */
	public JobCounter merge(JobCounter other) {
		if (ids != null && other.ids != null) {
			int duplicates = 0;
			for (String s : other.ids) {
				if (!ids.add(s)) {
					duplicates++;
				}
			}
			count = count + other.count - duplicates;
		} else {
			count = count + other.count;
			if(ids == null){
				ids = other.ids;
			}
		}
		return this;
	}
}
