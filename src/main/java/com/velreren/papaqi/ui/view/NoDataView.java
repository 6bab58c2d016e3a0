/*
 * Builds a vertical, centred pair of an image and a text in code; setEmptyContent fills both and
 * sets or removes the retry click.
 */
package com.velreren.papaqi.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An empty or error state: a picture above a text, the whole view tappable when a retry is given.
 */
public class NoDataView extends LinearLayout {
    private final ImageView imageView;
    private final TextView textView;

    public NoDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        textView = new TextView(context);
        addView(imageView);
        addView(textView);
    }

    public void setEmptyContent(int imageRes, int textRes, OnClickListener retry) {
        imageView.setImageResource(imageRes);
        textView.setText(textRes);
        setOnClickListener(retry);
        // setOnClickListener(null) leaves the view clickable once a listener was set, so this
        // clears it and stops taps being taken without a retry.
        setClickable(retry != null);
    }
}
