package com.velreren.papaqi.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.velreren.papaqi.im.ui.CommentMessagesActivity;

import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

/**
 * Opens the user pages. The comment messages screen is part of this app; the others (profile,
 * fans, likes, reaction capture, picture card) are reached through the router by their
 * "iqiyi://router/ppq_*" routes, which the modules holding them register.
 */
public final class ProfileNavigator {

    private ProfileNavigator() {
    }

    public static void openCommentPage(Activity activity) {
        activity.startActivity(new Intent(activity, CommentMessagesActivity.class));
    }

    public static void openFansPage(Activity activity, String uid, long type) {
        ActivityRouter.getInstance().start(activity, new QYIntent("iqiyi://router/ppq_fans")
                .withParams("uid", uid).withParams("type", String.valueOf(type)));
    }

    public static void openLikePage(Activity activity) {
        ActivityRouter.getInstance().start(activity, new QYIntent("iqiyi://router/ppq_like"));
    }

    /** mine tells that the profile is the logged-in user's own; from is the page it is opened from. */
    public static void openProfile(Activity activity, boolean mine, String uid, String from) {
        ActivityRouter.getInstance().start(activity, new QYIntent("iqiyi://router/ppq_profile")
                .withParams("uid", uid).withParams("from", from).withParams("mine", mine ? 1 : 0));
    }

    /** The bundle holds the material to react to. */
    public static void openReaction(Context context, Bundle bundle) {
        QYIntent intent = new QYIntent("iqiyi://router/ppq_reaction");
        intent.getExtras().putAll(bundle);
        ActivityRouter.getInstance().start(context, intent);
    }

    public static void openGeneratePicture(Activity activity, Parcelable feed) {
        QYIntent intent = new QYIntent("iqiyi://router/ppq_generate_picture");
        intent.getExtras().putParcelable("feed", feed);
        ActivityRouter.getInstance().start(activity, intent);
    }
}
