/*
 * A one-method contract: implementers take a long timestamp from the cache.
 */
package org.velreren.cache.model;

/**
 * A result that can be kept in a cache: the cache stamps it with the time it was stored.
 */
public interface Cacheable {

    void setCacheTimestamp(long timestamp);
}
