/*
 * Boots the app's Application and its launcher activity under Robolectric with native graphics,
 * lets queued and background work settle, then renders the decor view at 720x1280 to a PNG and
 * lists its visible texts. One StandInServer serves the whole class: startServer runs once before
 * the test and stopServer once after. launch finds the launcher activity by an intent query, not
 * by a fixed class, and printTexts walks the drawn view tree afterwards. main runs the same class
 * through JUnit, so it can be started without Maven.
 */
package com.velreren.papaqi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;

/**
 * Starts the app as a user would, under Robolectric: the Application from the manifest, then the
 * MAIN/LAUNCHER activity. Draws the screen to a PNG and prints its visible texts. The stand-in server
 * starts first (before the Application) and the app's host setting points at it.
 * Run: mvn -q test -Dtest=LaunchApp [-Dscreenshot=target/screen.png]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
        System.out.println("Stand-in server on 127.0.0.1:" + server.port());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void launch() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName() + " (package " + app.getPackageName() + ")");
        // The query is limited to the app's own package, so another package's launcher entries
        // cannot be picked up.
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()), 0);
        // Takes the first match; if the manifest declares no launcher activity the list is empty
        // and get(0) throws before anything is drawn.
        String name = found.get(0).activityInfo.name;
        System.out.println("Launcher activity: " + name);
        Intent intent = new Intent(Intent.ACTION_MAIN).setClassName(app, name);
        // Class.forName yields Class<?>, hence the unchecked cast; setup() drives the activity
        // through create, start and resume until it is visible.
        @SuppressWarnings("unchecked")
        Activity activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), intent).setup().get();
        // Twenty rounds of 100 ms advance the main looper's clock by 2 s in all and also let 2 s
        // of real time pass, so work off the main thread has time to post its results, which the
        // next idle then runs.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        View root = activity.getWindow().getDecorView();
        // Measured with EXACTLY specs so the tree is laid out at the same 720x1280 as the bitmap
        // it is drawn into.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        // drawn twice: the first draw starts the images' fade-in, which the second shows done
        root.draw(new Canvas(bitmap));
        // Advances 600 ms of looper time between the two draws, long enough for the fade-in the
        // first draw started.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        root.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("screenshot", "target/screen.png"));
        // Goes through the absolute file because a bare name such as "screen.png" has no parent of
        // its own, and getParentFile() would be null.
        out.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Screen 720x1280 drawn to " + out);
        System.out.println("Visible texts:");
        printTexts(root);
    }

    /**
     * Depth-first, in child order; a view that is INVISIBLE or GONE cuts off its whole subtree, so
     * texts under a hidden parent are never printed even when they are visible themselves.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews are left out so that only real text is listed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    public static void main(String[] args) {
        // Exit status 0 when every test passed and 1 otherwise, so a script can read the result.
        System.exit(JUnitCore.runClasses(LaunchApp.class).wasSuccessful() ? 0 : 1);
    }
}
