/*
 * Stores each film under edit and its recorded clips in a local SQLite database and rebuilds them
 * as FilmEntity and VideoSection objects. onCreate lays out both tables. Each nested table class
 * opens a fresh helper on the application context, queries by film_id and closes everything before
 * returning. The shared text helper turns NULL text columns into defaults the caller chooses.
 * Column names created in onCreate must match the names read back, or getColumnIndexOrThrow fails
 * at read time.
 */
package com.velreren.papaqi.db.film;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velreren.papaqi.PPQApplication;
import com.velreren.papaqi.videoeditor.entity.FilmEntity;
import com.velreren.papaqi.videoeditor.entity.VideoSection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The films being edited and their recorded sections, kept in the app's own SQLite database
 * "ppq_film.db": table film (one row per film_id) and table section (the film's clips, in
 * section_index order).
 */
public class FilmDataSource extends SQLiteOpenHelper {

    public static final String DB_NAME = "ppq_film.db";

    public FilmDataSource(Context context) {
        // Schema version 1 with the default cursor factory; SQLiteOpenHelper opens or creates the
        // file only on the first getReadableDatabase or getWritableDatabase call, not here.
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet. The two tables share film_id but no
        // foreign key ties them, so sections are found purely by matching that text.
        db.execSQL("CREATE TABLE " + FilmTable.NAME + " (film_id TEXT PRIMARY KEY, film_type TEXT, gravity TEXT,"
                + " file_id TEXT, video_url TEXT, need_archive INTEGER, description TEXT, material_id INTEGER,"
                + " material_video_path TEXT, volumn_ratio INTEGER, material_volume INTEGER, voice_volume INTEGER,"
                + " all_with_headset INTEGER, hash_tags TEXT)");
        db.execSQL("CREATE TABLE " + SectionTable.NAME + " (film_id TEXT, section_index INTEGER, video_path TEXT,"
                + " reversed_path TEXT, reversed INTEGER, thumbnail_path TEXT, origin_start INTEGER,"
                + " origin_duration INTEGER, cut_start INTEGER, cut_end INTEGER, width INTEGER, height INTEGER,"
                + " angle INTEGER, play_speed REAL, need_material_audio INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static final class FilmTable {
        public static final String NAME = "film";

        /**
         * The film stored under filmId, or null.
         */
        public static FilmEntity findFilm(String filmId) {
            if (filmId == null) {
                return null;
            }
            // Each call opens its own helper and cursor, and try-with-resources closes both even
            // on the early null return, so no handle outlives the lookup.
            try (FilmDataSource source = new FilmDataSource(PPQApplication.getAppContext());
                 Cursor c = source.getReadableDatabase().query(NAME, null, "film_id = ?", new String[]{filmId},
                         null, null, null)) {
                // film_id is the primary key, so at most one row matches; no row gives null, just
                // as a null id does.
                if (!c.moveToFirst()) {
                    return null;
                }
                FilmEntity film = new FilmEntity();
                // A NULL column falls back to NORMAL_CAPTURE, but a stored name that is not in the
                // enum makes valueOf throw IllegalArgumentException out of this method.
                film.filmType = FilmEntity.FilmType.valueOf(text(c, "film_type", FilmEntity.FilmType.NORMAL_CAPTURE.name()));
                // Same rule for gravity: NULL reads as PORTRAIT, and an unknown name throws.
                film.gravityModel = FilmEntity.GravityModel.valueOf(text(c, "gravity", FilmEntity.GravityModel.PORTRAIT.name()));
                film.fileId = text(c, "file_id", null);
                film.videoUrl = text(c, "video_url", null);
                film.needArchive = c.getInt(c.getColumnIndexOrThrow("need_archive"));
                film.videoDescription = text(c, "description", null);
                film.materialId = c.getLong(c.getColumnIndexOrThrow("material_id"));
                film.materialVideoPath = text(c, "material_video_path", null);
                film.volumnRatio = c.getInt(c.getColumnIndexOrThrow("volumn_ratio"));
                film.materialVolume = c.getInt(c.getColumnIndexOrThrow("material_volume"));
                film.voiceVolume = c.getInt(c.getColumnIndexOrThrow("voice_volume"));
                // Stored as an integer flag; any non-zero value reads as true.
                film.allVideoSectionWithHeadset = c.getInt(c.getColumnIndexOrThrow("all_with_headset")) != 0;
                try {
                    // NULL hash_tags parses as the empty array "[]", giving no tags. Otherwise
                    // each element's id and name become a HashTag; for example,
                    // [{"id":"7","name":"cat"}] adds one tag, and a missing key reads as an empty
                    // string through optString.
                    JSONArray tags = new JSONArray(text(c, "hash_tags", "[]"));
                    for (int i = 0; i < tags.length(); i++) {
                        JSONObject tag = tags.getJSONObject(i);
                        film.hashTags.add(new FilmEntity.HashTag(tag.optString("id"), tag.optString("name")));
                    }
                } catch (JSONException ignored) {
                    // unreadable tags: the film has none
                }
                return film;
            }
        }
    }

    public static final class SectionTable {
        public static final String NAME = "section";

        /**
         * The film's sections in recording order; empty when it has none.
         */
        public static ArrayList<VideoSection> findSections(String filmId) {
            // Starts empty and is returned as it is when no row matches, so the result is never
            // null.
            ArrayList<VideoSection> sections = new ArrayList<>();
            try (FilmDataSource source = new FilmDataSource(PPQApplication.getAppContext());
                 Cursor c = source.getReadableDatabase().query(NAME, null, "film_id = ?", new String[]{filmId},
                         null, null, "section_index")) {
                while (c.moveToNext()) {
                    VideoSection section = new VideoSection();
                    section.videoSectionPath = text(c, "video_path", null);
                    section.reversedVideoSectionPath = text(c, "reversed_path", null);
                    section.reversed = c.getInt(c.getColumnIndexOrThrow("reversed")) != 0;
                    section.thumbnailPath = text(c, "thumbnail_path", null);
                    section.originStartTime = c.getLong(c.getColumnIndexOrThrow("origin_start"));
                    section.originDuration = c.getLong(c.getColumnIndexOrThrow("origin_duration"));
                    section.cutStartTime = c.getLong(c.getColumnIndexOrThrow("cut_start"));
                    section.cutEndTime = c.getLong(c.getColumnIndexOrThrow("cut_end"));
                    section.videoWidth = c.getInt(c.getColumnIndexOrThrow("width"));
                    section.videoHeight = c.getInt(c.getColumnIndexOrThrow("height"));
                    section.videoAngle = c.getInt(c.getColumnIndexOrThrow("angle"));
                    // A NULL speed leaves whatever default VideoSection sets instead of being read
                    // as a number.
                    if (!c.isNull(c.getColumnIndexOrThrow("play_speed"))) {
                        section.playSpeed = c.getFloat(c.getColumnIndexOrThrow("play_speed"));
                    }
                    section.needMaterialAudio = c.getInt(c.getColumnIndexOrThrow("need_material_audio")) != 0;
                    sections.add(section);
                }
            }
            return sections;
        }
    }

    /**
     * Finds the column by name, throwing IllegalArgumentException if the table lacks it, and
     * returns fallback only when the stored value is SQL NULL.
     */
    private static String text(Cursor c, String column, String fallback) {
        int index = c.getColumnIndexOrThrow(column);
        return c.isNull(index) ? fallback : c.getString(index);
    }
}
