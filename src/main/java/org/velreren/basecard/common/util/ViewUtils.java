/*
 * Small view helpers. They set visibility only when it changes, find child views by id name
 * through plugin ResourceTool ids, detach a view from its parent and turn on a TextView marquee.
 * Most helpers treat a null view as nothing to do. findViewById and the failure path of
 * removeFromParent behave differently: the first does no null check, and the second rethrows when
 * CardRuntime is ready.
 */
package org.velreren.basecard.common.util;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import org.velreren.basecard.common.statics.CardRuntime;
import org.velreren.basecore.report.ExceptionReporter;
import org.velreren.pluginlibrary.utils.ResourceTool;

public final class ViewUtils {

    /**
     * 隐藏，GONE
     *
     * @param view
     */
    public static void hide(View view) {
        // Skips setVisibility when the view is already GONE, so no needless layout request is
        // made.
        if (view == null || view.getVisibility() == View.GONE) {
            return;
        }
        view.setVisibility(View.GONE);
    }

    public static void hideAll(View... views) {
        // An empty array returns at once; null entries inside it are skipped by hide.
        if (CollectionUtils.isEmpty(views)) {
            return;
        }
        for (View view : views) {
            hide(view);
        }
    }

    /**
     * 显示，VISIBLE
     *
     * @param view
     */
    public static void show(View view) {
        if (view == null || view.getVisibility() == View.VISIBLE) {
            return;
        }
        view.setVisibility(View.VISIBLE);
    }

    /**
     * 获取View中对应ID名的子View
     *
     * @param <T> View type to represent
     * @param v
     * @return
     */
    @SuppressWarnings("unchecked")
    public static <T> T findViewByPluginName(final View v, final ResourceTool pluginIds, final String idName) {
        // Resolves the view id by name and returns null if any input is missing. The cast to
        // T is unchecked, so a type mismatch fails only where the caller assigns the result.
        return (v == null) || (pluginIds == null) || TextUtils.isEmpty(idName) ? null : (T) v
                .findViewById(pluginIds.getViewId(idName));
    }

    /**
     * Same as findViewByPluginName, but the ResourceTool comes from
     * CardRuntime.getPluginResources(), and null from that call also gives null.
     */
    @SuppressWarnings("unchecked")
    public static <T> T findViewByName(final View v, final String idName) {
        return (v == null) || (CardRuntime.getPluginResources()== null) || TextUtils.isEmpty(idName) ? null : (T) v
                .findViewById(CardRuntime.getPluginResources().getViewId(idName));
    }

    /**
     * No null check on v, and the cast to T is unchecked.
     */
    @SuppressWarnings("unchecked")
    public static <T> T findViewById(final View v, final int idName) {
        return (T) v.findViewById(idName);
    }

    /**
     * When CardRuntime is ready, a failure in removeView propagates; otherwise it is reported
     * under "card_player" and swallowed. A parent that is not a ViewGroup is left unchanged.
     */
    public static void removeFromParent(View v) {
        if (v != null) {
            try {
                ViewParent parent = v.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(v);
                }
            } catch (Exception ex) {
                if (CardRuntime.isReady()) {
                    throw ex;
                }
                ExceptionReporter.report("card_player", ex);
            }
        }
    }

    /**
     * The marquee runs only while the TextView is selected or focused, so setSelected(true) starts
     * it. The repeat limit -1 repeats without end, and single line with horizontal scrolling keeps
     * the text on one line.
     */
    public static void enableMarquee(TextView tv) {
        if (tv != null) {
            tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            tv.setSingleLine();
            tv.setSelected(true);
            tv.setMarqueeRepeatLimit(-1);
            tv.setHorizontallyScrolling(true);
        }
    }
    
    

}
