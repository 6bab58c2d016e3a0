/*
 * Callbacks from the comment input box, one for a typed text and one for a chosen GIF.
 */
package com.velreren.papaqi.ui.view;

import com.velreren.papaqi.http.entity.GifEntity;

/**
 * Hears what the comment input sends: a text or a GIF.
 */
public interface InputListener {
    void onSendText(String text);

    void onSendGif(GifEntity gif);
}
