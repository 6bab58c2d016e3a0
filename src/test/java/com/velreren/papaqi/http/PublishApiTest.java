/*
 * Checks PublishApi against a StandInServer: publishing a film creates a feed record for the
 * signed-in user, and a log file is uploaded in 800000-byte pieces and then deleted. Every test
 * starts its own server and signs in as user "3" before it runs, and stops the server after, so
 * records never carry over between tests. Results are read from the server's records after waiting
 * with TestUser.await.
 */
package com.velreren.papaqi.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.velreren.papaqi.http.comment.PublishApi;
import com.velreren.papaqi.http.entity.ApiResponse;
import com.velreren.papaqi.http.entity.PublishResult;
import com.velreren.papaqi.ui.TestUser;
import com.velreren.papaqi.videoeditor.entity.FilmEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.net.callback.Listener;
import org.velreren.net.error.NetworkError;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import standin.server.StandInServer;

/** Publishing: a film becomes a feed of the signed-in user; a log file goes up in 800000-byte chunks. */
@RunWith(RobolectricTestRunner.class)
public class PublishApiTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        // The uid checked on the feed comes from this sign-in.
        TestUser.login(server, "3", "maker");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aFilmIsPublishedAsAFeed() {
        FilmEntity film = new FilmEntity();
        film.fileId = "f1";
        film.videoUrl = "http://upload.example/f1.mp4";
        film.videoDescription = "my film";
        film.hashTags.add(new FilmEntity.HashTag("9", "fun"));
        // One-element array so the anonymous listener can set it; only a successful response sets
        // it, and an error leaves it false.
        boolean[] answered = {false};
        PublishApi.publishFilm(film, new Listener<ApiResponse<PublishResult>>() {
            @Override
            public void onResponse(ApiResponse<PublishResult> response) {
                answered[0] = response.isSuccess();
            }

            @Override
            public void onErrorResponse(NetworkError error) {
            }
        });
        TestUser.await(() -> answered[0]);
        // Reads the record at index 2 of the server's feed records.
        Map<String, String> feed = server.records("feed").get(2);
        assertEquals("3", feed.get("uid"));
        assertEquals("my film", feed.get("description"));
    }

    @Test
    public void aLogFileGoesUpInChunks() throws Exception {
        File log = new File(RuntimeEnvironment.getApplication().getFilesDir(), "publish.log");
        try (FileOutputStream out = new FileOutputStream(log)) {
            // 2000000 bytes in 800000-byte pieces gives 800000, 800000 and 400000, which is why
            // three log records are expected.
            out.write(new byte[2000000]);
        }
        PublishApi.uploadLogFile(log.getPath(), 7, "f1");
        TestUser.await(() -> server.records("log").size() == 3);
        // The local file must be gone once the upload has finished.
        assertFalse(log.exists());
        // Only the first piece is checked for the header naming feed id 7 and file id f1.
        assertEquals(true, server.records("log").get(0).get("log").startsWith("**** feedid = 7 fileid = f1 *****"));
    }
}
