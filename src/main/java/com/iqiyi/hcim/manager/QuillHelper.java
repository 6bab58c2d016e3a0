/*
 * Static entry points that each forward to the shared QuillLogManager instance, which holds the
 * storage setup, the writing and the upload.
 */
package com.iqiyi.hcim.manager;

import android.content.Context;

/**
 * The SDK log "Quill": lines go to files under the app's external "Quill" folder and are uploaded
 * from there (QuillLogManager).
 */
public final class QuillHelper {

    private QuillHelper() {
    }

    public static void init(Context context) {
        QuillLogManager.instance.initStorage(context);
    }

    public static void write(String text) {
        QuillLogManager.instance.write(text);
    }

    public static void batchUpload(Context context) {
        QuillLogManager.instance.batchUpload(context);
    }
}
