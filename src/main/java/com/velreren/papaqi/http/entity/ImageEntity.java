/*
 * Immutable description of one image (url, format type and pixel size), all set in the
 * constructor; GifSearchParser builds these from each origin and thumb object.
 */
package com.velreren.papaqi.http.entity;

/**
 * One image of a GIF: its url, type ("gif" ...) and size in pixels.
 */
public class ImageEntity {
    private final String url;
    private final String type;
    private final int width;
    private final int height;

    public ImageEntity(String url, String type, int width, int height) {
        this.url = url;
        this.type = type;
        this.width = width;
        this.height = height;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
