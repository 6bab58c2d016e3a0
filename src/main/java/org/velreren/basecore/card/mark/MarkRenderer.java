/*
 * Builds, reuses or hides the mark views around an anchor view for one card, then shows or hides a
 * bottom divider under the anchor. For each of five position codes it looks up the slot's current
 * view, stored as a layout tag, and recovers the BaseMark kept on that view. It rebinds that mark
 * when the resolved MarkType matches; otherwise it removes the view and lets MarkFactory create a
 * new mark that MarkPositioner places. Resource ids are resolved by name on first use and held in
 * static fields shared by all calls.
 */
package org.velreren.basecore.card.mark;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.velreren.basecore.card.mark2.BaseMark;
import org.velreren.basecore.card.model3.BaseCardElement;
import org.velreren.basecore.card.entity.ChannelEntity;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.DimensionUtils;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ResourceTool;

public final class MarkRenderer {

    /**
     * 0 means not yet resolved; render fills this and the two fields below on its first call,
     * using the same name BaseMark tags its views with.
     */
    private static int holderDataKey = 0;
    private static int dividerTagKey = 0;
    private static int backgroundRes;

    private final static List<String> positions = new ArrayList<>();

    static {
        positions.add("tr");
        positions.add("tl");
        positions.add("bottom");
        positions.add("br");
        positions.add("bl");
    }

    /**
     * Slot view ids per position code, 0 until resolved through ResourceTool on first use.
     */
    private static final HashMap<String, Integer> idCache = new HashMap<String, Integer>(5);

    static {
        idCache.put("br", 0);
        idCache.put("bl", 0);
        idCache.put("tr", 0);
        idCache.put("tl", 0);
        idCache.put("bottom", 0);
    }

    public static void render(
            AbstractCardModel cardModel,
            ChannelEntity data,
            AbstractCardModel.ViewHolder holder,
            RelativeLayout layout,
            View anchor,
            ResourceTool res,
            boolean cached
    ) {
        if (holderDataKey == 0) {
            holderDataKey = res.getIdRes("mark_holder_data");
            dividerTagKey = holderDataKey + 1;
            backgroundRes = res.getDrawableRes("mark_bg");
        }

        if (layout == null) {
            return;
        }

        Context context = layout.getContext();
        // With no marks, every existing slot view falls through to the GONE branch at the end of
        // the loop.
        boolean emptyMark = data == null
                || data.marks == null
                || data.marks.isEmpty();
        int isShowDivider = 0;

        for (String pos : positions) {
            //尝试解析布局TextView id
            int rid = 0;
            if (idCache.containsKey(pos)) {
                rid = idCache.get(pos);
            }

            if (rid == 0) {
                rid = res.getIdRes(pos);
                idCache.put(pos, rid);
            }

            Object tag = layout.getTag(rid);
            View markView = null;
            if (tag instanceof View) {
                markView = (View) tag;
            }

            if (emptyMark == false) {
                // Positions missing from the map give null and are hidden like empty ones.
                BaseCardElement element = data.marks.get(pos);

                //计算是否显示分隔线
                if (("bottom".equals(pos) || "bl".equals(pos) || "br".equals(pos))
                        && element != null
                        && StringUtils.isValid(element.t)
                        && element.effective) {
                    // Any effective bottom, bl or br element with valid text turns the divider on;
                    // the top positions never do.
                    isShowDivider = 1;
                }

                if (element != null && element.effective) {
                    MarkType type = MarkTypeResolver.resolve(data, element);

                    //reuse the existing mark view when it has the same mark type
                    if (markView != null) {
                        Object tmp = markView.getTag(holderDataKey);
                        if (tmp instanceof BaseMark) {
                            BaseMark mark = (BaseMark) tmp;
                            // With the same type, the view is shown again and rebound in place, so
                            // no inflation or re-layout is needed.
                            if (type == mark.getMarkType()) {
                                markView.setVisibility(View.VISIBLE);
                                mark.bind(context, res, cardModel, holder, element, data, pos);
                                continue;
                            }
                        }
                    }

                    //existed mark type is not same with new(if not null)
                    if (markView != null) {
                        // The old view is removed before the replacement is built; if no
                        // replacement can be made, the slot is left with no view in the layout.
                        layout.removeView(markView);
                    }

                    BaseMark mark = MarkFactory.create(type, cached);
                    if (mark != null && anchor != null) {
                        View view = mark.inflate2(context, res);
                        if (view != null) {
                            MarkPositioner.place(layout, view, anchor.getId(), pos, type, element.type);
                            // Storing the new view under the slot id is what lets the next render
                            // call find and reuse it.
                            layout.setTag(rid, view);
                            mark.bind(context, res, cardModel, holder, element, data, pos);
                        }
                    }
                    continue;
                }
            }

            if (markView != null) {
                markView.setVisibility(View.GONE);
            }
        }
        if (anchor != null) {
            if (data != null && data.card != null) {
                // Example: show_type 850 passes the filter, 250 returns, and 100 returns only with
                // subshow_type 1. Returning leaves any existing divider in its last state.
                int show_type = data.card.show_type;
                //the divider is only shown for show types in (0, 200) or (800, 899), apart from two sub types
                if (show_type == 100 && data.card.subshow_type == 1
                        || show_type == 116 && data.card.subshow_type == 2
                        || !(show_type > 0 && show_type < 200) && !(show_type > 800 && show_type < 899)) {
                    return;
                }
            }
            Object showAble = anchor.getTag(dividerTagKey);
            // The divider is created once per anchor and kept as an anchor tag; later calls only
            // toggle its visibility.
            if (showAble == null) {
                if (isShowDivider == 1) {
                    View dv = new View(layout.getContext());
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -2);
                    lp.height = DimensionUtils.dip2px(40.0F);
                    lp.addRule(RelativeLayout.ALIGN_BOTTOM, anchor.getId());
                    lp.addRule(RelativeLayout.ALIGN_LEFT, anchor.getId());
                    lp.addRule(RelativeLayout.ALIGN_RIGHT, anchor.getId());
                    dv.setBackgroundResource(backgroundRes);
                    // Inserted just after the anchor in child order, so it draws over the anchor
                    // but under the children that follow it.
                    layout.addView(dv, layout.indexOfChild(anchor) + 1 , lp);
                    anchor.setTag(dividerTagKey, dv);
                }
            } else {
                View dv = (View) showAble;
                if (isShowDivider == 1) {
                    dv.setVisibility(View.VISIBLE);
                } else {
                    dv.setVisibility(View.GONE);
                }
            }
        }
    }
}
