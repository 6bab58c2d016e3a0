/*
 * Constant switches read by card code; every getter returns a compile-time false, so branches
 * guarded by them do not run in this build.
 */
package org.velreren.basecore.feature;

/**
 * Build-time switches of the card layouts. This is the phone build with the classic card styles:
 * no part of the app turns any of them on.
 */
public class CardFeatureFlags {

    private static final boolean PAD = false;
    private static final boolean NEW_CARD_STYLES = false;

    /** The pad build (its own platform code "2_21_212" and layouts). */
    public static boolean isPad() {
        return PAD;
    }

    /**
     * The four style switches share one constant and always agree.
     */
    public static boolean isDividerBindEnabled() {
        return NEW_CARD_STYLES;
    }

    public static boolean isNewDividerEnabled() {
        return NEW_CARD_STYLES;
    }

    public static boolean isHeaderStyleEnabled() {
        return NEW_CARD_STYLES;
    }

    public static boolean isBackgroundStyleEnabled() {
        return NEW_CARD_STYLES;
    }
}
