/*
 * Keeps a sorted set of unique tags, with every method guarded by the object's own lock, and hands
 * out a list copy that is reused until the set changes.
 */
package org.velreren.basecore.job;

import java.util.ArrayList;
import java.util.Collection;
import java.util.TreeSet;

public class TagSet {
	private final TreeSet<String> tags;
	/**
	 * Null means stale. add and remove clear it only when the set really changed, so a duplicate
	 * add or a missing remove keeps the cached list.
	 */
	private ArrayList<String> cache;

	public TagSet() {
		this.tags = new TreeSet<String>();
	}

	/**
	 * Returns one cached sorted list, rebuilt only after a tag is actually added or removed.
	 */
	public synchronized Collection<String> getTags() {
		if (cache == null) {
			cache = new ArrayList<String>(tags);
		}
		return cache;
	}

	public synchronized void addTag(String tag) {
		if (tags.add(tag)) {
			cache = null;
		}
	}

	public synchronized void removeTag(String tag) {
		if (tags.remove(tag)) {
			cache = null;
		}
	}
}
