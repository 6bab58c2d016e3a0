/*
 * The path helpers build name.jpg in the app's cache folder, so the same name must be passed to
 * create and delete a file.
 */
package org.velreren.android.video.ui.account.editinfo;

import android.content.Context;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Temp picture files of the profile pages (in the cache folder, by name), and the birthday's
 * conversion to the timestamp the server keeps.
 */
public class TempImageUtils {

    public static String getTempImagePath(Context context, String name) {
        return new File(context.getCacheDir(), name + ".jpg").getPath();
    }

    public static void deleteTempImage(Context context, String name) {
        // The result of delete is ignored, so a missing file is not an error.
        new File(getTempImagePath(context, name)).delete();
    }

    /** "2000-1-31" to milliseconds (local time); -1 when it is no date. */
    public static long dateToTimestamp(String date) {
        try {
            // Month and day may have one or two digits, and SimpleDateFormat is lenient by
            // default, so out-of-range values roll over: e.g. "2000-2-30" becomes 1 March 2000.
            return new SimpleDateFormat("yyyy-M-d", Locale.US).parse(date).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }
}
