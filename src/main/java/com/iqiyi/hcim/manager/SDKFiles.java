/*
 * Creates the SDK's root folder at startup. A null or empty directory falls back to files/hcim, an
 * existing folder is left alone, and a failure to create it throws IllegalStateException.
 */
package com.iqiyi.hcim.manager;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * Makes the SDK's folder: the config's directory, or "hcim" in the app's files.
 */
public final class SDKFiles {

    private SDKFiles() {
    }

    public static void init(Context context, String directory) {
        File root = TextUtils.isEmpty(directory) ? new File(context.getFilesDir(), "hcim") : new File(directory);
        if (!root.exists() && !root.mkdirs()) {
            throw new IllegalStateException("cannot make " + root);
        }
    }
}
