package org.velreren.android.corejar.deliver.controller;

import android.app.Activity;

/**
 * Stand-in for the bridge to the iResearch audience-measurement SDK (a third-party analytics
 * service no registry serves): told when a screen comes to the front and leaves it. Nothing is
 * measured here.
 */
public final class IResearchStatisticsController {

    private IResearchStatisticsController() {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
