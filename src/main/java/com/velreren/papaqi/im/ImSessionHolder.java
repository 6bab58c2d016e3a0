/*
 * Keeps one SessionCache for the whole process through the enum's single constant; callers use
 * INSTANCE.getSessionCache() and ask it for profiles by id.
 */
package com.velreren.papaqi.im;

import com.iqiyi.x_imsdk.core.entity.SessionProfile;

/**
 * The IM sessions' profiles (who each session is with), by session id. Nothing in the app
 * describes sessions yet, so each profile is empty and the message shows without a name.
 */
public enum ImSessionHolder {
    INSTANCE;

    private final SessionCache sessionCache = new SessionCache();

    public SessionCache getSessionCache() {
        return sessionCache;
    }

    public static class SessionCache {

        public SessionProfile getProfile(long sessionId) {
            // Ignores sessionId and builds a new profile on every call, so nothing is cached and
            // no two calls return the same object.
            return new SessionProfile("", "");
        }
    }
}
