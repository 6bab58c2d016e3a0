package org.iqiyi.datareact;

/**
 * The app's event bus, on which screens post what changed (a feed deleted, a comment count, a
 * login or logout) for the screens that show it. The screens that observe these events (the feed
 * lists) are not in this app, so a posted event has no receiver here.
 */
public final class DataReact {

    private DataReact() {
    }

    public static void post(ReactData data) {
    }
}
