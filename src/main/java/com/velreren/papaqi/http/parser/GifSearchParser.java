/*
 * Turns a GIF search or recommendation reply into a SearchGifEntity. Top-level fields are read
 * directly, and both GIF arrays go through parseGifs, which builds each GifEntity from two
 * parseImage calls.
 */
package com.velreren.papaqi.http.parser;

import com.velreren.papaqi.http.entity.GifEntity;
import com.velreren.papaqi.http.entity.ImageEntity;
import com.velreren.papaqi.http.entity.SearchGifEntity;
import org.velreren.basecore.utils.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of GIFs: keyword, page, remaining, and the "items" and "recent" lists, each GIF with its
 * "origin" and "thumb" images.
 */
public class GifSearchParser extends BaseParser {
    @Override
    public Object parseBody(JSONObject content) {
        // A reply without content yields null rather than an empty page.
        if (content == null) {
            return null;
        }
        return new SearchGifEntity(JsonUtils.getString(content, "keyword"), JsonUtils.getInt(content, "page"),
                JsonUtils.getInt(content, "remaining"), parseGifs(JsonUtils.getJSONArray(content, "items")),
                parseGifs(JsonUtils.getJSONArray(content, "recent")));
    }

    private List<GifEntity> parseGifs(JSONArray array) {
        List<GifEntity> gifs = new ArrayList<>();
        // The null test sits in the loop condition, so a missing array gives an empty list; for
        // example, two objects under "items" give two GifEntity values in array order.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject gif = JsonUtils.getJSONObjectAt(array, i);
            gifs.add(new GifEntity(parseImage(JsonUtils.getJSONObject(gif, "origin")),
                    parseImage(JsonUtils.getJSONObject(gif, "thumb"))));
        }
        return gifs;
    }

    private ImageEntity parseImage(JSONObject image) {
        return new ImageEntity(JsonUtils.getString(image, "url"), JsonUtils.getString(image, "type"),
                JsonUtils.getInt(image, "width"), JsonUtils.getInt(image, "height"));
    }
}
