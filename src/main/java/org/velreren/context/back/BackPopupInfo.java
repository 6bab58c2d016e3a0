/*
 * Holds the back popup's data as public fields with setters. isAllowShow and isValid decide
 * whether there is anything to show, performBack builds and starts the intent, and reset returns
 * every field to its default. As a Serializable it can travel between processes in a Bundle, but
 * the transient drawables arrive as null.
 */
package org.velreren.context.back;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * What the back popup shows and where its back button leads: the source app's deeplink or, failing
 * that, its package. The images stay in this process only.
 */
public class BackPopupInfo implements Serializable {

    public String sourceId;
    public String packageName;
    public String deeplink;
    public String content;
    public String logoUrl;
    public transient Drawable logoDrawable;
    public transient Drawable backgroundDrawable;
    /**
     * These defaults match what reset() restores: the close button shown and the page not
     * displayed.
     */
    public boolean showClose = true;
    public boolean displayPage = false;

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setLogoDrawable(Drawable logoDrawable) {
        this.logoDrawable = logoDrawable;
    }

    public void setBackgroundDrawable(Drawable backgroundDrawable) {
        this.backgroundDrawable = backgroundDrawable;
    }

    /** There is a way back: a deeplink or the source package. */
    public boolean isAllowShow() {
        return !TextUtils.isEmpty(deeplink) || !TextUtils.isEmpty(packageName);
    }

    /** There is a way back and a text to show on the button. */
    public boolean isValid() {
        // The content text must also be non-empty, so info that has only a way back passes
        // isAllowShow but fails isValid.
        return isAllowShow() && !TextUtils.isEmpty(content);
    }

    /** Opens the deeplink (in the source package when known), else starts the source app. */
    public void performBack(Context context) {
        Intent intent = null;
        if (!TextUtils.isEmpty(deeplink)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink));
            if (!TextUtils.isEmpty(packageName)) {
                // Limits which app may handle the link to the source package.
                intent.setPackage(packageName);
            }
        } else if (!TextUtils.isEmpty(packageName)) {
            // Null when the package is not installed or has no launch activity, and then nothing
            // is started.
            intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        }
        if (intent == null) {
            return;
        }
        // Needed because the context may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Reached when, for example, no app handles the deeplink. It falls back to starting
            // the source package, if one is named and can be launched.
            Intent launch = TextUtils.isEmpty(packageName) ? null
                    : context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (launch != null) {
                context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    }

    public void reset() {
        sourceId = packageName = deeplink = content = logoUrl = null;
        logoDrawable = backgroundDrawable = null;
        showClose = true;
        displayPage = false;
    }

    @Override
    public String toString() {
        // Leaves out logoUrl and the two drawables.
        return "BackPopupInfo{sourceId=" + sourceId + ", packageName=" + packageName + ", deeplink=" + deeplink
                + ", content=" + content + ", showClose=" + showClose + ", displayPage=" + displayPage + "}";
    }
}
