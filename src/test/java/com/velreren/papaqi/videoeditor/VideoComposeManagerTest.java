/*
 * Runs VideoComposeManager on films made by Films and reads its result. compose loads a film's
 * sections from the database, starts a compose to the output path, installs a finish listener that
 * appends success and path to finished, and then calls composeVideo. A reaction film with playable
 * material must produce a JSON description of the composition at the output path. A film whose
 * material can't be probed must yield false, with no listener call and no file.
 */
package com.velreren.papaqi.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.velreren.papaqi.db.film.FilmDataSource;
import com.velreren.papaqi.sticker.data.Sticker;
import com.velreren.papaqi.sticker.data.Subtitle;
import com.velreren.papaqi.sticker.data.Total;
import com.velreren.papaqi.videoeditor.entity.FilmEntity;
import com.velreren.papaqi.videoeditor.entity.VideoSection;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoComposeManagerTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Holds success then path for each finish call; JUnit makes a new instance for each test, so
     * the list starts empty.
     */
    private final List<Object> finished = new ArrayList<>();

    private boolean compose(String filmId, String material, String out, List<Total> stickers) {
        List<VideoSection> sections = FilmDataSource.SectionTable.findSections(filmId);
        // startCompose gets the output path first, then the listener is set, then composeVideo
        // runs.
        VideoComposeManager.startCompose(out);
        VideoComposeManager.setFinishListener((success, path) -> {
            finished.add(success);
            finished.add(path);
        });
        return VideoComposeManager.composeVideo(sections, out, material, FilmEntity.FilmType.REACTION_CAPTURE,
                true, 15000, true, 0, 0, null, stickers);
    }

    @Test
    public void reactionFilmComposesSectionsMaterialAndStickers() throws Exception {
        // The material lasts 8000 ms, longer than the 4500 ms of the sections.
        String material = Films.video(app, "material.mp4", 8000);
        // a pause of the material before it starts, then 3 s of it playing
        Films.insert(app, "f1", FilmEntity.FilmType.REACTION_CAPTURE, material, new int[]{1500, 0}, new int[]{3000, 1});
        Total sticker = new Total();
        sticker.totalSticker = new Sticker();
        // The sticker's 720x1280 size is what the output's width and height must match.
        sticker.totalSticker.mVideoWidth = 720;
        sticker.totalSticker.mVideoHeight = 1280;
        sticker.totalSticker.setStickerScale(1);
        sticker.totalSubtitle = new Subtitle();
        sticker.totalSubtitle.setSubtitleLeftTime(500);
        sticker.totalSubtitle.setSubtitleRightTime(2500);
        List<Total> stickers = new ArrayList<>();
        stickers.add(sticker);
        String out = new File(app.getFilesDir(), "out/film.mp4").getPath();

        assertTrue(compose("f1", material, out, stickers));

        assertEquals(true, finished.get(0));
        assertEquals(out, finished.get(1));
        JSONObject film = new JSONObject(new String(Files.readAllBytes(new File(out).toPath()), "UTF-8"));
        assertEquals(720, film.getInt("width"));
        assertEquals(1280, film.getInt("height"));
        // The duration is the sum of the sections: 1500 + 3000 ms.
        assertEquals(4500, film.getLong("duration"));
        // The offset is the first section's 1500 ms, during which the material is paused.
        assertEquals(1500, film.getInt("reactionOffset"));
        assertEquals(2, film.getJSONArray("videos").length());
        JSONArray audios = film.getJSONArray("audios");
        assertEquals(1, audios.length());
        // The one audio track starts at 1500 ms, where the material starts playing.
        assertEquals(1500, audios.getJSONObject(0).getLong("start"));
        JSONObject reaction = film.getJSONArray("reactions").getJSONObject(0);
        assertEquals(material, reaction.getString("path"));
        assertEquals(8000, reaction.getLong("duration"));
        // The material's single pause is the first section.
        assertEquals(1, reaction.getInt("pauses"));
        JSONObject overlay = film.getJSONArray("overlays").getJSONObject(0);
        assertEquals(500, overlay.getLong("outputStart"));
        // The subtitle's 500 to 2500 ms window gives outputStart 500 and a 2000 ms span, less 33.
        assertEquals(2000 - 33, overlay.getLong("duration"));
    }

    @Test
    public void reactionWithUnplayableMaterialIsNotComposed() throws Exception {
        // No metadata is registered for /missing.mp4 and no file exists there, so the probe can't
        // read it.
        Films.insert(app, "f2", FilmEntity.FilmType.REACTION_CAPTURE, "/missing.mp4", new int[]{2000, 1});
        String out = new File(app.getFilesDir(), "f2.mp4").getPath();

        assertFalse(compose("f2", "/missing.mp4", out, null));

        // Nothing was added to finished, so the listener never ran.
        assertTrue(finished.isEmpty());
        assertFalse(new File(out).exists());
    }
}
