/*
 * Builds the two comma-joined strings a film publish sends from one tag list, in the same order,
 * so names and ids line up by position.
 */
package com.velreren.papaqi.utils;

import android.text.TextUtils;

import com.velreren.papaqi.videoeditor.entity.FilmEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A film's hash tags as the publish request sends them: names and ids, each comma-joined.
 */
public final class TagUtils {

    private TagUtils() {
    }

    public static String joinTagNames(List<FilmEntity.HashTag> tags) {
        List<String> names = new ArrayList<>();
        for (FilmEntity.HashTag tag : tags) {
            // Example: tags ("cat", "1") and ("dog", "2") give "cat,dog" here and "1,2" from
            // joinTagIds; an empty list gives "".
            names.add(tag.name);
        }
        return TextUtils.join(",", names);
    }

    public static String joinTagIds(List<FilmEntity.HashTag> tags) {
        List<String> ids = new ArrayList<>();
        for (FilmEntity.HashTag tag : tags) {
            ids.add(tag.id);
        }
        return TextUtils.join(",", ids);
    }
}
