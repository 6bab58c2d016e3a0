package org.velreren.android.plugin.patch;

import io.sigpipe.jbsdiff.Patch;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the native patch merger (JNI library "pluginpatch"): applies a bsdiff patch to the
 * old APK with the served Java bspatch (io.sigpipe:jbsdiff) and writes the new APK.
 */
public final class PatchUtils {

    private PatchUtils() {
    }

    /**
     * Stands in for System.loadLibrary("pluginpatch"): the Java merge needs no native library.
     */
    public static void loadLibrary() {
    }

    /**
     * 0 when newPath holds oldPath patched with patchPath, -1 when it could not be made.
     */
    public static int mergePatch(String oldPath, String newPath, String patchPath) {
        try (OutputStream out = new FileOutputStream(newPath)) {
            Patch.patch(Files.readAllBytes(Paths.get(oldPath)), Files.readAllBytes(Paths.get(patchPath)), out);
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }
}
