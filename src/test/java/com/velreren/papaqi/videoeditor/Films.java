/*
 * Builds fixtures for the video editor tests. video writes a tiny file and registers its metadata
 * and one frame with ShadowMediaMetadataRetriever. insert writes a film row, plus one section row
 * per int pair, into FilmDataSource's tables, and calls video for each section's clip. Tests call
 * insert and then read the sections back through FilmDataSource.
 */
package com.velreren.papaqi.videoeditor;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.velreren.papaqi.db.film.FilmDataSource;
import com.velreren.papaqi.videoeditor.entity.FilmEntity;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Test data: video files the media probe can read, and films in the film data source as the
 * capture screen would leave them.
 */
public final class Films {

    private Films() {
    }

    /** A 1280x720 video of durationMs at files/name, with a frame at its start. */
    public static String video(Context context, String name, int durationMs) throws IOException {
        File file = new File(context.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The file holds only these eight bytes; the width, height, duration, rotation and
            // frame that the probe reports come from the shadow's entries for this path, not from
            // the file.
            out.write(new byte[]{0, 0, 0, 0x18, 'f', 't', 'y', 'p'});
        }
        String path = file.getPath();
        // The values are strings, as MediaMetadataRetriever returns them.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        // One 128x72 frame at time 1, so a frame lookup near the start finds a bitmap.
        ShadowMediaMetadataRetriever.addFrame(path, 1, Bitmap.createBitmap(128, 72, Bitmap.Config.ARGB_8888));
        return path;
    }

    /**
     * Film filmId of the given type with one section per {durationMs, material played 0/1}.
     */
    public static void insert(Context context, String filmId, FilmEntity.FilmType type, String material, int[]... sections)
            throws IOException {
        // try-with-resources closes the data source once all rows are written.
        try (FilmDataSource source = new FilmDataSource(context)) {
            SQLiteDatabase db = source.getWritableDatabase();
            ContentValues film = new ContentValues();
            film.put("film_id", filmId);
            film.put("film_type", type.name());
            film.put("material_video_path", material);
            film.put("hash_tags", "[{\"id\":\"7\",\"name\":\"fun\"}]");
            db.insert(FilmDataSource.FilmTable.NAME, null, film);
            // Each int[] needs at least two entries, or indexing [1] throws; with no sections,
            // only the film row is written.
            for (int i = 0; i < sections.length; i++) {
                ContentValues section = new ContentValues();
                section.put("film_id", filmId);
                section.put("section_index", i);
                // For filmId "f1" with sections {1500, 0} and {3000, 1}, this makes f1_0.mp4 of
                // 1500 ms and f1_1.mp4 of 3000 ms.
                section.put("video_path", video(context, filmId + "_" + i + ".mp4", sections[i][0]));
                section.put("origin_duration", sections[i][0]);
                // cut_start 0 and cut_end equal to the length keep each clip whole.
                section.put("cut_start", 0);
                section.put("cut_end", sections[i][0]);
                section.put("width", 1280);
                section.put("height", 720);
                section.put("need_material_audio", sections[i][1]);
                db.insert(FilmDataSource.SectionTable.NAME, null, section);
            }
        }
    }
}
