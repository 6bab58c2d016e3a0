/*
 * Runs the router's one-time setup, guarded by double-checked locking.
 */
package org.velreren.video.router.router;

import org.velreren.video.module.icommunication.CommunicationManager;

/** Sets the router up with the app's context and its business routers, before the first route. */
public class RouterLazyInitializer {

    /**
     * Volatile, so a thread that sees true also sees the setup that was done before the flag was
     * set.
     */
    private static volatile boolean done;

    public static void init() {
        if (!done) {
            synchronized (RouterLazyInitializer.class) {
                if (!done) {
                    new RouterInitializer() {
                        @Override
                        public void realInit() {
                            ActivityRouter.getInstance().init(CommunicationManager.getInstance().getContext());
                        }
                    }.init();
                    // Set only after init returns. If RouterInitializer.init throws, the flag
                    // stays false and the next call tries again.
                    done = true;
                }
            }
        }
    }
}
