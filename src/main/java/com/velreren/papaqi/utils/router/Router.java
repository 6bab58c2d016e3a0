/*
 * Hands a message's jump parameters to the app router to start the page they name; nothing happens
 * without an activity or with null or empty parameters.
 */
package com.velreren.papaqi.utils.router;

import android.app.Activity;
import android.text.TextUtils;

import org.velreren.video.router.router.ActivityRouter;

/**
 * Opens the page a message links to: its jump parameters are a route URI of the app's router.
 */
public class Router {

    public void open(Activity activity, String jumpParams) {
        if (activity != null && !TextUtils.isEmpty(jumpParams)) {
            ActivityRouter.getInstance().start(activity, jumpParams);
        }
    }
}
