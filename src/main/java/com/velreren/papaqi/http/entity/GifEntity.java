/*
 * Immutable pair of the full-size GIF image and its thumbnail, both set once in the constructor.
 */
package com.velreren.papaqi.http.entity;

/**
 * A GIF that can be sent as a comment: the full image and its thumbnail.
 */
public class GifEntity {
    private final ImageEntity origin;
    private final ImageEntity thumb;

    public GifEntity(ImageEntity origin, ImageEntity thumb) {
        this.origin = origin;
        this.thumb = thumb;
    }

    public ImageEntity getOrigin() {
        return origin;
    }

    public ImageEntity getThumb() {
        return thumb;
    }
}
