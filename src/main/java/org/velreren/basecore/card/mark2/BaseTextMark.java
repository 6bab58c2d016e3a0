/*
 * Adds shared text binding for text-based marks that take a ChannelEntity.
 */
package org.velreren.basecore.card.mark2;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import org.velreren.basecore.card.mark.MarkType;
import org.velreren.basecore.card.entity.ChannelEntity;

public abstract class BaseTextMark extends BaseMark<ChannelEntity> {

    public BaseTextMark(MarkType type, boolean flagged) {
        super(type, flagged);
    }

    protected void bindText(TextView textView, String text, int textColor, int gravity) {
        // Defaults to one line at 11dip.
        bindTextStyled(textView, text, textColor, gravity, 1, 11);
    }

    protected void bindTextStyled(TextView textView, String text, int textColor, int gravity, int lines, int textSize) {
        // Empty text only hides the view; its previous text, color and padding stay in place.
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
            textView.setTextColor(textColor);
            textView.setGravity(gravity);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            // Any value of 1 or less, including 0 or negatives, means a single line.
            if (lines <= 1) {
                textView.setSingleLine(true);
                textView.setMaxLines(1);
            } else {
                textView.setSingleLine(false);
                textView.setMaxLines(lines);
            }
            textView.setVisibility(View.VISIBLE);
            // Padding is 8dp horizontally and 5dp vertically, taken from the BaseMark constants.
            textView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        }
    }

}
