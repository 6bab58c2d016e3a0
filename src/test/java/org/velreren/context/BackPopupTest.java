package org.velreren.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.velreren.papaqi.PPQHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.back.BackPopupInfo;
import org.velreren.context.provider.QyContextProvider;

@RunWith(RobolectricTestRunner.class)
public class BackPopupTest {

    /** A screen opened from another app's link keeps its way back, and the provider serves it to other processes. */
    @Test
    public void linkBackDataIsServedByTheContextProvider() {
        Application app = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("ppq://open?package=com.source.app&deeplink=source%3A%2F%2Fhome&content=Back"));
        Robolectric.buildActivity(PPQHomeActivity.class, link).setup();

        BackPopupInfo info = (BackPopupInfo) QyContextProvider.obtainData(app, "backpop_info");
        assertEquals("com.source.app", info.packageName);
        assertEquals("source://home", info.deeplink);
        assertEquals("Back", info.content);
        assertTrue(info.isValid());
    }
}
