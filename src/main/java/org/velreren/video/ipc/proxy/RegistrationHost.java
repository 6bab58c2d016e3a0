/*
 * Listeners receive an event name with an Invoker mapping method, args and source to an Object.
 */
package org.velreren.video.ipc.proxy;

public interface RegistrationHost {
    void register(EventListener listener);

    interface EventListener {
        void onEvent(String name, Invoker invoker);
    }

    interface Invoker {
        Object invoke(String method, Object args, String source);
    }
}
