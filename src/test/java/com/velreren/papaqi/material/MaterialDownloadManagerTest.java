/*
 * Runs MaterialDownloadManager against a StandInServer that is started once for the class and
 * shared by both tests. Each test registers disk stats for the target video's directory, sets the
 * material's parameters, calls startVideoDownload, and then waits on the listener callbacks the
 * manager fires. The first test supplies the metadata and frame the media probe reads from the
 * merged file, then checks the file's content, the removal of the part file and the final
 * progress. The second test replaces the server's part handler before starting, so that one part
 * is refused, and it checks the error the manager reports.
 */
package com.velreren.papaqi.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.velreren.papaqi.ui.TestUser;
import com.velreren.papaqi.utils.file.FileUtils;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

/** A material video from the DASH host: its parts are found, downloaded and merged into one file. */
@RunWith(RobolectricTestRunner.class)
public class MaterialDownloadManagerTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void theDashPartsAreDownloadedAndMerged() throws Exception {
        String video = FileUtils.getTvVideoPath(77);
        // Makes StatFs queries on the video's directory report these block counts instead of
        // Robolectric's defaults.
        ShadowStatFs.registerStats(new File(video).getParent(), 100000, 100000, 100000);
        List<Integer> progress = new ArrayList<>();
        // A one-element array, because the anonymous listener can only capture effectively final
        // locals. The listener sets the element and the await below reads it.
        boolean[] completed = {false};
        MaterialDownloadManager manager = new MaterialDownloadManager(new MaterialDownloadManager.MaterialDownloadListener() {
            @Override
            public void onProgress(int totalProgress) {
                progress.add(totalProgress);
            }

            @Override
            public void onError(String errorCode) {
                // Throwing here turns any reported error into a test failure.
                throw new AssertionError(errorCode);
            }

            @Override
            public void onCoverCompleted() {
            }

            @Override
            public void onVideoCompleted() {
                completed[0] = true;
            }
        });
        // The 77 is the same id whose path, from getTvVideoPath(77), the assertions read.
        manager.setMaterialParams(0, 77, "v77", null, null);
        manager.startVideoDownload();
        // what the device's media probe will read from the merged file (answers come on the main
        // looper, so nothing is merged before this)
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        // Registers a 1x1 frame at time 1, so a frame grab on the merged file returns a bitmap.
        ShadowMediaMetadataRetriever.addFrame(video, 1, Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        TestUser.await(() -> completed[0]);
        assertTrue(manager.isVideoCompleted());
        // The merged file must hold exactly the bytes the server serves for video 77.
        assertEquals("material video 77", new String(Files.readAllBytes(new File(video).toPath()), "UTF-8"));
        // The part file at index (0,0) must be gone once the merge has finished.
        assertFalse(new File(FileUtils.getPartPath(0, 0)).exists());
        // Only the last progress report is checked, and it must be 100.
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
    }

    @Test
    public void aPartTheHostRefusesFailsTheDownload() throws Exception {
        // video 78's second part is refused; the other answers are the stand-in's own
        server.on("/dash/part", call -> StandInServer.Response.json(
                "78&1".equals(call.params.get("tvid") + "&" + call.params.get("i")) ? new JSONObject().put("code", "E00001")
                : new JSONObject().put("code", "A00000").put("data", new JSONObject().put("l", "http://" + call.host
                        + "/dash/file?tvid=" + call.params.get("tvid") + "&i=" + call.params.get("i")))));
        // The refusing handler has to be in place before startVideoDownload, or the part request
        // would reach the default answer.
        ShadowStatFs.registerStats(new File(FileUtils.getTvVideoPath(78)).getParent(), 100000, 100000, 100000);
        // Collects both errors and completion in arrival order, so the assertion sees which
        // outcome came first.
        List<String> ends = new ArrayList<>();
        MaterialDownloadManager manager = new MaterialDownloadManager(new MaterialDownloadManager.MaterialDownloadListener() {
            @Override
            public void onProgress(int totalProgress) {
            }

            @Override
            public void onError(String errorCode) {
                ends.add(errorCode);
            }

            @Override
            public void onCoverCompleted() {
            }

            @Override
            public void onVideoCompleted() {
                ends.add("completed");
            }
        });
        manager.setMaterialParams(0, 78, "v78", null, null);
        manager.startVideoDownload();
        TestUser.await(() -> !ends.isEmpty());
        // The manager reports its own code "107" for the refused part, not the host's "E00001".
        assertEquals("107", ends.get(0));
    }
}
