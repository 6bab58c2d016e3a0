/*
 * Maps a resolved MarkType to a new mark instance, passing the type and the cached flag through to
 * its constructor. The renderer calls create when a slot has no reusable mark of that type.
 */
package org.velreren.basecore.card.mark;

import org.velreren.basecore.card.mark2.BaseMark;
import org.velreren.basecore.card.mark2.BottomBanner2Mark;
import org.velreren.basecore.card.mark2.BottomBannerMark;
import org.velreren.basecore.card.mark2.CompoundTextMark;
import org.velreren.basecore.card.mark2.DoLikeMark;
import org.velreren.basecore.card.mark2.MarkTextView;
import org.velreren.basecore.card.mark2.NaviMark;
import org.velreren.basecore.card.mark2.RankMark;
import org.velreren.basecore.card.mark2.TextMark;
import org.velreren.basecore.feature.CardFeatureFlags;

public final class MarkFactory {

    public static BaseMark create(MarkType type, boolean cached) {
        BaseMark ret = null;
        switch (type) {
            case SIMPLE_TEXT_MARK:
                // The plain text mark has two implementations, chosen by the pad feature flag on
                // each call, so one type can yield two different classes.
                ret = CardFeatureFlags.isPad() ? new MarkTextView(type, cached) : new TextMark(type, cached);
                break;
            case SERVICENAVIRIGHTMARK:
                ret = new NaviMark(type, cached);
                break;
            case DO_LIKE_MARK:
                ret = new DoLikeMark(type, cached);
                break;
            case BOTTOM_BANNER1:
                ret = new BottomBannerMark(type, cached);
                break;
            case BOTTOM_BANNER2:
                ret = new BottomBanner2Mark(type, cached);
                break;
            case TL_GREY_BACKGROUND_RANK:
                ret = new RankMark(type, cached);
                break;
            case BOTTOM_COMPOUND_TEXT_BANNER:
                ret = new CompoundTextMark(type, cached);
                break;
            // When no case matches, ret stays null, and the renderer then skips the slot without
            // adding a view.
            default:
                break;
        }
        return ret;
    }

}
