/*
 * Pairs an IntentFilter with a weakly held BroadcastListener, so registering does not keep the
 * listener alive. Once the listener is collected, isAlive turns false and ReceiverManager drops
 * the record.
 */
package org.velreren.basecard.common.channel.broadcast;

import android.content.IntentFilter;

import java.lang.ref.WeakReference;

public class ReceiverRecord {
    public final IntentFilter filter;
    public final WeakReference<BroadcastListener> receiverRef;

    ReceiverRecord(IntentFilter filter, BroadcastListener receiver) {
        super();
        this.filter = filter;
        this.receiverRef = new WeakReference<>(receiver);
    }

    public boolean isAlive() {
        return (receiverRef.get() != null);
    }

    @Override
    public String toString() {
        return "Receiver{" + receiverRef + " filter=" + filter + "}";
    }
}
