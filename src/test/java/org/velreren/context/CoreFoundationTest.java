/*
 * Checks two core helpers: ResourceStrings.resolveText, which looks up a text by its string
 * resource name, and ErrorReporter.reportError, whose reports are read back from Robolectric's
 * ShadowLog under the "ExceptionReporter" tag.
 */
package org.velreren.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.velreren.android.pingback.internal.util.ErrorReporter;
import org.velreren.basecore.card.text.ResourceStrings;

import com.velreren.papaqi.R;

@RunWith(RobolectricTestRunner.class)
public class CoreFoundationTest {

    /** Card texts named by resource: the area-mode variant falls back to the plain name; unknown is "". */
    @Test
    public void cardTextResolvesByResourceName() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(app.getString(R.string.app_name), ResourceStrings.resolveText(app, "app_name", false));
        assertEquals(app.getString(R.string.app_name), ResourceStrings.resolveText(app, "app_name", true));
        // An unknown name gives the empty string, not null and not an exception.
        assertEquals("", ResourceStrings.resolveText(app, "no_such_text", false));
    }

    /** Pingback failures reach the exception report, sampled by their proportion out of 100. */
    @Test
    public void pingbackErrorsAreReportedByProportion() {
        // Proportion 0 is expected never to report and 100 always, so exactly one log item should
        // appear, the second error's.
        ErrorReporter.reportError("PM_never", "dropped", 0);
        ErrorReporter.reportError("PM_frequency_too_high", "too many", 100);
        int reports = 0;
        // Every item under the tag must be a WARN naming the analytics module and the frequency
        // tag; a report of "PM_never" would fail here or push the count to 2.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ExceptionReporter")) {
            assertEquals(Log.WARN, item.type);
            assertTrue(item.msg, item.msg.contains("module=analytics") && item.msg.contains("tag=PM_frequency_too_high"));
            reports++;
        }
        assertEquals(1, reports);
    }
}
