/*
 * Writes a film's sticker list as one serialized file per key with SerializeUtils, and reads it
 * back into a CopyOnWriteArrayList. Save and load find the file through the same helper, so the
 * key must match on both sides. Writing replaces any earlier save under that key.
 */
package com.velreren.papaqi.utils.data;

import android.content.Context;

import com.velreren.papaqi.sticker.data.Total;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.basecore.utils.ExceptionLogger;
import org.velreren.basecore.utils.SerializeUtils;

/**
 * A film's stickers, saved under its key (the film id) in the app's files folder "stickers/", so
 * that the sticker editor shows them again when it comes back.
 */
public final class DataLoader {

    private DataLoader() {
    }

    private static File file(Context context, String key) {
        // A null key becomes the file name "null".
        return new File(new File(context.getFilesDir(), "stickers"), String.valueOf(key));
    }

    public static void saveTotals(Context context, String key, List<Total> totals) {
        File file = file(context, key);
        // Creates "stickers/" on the first save; if that fails, opening the stream below fails and
        // is logged.
        file.getParentFile().mkdirs();
        // Serializes an ArrayList copy, so the saved object is a plain list whatever list the
        // caller passed, which loadTotals accepts through its List check.
        byte[] data = SerializeUtils.serialize(new ArrayList<>(totals));
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException | RuntimeException e) {
            ExceptionLogger.log(e);
        }
    }

    /** The saved stickers, or an empty list when none were saved or they can't be read. */
    @SuppressWarnings("unchecked")
    public static CopyOnWriteArrayList<Total> loadTotals(Context context, String key) {
        CopyOnWriteArrayList<Total> totals = new CopyOnWriteArrayList<>();
        File file = file(context, key);
        if (file.isFile()) {
            try {
                Object saved = SerializeUtils.deserialize(Files.readAllBytes(file.toPath()));
                // Anything that is not a List is ignored, leaving the result empty.
                if (saved instanceof List) {
                    totals.addAll((List<Total>) saved);
                }
            } catch (IOException e) {
                ExceptionLogger.log(e);
            }
        }
        return totals;
    }
}
