/*
 * Checks the app's start in Robolectric: the application built from the manifest is published
 * through both the app's and AppGlobals' static fields, the manifest declares exactly one launcher
 * activity, PPQHomeActivity, and that activity sets up with its root view in place.
 */
package com.velreren.papaqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.basecore.app.AppGlobals;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsOnItsLauncher() {
        // Robolectric builds the application class the manifest names, so the cast holds only
        // while that class is PPQApplication.
        PPQApplication app = (PPQApplication) RuntimeEnvironment.getApplication();
        assertSame(app, PPQApplication.getAppContext());
        assertSame(app, AppGlobals.application);

        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setPackage(app.getPackageName()), 0);
        // Matches only this package's activities with the main action and launcher category, so
        // the test fails if a second launcher is added.
        assertEquals(1, launchers.size());
        assertEquals(PPQHomeActivity.class.getName(), launchers.get(0).activityInfo.name);

        PPQHomeActivity home = Robolectric.buildActivity(PPQHomeActivity.class).setup().get();
        // The root view's presence shows the home layout was inflated during setup.
        assertNotNull(home.findViewById(R.id.ppq_home_root));
    }
}
