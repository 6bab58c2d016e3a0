/*
 * Chooses a MarkType from an element's numeric type code; the renderer uses the result to decide
 * whether an existing slot view can be reused.
 */
package org.velreren.basecore.card.mark;

import android.text.TextUtils;

import org.velreren.basecore.card.model3.BaseCardElement;
import org.velreren.basecore.card.entity.ChannelEntity;

public class MarkTypeResolver {
    public static MarkType resolve(ChannelEntity entity, BaseCardElement element) {
        MarkType type;
        switch (element.type) {
            case 2:
                type = MarkType.DO_LIKE_MARK;
                break;
            case 3:
                type = MarkType.SERVICENAVIRIGHTMARK;
                break;
            case 6:
            case 9:
                // Codes 6 and 9 split on the right-hand text: for example, type 9 with an empty
                // r_t gives BOTTOM_BANNER1.
                type = TextUtils.isEmpty(element.r_t) ? MarkType.BOTTOM_BANNER1 : MarkType.BOTTOM_BANNER2;
                break;
            case 7:
                type = MarkType.TL_GREY_BACKGROUND_RANK;
                break;
            case 8:
                type = MarkType.BOTTOM_COMPOUND_TEXT_BANNER;
                break;
            default:
                // Any other code, including 0, falls back to the plain text mark.
                type = MarkType.SIMPLE_TEXT_MARK;
                break;
        }
        return type;
    }
}
