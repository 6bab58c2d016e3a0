/*
 * The separate created flag keeps a null from create() as the value, and synchronized get() runs
 * create() once across threads.
 */
package org.velreren.video.ipc.proxy;

/** A value made on first get() by create() and kept afterwards. */
public abstract class Lazy<T> {

    private T value;
    private boolean created;

    protected abstract T create();

    public synchronized T get() {
        if (!created) {
            value = create();
            created = true;
        }
        return value;
    }
}
