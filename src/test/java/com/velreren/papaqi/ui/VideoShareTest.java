/*
 * Drives the home screen's share sheet against a fresh StandInServer for each test. openSheet
 * builds PPQHomeActivity, waits for the feed list and opens the first feed's sheet, and clickItem
 * picks a sheet entry by its ShareItem type. Each test then waits with TestUser.await and checks
 * the server's records, the saved file, the dialogs or the clipboard. The home field is set only
 * by openSheet, so a test must open the sheet before reading home.
 */
package com.velreren.papaqi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.velreren.papaqi.PPQHomeActivity;
import com.velreren.papaqi.R;
import com.velreren.papaqi.share.VideoDownloader;
import com.velreren.papaqi.share.ui.dialog.ShareItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import standin.server.StandInServer;

/**
 * A feed's share sheet on the home screen: saving the video (MD5 checked), reporting it, its
 * owner deleting it, and copying its page's link.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoShareTest {

    private StandInServer server;
    private PPQHomeActivity home;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        // Granted so the download can write into the public DCIM folder that savedFile points at.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theSheetSavesTheVideo() throws Exception {
        Map<String, String> feed = server.records("feed").get(0);
        File saved = savedFile(feed);
        clickItem(openSheet(), "download_video");
        // The wait also requires the downloader to be idle, so the file is read only after the
        // download has ended and not merely once it exists.
        TestUser.await(() -> saved.exists() && !VideoDownloader.getInstance().isDownloading());
        // The saved bytes, read back as UTF-8, must equal the record's "video" text.
        assertEquals(feed.get("video"), new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
    }

    @Test
    public void aVideoThatFailsItsMd5IsNotKept() {
        Map<String, String> feed = server.records("feed").get(0);
        Dialog sheet = openSheet();
        // Changed after openSheet, so the feed the app loaded describes the old video while the
        // download receives these other bytes.
        feed.put("video", "changed on the way");
        clickItem(sheet, "download_video");
        // Only idleness is awaited, because in this case the file is expected never to appear.
        TestUser.await(() -> !VideoDownloader.getInstance().isDownloading());
        assertFalse(savedFile(feed).exists());
    }

    @Test
    public void theSheetReportsTheVideo() {
        clickItem(openSheet(), "report_video");
        // The latest dialog is the report dialog that the sheet item opened, and the cheat reason
        // is chosen in it.
        ShadowDialog.getLatestDialog().findViewById(R.id.feed_video_report_cheat).performClick();
        TestUser.await(() -> server.records("report").size() == 1);
        assertEquals(server.records("feed").get(0).get("feedId"), server.records("report").get(0).get("feedId"));
        // The report record must name the first feed and carry type "5".
        assertEquals("5", server.records("report").get(0).get("type"));
    }

    @Test
    public void theOwnerDeletesTheVideo() {
        // Signed in before openSheet builds the activity, so the home screen and its sheet are
        // made for user "1".
        TestUser.login(server, "1", "author");
        clickItem(openSheet(), "delete_video");
        // The delete action is the dialog's negative button, and its label is checked against
        // ppq_delete_feed before it is pressed.
        Button delete = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(home.getString(R.string.ppq_delete_feed), delete.getText().toString());
        delete.performClick();
        RecyclerView feeds = home.findViewById(R.id.ppq_home_feeds);
        // Both the server and the list must drop from two feeds to one, and the remaining row must
        // read "video 2".
        TestUser.await(() -> server.records("feed").size() == 1 && feeds.getChildCount() == 1);
        assertEquals("video 2", ((TextView) feeds.getChildAt(0).findViewById(R.id.ppq_feed_description)).getText().toString());
    }

    @Test
    public void theSheetCopiesTheFeedsPageLink() {
        clickItem(openSheet(), "copylink");
        String link = ((ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        // Equal first and last indexes mean the link holds at most one '?', so the query string is
        // not added twice.
        assertEquals(link.indexOf('?'), link.lastIndexOf('?'));
        Uri page = Uri.parse(link);
        assertEquals(server.records("feed").get(0).get("feedId"), page.getQueryParameter("feedid"));
        assertEquals("share", page.getQueryParameter("source"));
    }

    private static File savedFile(Map<String, String> feed) {
        // For example, feedId "42" gives DCIM/ppq_42.mp4.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "ppq_" + feed.get("feedId") + ".mp4");
    }

    private Dialog openSheet() {
        // A new activity is built on every call, and it replaces home.
        home = Robolectric.buildActivity(PPQHomeActivity.class).setup().get();
        RecyclerView feeds = home.findViewById(R.id.ppq_home_feeds);
        // The list is filled from the server's feed records after start-up, so the click waits for
        // a first row.
        TestUser.await(() -> feeds.getChildCount() > 0);
        feeds.getChildAt(0).findViewById(R.id.ppq_feed_share).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static void clickItem(Dialog sheet, String type) {
        AdapterView<?> others = sheet.findViewById(R.id.ppq_share_video_other_view);
        for (int i = 0; i < others.getAdapter().getCount(); i++) {
            if (((ShareItem) others.getAdapter().getItem(i)).type.equals(type)) {
                // Clicks the first item whose type matches, passing i as both the position and the
                // id.
                others.performItemClick(null, i, i);
                return;
            }
        }
        // Reached when no entry of the sheet has that type, for example "no delete_video".
        throw new AssertionError("no " + type);
    }
}
