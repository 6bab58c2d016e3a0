/*
 * Starts CommentMessagesActivity from openCommentPage; the other openers take their arguments and
 * return without starting anything.
 */
package com.velreren.papaqi.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.velreren.papaqi.im.ui.CommentMessagesActivity;

/**
 * Opens the user pages. The comment messages screen is part of this app; the profile, fans,
 * likes, reaction capture and picture card pages are not (no class or route of the app holds
 * them), so their openers open nothing.
 */
public final class ProfileNavigator {

    private ProfileNavigator() {
    }

    public static void openCommentPage(Activity activity) {
        // Uses the activity as both context and starter, so the new screen goes on the same task.
        activity.startActivity(new Intent(activity, CommentMessagesActivity.class));
    }

    public static void openFansPage(Activity activity, String uid, long type) {
    }

    public static void openLikePage(Activity activity) {
    }

    public static void openProfile(Activity activity, boolean mine, String uid, String from) {
    }

    public static void openReaction(Context context, Bundle bundle) {
    }

    public static void openGeneratePicture(Activity activity, Parcelable feed) {
    }
}
