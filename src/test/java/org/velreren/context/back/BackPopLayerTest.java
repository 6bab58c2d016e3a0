/*
 * Follows the back float from configuration to tap. A JSON list is stored in shared preferences
 * under "third_app_float_json", and the launch intent's query names the source sid, package and
 * link. The test then reads BackPopLayerManager's popup info and the copy
 * QyContextProvider.obtainData returns under "backpop_info". Finally it taps the back button of
 * the PopupWindow, which starts an intent.
 */
package org.velreren.context.back;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velreren.papaqi.PPQHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.velreren.basecore.utils.SharedPreferencesHelper;
import org.velreren.context.provider.QyContextProvider;
import org.velreren.widget.R;

import java.time.Duration;

import standin.server.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class BackPopLayerTest {

    /**
     * Opened from another app's link, a page configured for it keeps the way back, which the
     * context provider serves to other processes, and shows the float; its tap goes back.
     */
    @Test
    public void theFloatLeadsBackToTheSourceApp() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // The entry's sid and package match the launch link's query, and its display_page "1" is
        // what should turn displayPage on.
        SharedPreferencesHelper.putString(app, "third_app_float_json",
                "[{\"sid\": \"other\", \"package\": \"com.other.app\", \"content\": \"Back to Other\", \"display_page\": \"1\"}]");
        // The deeplink query value is URL-encoded; the info and the back intent are expected to
        // hold it decoded.
        ActivityController<PPQHomeActivity> home = Robolectric.buildActivity(PPQHomeActivity.class, new Intent(
                Intent.ACTION_VIEW, Uri.parse("ppq://open?sid=other&package=com.other.app&deeplink=other%3A%2F%2Fhome"))).setup();
        // idleUntil returns silently if displayPage never turns true, so the assertions that
        // follow are what fail a timeout.
        MainLooper.idleUntil(() -> BackPopLayerManager.getInstance().getPopupInfo().displayPage);
        BackPopupInfo info = (BackPopupInfo) QyContextProvider.obtainData(app, "backpop_info");
        assertEquals("com.other.app", info.packageName);
        assertEquals("other://home", info.deeplink);
        assertEquals("Back to Other", info.content);
        // Pausing and resuming gives the activity a resume after the popup info is ready, and the
        // 100 ms of looper time lets the float show.
        home.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertEquals("Back to Other", ((TextView) popup.getContentView().findViewById(R.id.back_popup_content)).getText().toString());
        popup.getContentView().findViewById(R.id.back_popup_back).performClick();
        // The back tap is expected to start an intent with the link as data and the source app as
        // its package.
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals("other://home", back.getDataString());
        assertEquals("com.other.app", back.getPackage());
    }
}
