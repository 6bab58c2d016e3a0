/*
 * Static name-keyed registry of observers: observe wraps each observer in a Binding that is both
 * list entry and lifecycle observer, so the owner's ON_DESTROY removes it from both places. post
 * hops to the main looper, snapshots the name's list under the map lock, then calls the observers
 * outside the lock.
 */
package org.iqiyi.datareact;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's event bus: screens observe events by name, bound to their lifecycle (an activity such
 * as a LifecycleActivity, or a fragment), and any part posts events from any thread. Events reach
 * the observers on the main thread; an observer is dropped when its owner is destroyed.
 */
public final class DataReact {

    /**
     * Guarded by synchronizing on itself; a name's list stays in the map even once it is empty.
     */
    private static final Map<String, List<Binding>> observers = new HashMap<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DataReact() {
    }

    private static final class Binding implements GenericLifecycleObserver {
        final String name;
        final LifecycleOwner owner;
        final Observer<ReactData> observer;

        Binding(String name, LifecycleOwner owner, Observer<ReactData> observer) {
            this.name = name;
            this.owner = owner;
            this.observer = observer;
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                owner.getLifecycle().removeObserver(this);
                // Removal uses this Binding's identity, so another Binding wrapping the same
                // observer stays.
                synchronized (observers) {
                    List<Binding> list = observers.get(name);
                    if (list != null) {
                        list.remove(this);
                    }
                }
            }
        }
    }

    /** Call on the main thread. */
    public static void observe(String name, LifecycleOwner owner, Observer<ReactData> observer) {
        Binding binding = new Binding(name, owner, observer);
        synchronized (observers) {
            List<Binding> list = observers.get(name);
            if (list == null) {
                list = new ArrayList<>();
                observers.put(name, list);
            }
            list.add(binding);
        }
        // Added after the list entry, so destroy can find it; observing the same observer twice
        // makes two Bindings and two calls per event.
        owner.getLifecycle().addObserver(binding);
    }

    public static void post(final ReactData data) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<Binding> targets;
                synchronized (observers) {
                    List<Binding> list = observers.get(data.getName());
                    // The copy lets observers observe or be removed during dispatch without a
                    // concurrent modification; an unknown name delivers to nobody.
                    targets = list == null ? new ArrayList<Binding>() : new ArrayList<>(list);
                }
                for (Binding binding : targets) {
                    // Delivered whatever the owner's current lifecycle state; only removal on
                    // destroy stops delivery.
                    binding.observer.onChanged(data);
                }
            }
        });
    }
}
