/*
 * Variant of TextMark whose view gets a fixed pixel text size from the card_mark_navi dimension
 * when it is created. Type 3 single-line marks are drawn on a rounded background, with fill and
 * text colors taken from the mark and defaulting to pinkColor and defaultTextColor.
 */
package org.velreren.basecore.card.mark2;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import org.velreren.basecore.card.mark.MarkType;
import org.velreren.basecore.card.model3.BaseCardElement;
import org.velreren.pluginlibrary.utils.ResourceTool;

public class NaviMark extends TextMark {

    public NaviMark(MarkType t, boolean fromResource) {
        super(t, fromResource);
    }

    @Override
    public View createView(Context context, ResourceTool res) {
        if (textView == null) {
            textView = new TextView(context);
            // Type 3 binds set no text size, so this size holds for single-line marks until
            // another type's bind changes it.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(res.getDimenId("card_mark_navi")));
        }
        return textView;
    }

    @Override
    protected void bindSingleLine(BaseCardElement mark, Context context, ResourceTool res) {
        super.bindSingleLine(mark, context, res);

        // mutate() gives this view its own drawable state, so setting the color does not change
        // other views that load the same round background.
        GradientDrawable bg = (GradientDrawable) context.getResources().getDrawable(res.getDrawableId("card_mark_bg_round")).mutate();

        int textColor = resolveColor(mark.t_color, defaultTextColor);
        int bgColor = resolveColor(mark.t_bg, pinkColor);
        textView.setTextColor(textColor);
        bg.setColor(bgColor);
        textView.setBackgroundDrawable(bg);
    }
}
