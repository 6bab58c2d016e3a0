/*
 * Checks that the three CaptureMediaUtils copy calls put their filter files into the app's files
 * folder and skip the work when called again. The first copyAll must leave three top-level files
 * and the unpacked filters, mv0 and lut_png folders, with no framefilters.zip left behind. Each
 * top-level file's time is then set to 1000 ms, so a second copyAll that rewrote any of them would
 * change it.
 */
package com.velreren.papaqi.videocapture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.velreren.papaqi.videocapture.util.CaptureMediaUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The capture filters copied from the raw resources into the app's files folder, once. */
@RunWith(RobolectricTestRunner.class)
public class CaptureMediaUtilsTest {

    private static void copyAll(Context context) {
        CaptureMediaUtils.copyBeautyFilter(context);
        CaptureMediaUtils.copyFrameFilters(context);
        CaptureMediaUtils.copyLutPng(context);
    }

    @Test
    public void filtersLandInFilesAndASecondCallCopiesNothing() {
        Context context = RuntimeEnvironment.getApplication();
        File files = context.getFilesDir();

        copyAll(context);

        File[] copied = {new File(files, "cubelut_compressed.png"), new File(files, "filters_conf.ini"),
                new File(files, "lut_png.zip")};
        for (File file : copied) {
            assertTrue(file.getName(), file.isFile());
            // Asserted so the later time check can't pass merely because setting the time failed.
            assertTrue(file.setLastModified(1000));
        }
        assertTrue(new File(files, "filters/0.png").isFile());
        assertTrue(new File(files, "mv0/0.png").isFile());
        assertTrue(new File(files, "lut_png/0.png").isFile());
        assertFalse(new File(files, "framefilters.zip").exists());

        copyAll(context);

        for (File file : copied) {
            // A time still at 1000 means the second call wrote none of these files.
            assertEquals(file.getName(), 1000, file.lastModified());
        }
    }
}
