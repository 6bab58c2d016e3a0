/*
 * Hands out process-wide CardWorkHandler instances, one per purpose, creating each on its first
 * request. Every getter uses double-checked locking on a volatile field, with WorkHandlers.class
 * as the shared lock. Concurrent first calls therefore still produce a single instance per field,
 * and each instance posts its jobs under its own tag.
 */
package org.velreren.basecard.common.thread;

public class WorkHandlers {
    /**
     * volatile makes a fully constructed handler visible to threads that read the field without
     * taking the lock.
     */
    private volatile static CardWorkHandler cardHandler = null;
    private volatile static CardWorkHandler spareHandlerOne = null;
    private volatile static CardWorkHandler broadcastHandler = null;
    private volatile static CardWorkHandler networkHandler = null;
    private volatile static CardWorkHandler videoProgressHandler = null;
    private volatile static CardWorkHandler spareHandlerTwo = null;

    private WorkHandlers() {
    }

    private static CardWorkHandler createHandler(String tag) {
        return new CardWorkHandler(tag);
    }

    public static CardWorkHandler getCardHandler() {
        if (cardHandler == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating a handler.
            synchronized (WorkHandlers.class) {
                if (cardHandler == null) {
                    cardHandler = createHandler("CardWorkHandler");
                }
            }
        }
        return cardHandler;
    }

    public static CardWorkHandler getBroadcastHandler() {
        if (broadcastHandler == null) {
            synchronized (WorkHandlers.class) {
                if (broadcastHandler == null) {
                    broadcastHandler = createHandler("CardBroadcastWorkHandler");
                }
            }
        }
        return broadcastHandler;
    }

    public static CardWorkHandler getNetworkHandler() {
        if (networkHandler == null) {
            synchronized (WorkHandlers.class) {
                if (networkHandler == null) {
                    networkHandler = createHandler("NetworkWatcherHandler");
                }
            }
        }
        return networkHandler;
    }

    public static CardWorkHandler getVideoProgressHandler() {
        if (videoProgressHandler == null) {
            synchronized (WorkHandlers.class) {
                if (videoProgressHandler == null) {
                    videoProgressHandler = createHandler("CardVideoProgressHandler");
                }
            }
        }
        return videoProgressHandler;
    }

}
