/*
 * Extends the shared title bar so its parts follow the active skin. applySkin runs only while
 * SkinManager reports an active skin: it restyles the inherited back button unless it is hidden.
 * Unless setOnlyLogoView(true) was called, it then sets the bar background, the title text color
 * and each direct child of the menu container. Text children get the titleBarTextColor key, and
 * image children are matched by view id against ids looked up by resource name, then given a pair
 * of skin image names or a single one.
 */
package org.velreren.video.qyskin.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.velreren.basecore.utils.ResourceUtils;
import org.velreren.basecore.widget.Titlebar;
import org.velreren.video.qyskin.SkinManager;
import org.velreren.video.qyskin.SkinViewUtils;

public class SkinTitleBar extends Titlebar implements Skinnable{
    /**
     * False by default, so applySkin styles the full bar unless told otherwise.
     */
    private boolean onlyLogo = false;

    public SkinTitleBar(Context context) {
        super(context);
    }

    public SkinTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SkinTitleBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Only applySkin reads this flag, so a change takes effect on the next applySkin call.
     */
    public void setOnlyLogoView(boolean onlyLogo) {
        this.onlyLogo = onlyLogo;
    }

    @Override
    public void applySkin() {
        SkinManager skinManager = SkinManager.getInstance();;
        if (skinManager.isSkinActive()) {
            // backHidden and backView come from the Titlebar parent; a hidden back button is not
            // restyled.
            if (!backHidden) {
                SkinViewUtils.setImageViewStateDrawable(backView, "title_back", "title_back_p");
            }

            // With onlyLogo true, only the back button above may change; background, title and
            // menu keep their current look.
            if (!onlyLogo) {
                SkinViewUtils.setViewBackgroundColor(titleBarLayout, "topBarBgColor");
                //set frame TitleText
                SkinViewUtils.setTextViewColor(titleView, "titleTextColor");
                //set frame image
                for (int i = 0; i < menuContainer.getChildCount(); i++) {
                    View view = menuContainer.getChildAt(i);
                    // The TextView test comes first, so a child that is a TextView always gets the
                    // text color and never reaches the id checks.
                    if (view instanceof TextView) {
                        SkinViewUtils.setTextViewColor((TextView) view, "titleBarTextColor");
                    } else if (view instanceof ImageView) {
                        // The ids are looked up by name again for each ImageView child, because
                        // the lookup sits inside the loop.
                        int scanHelp = ResourceUtils.getId("title_bar_scan_help");
                        int feedbackHelp = ResourceUtils.getId("title_bar_feedback_help");
                        int search = ResourceUtils.getId("title_bar_search");
                        int channelShare = ResourceUtils.getId("title_bar_common_share");
                        int share = ResourceUtils.getId("title_bar_share");
                        int scan = ResourceUtils.getId("phone_download_scan");
                        int del = ResourceUtils.getId("phone_download_del");
                        int filter = ResourceUtils.getId("title_bar_filter");
                        int more = ResourceUtils.getId("title_bar_dot_more");
                        // Example: a child whose id equals title_bar_share takes the same
                        // top_channel_share pair as title_bar_common_share; an ImageView matching
                        // none of the nine ids is left unchanged.
                        int id = view.getId();
                        if (id == search) {
                            SkinViewUtils.setImageViewImage((ImageView) view, "search_root");
                        } else if (id == channelShare || id == share) {
                            SkinViewUtils.setImageViewStateDrawable((ImageView) view, "top_channel_share", "top_channel_share_p");
                        } else if (id == scanHelp || id == feedbackHelp) {
                            SkinViewUtils.setImageViewStateDrawable((ImageView) view, "scan_help", "scan_help_highlight");
                        } else if (id == scan) {
                            SkinViewUtils.setImageViewStateDrawable((ImageView) view, "phone_search_scanning_n", "phone_search_scanning_p");
                        } else if (id == del) {
                            SkinViewUtils.setImageViewStateDrawable((ImageView) view, "phone_offline_delete_n", "phone_offline_delete_p");
                        } else if (id == filter) {
                            SkinViewUtils.setImageViewStateDrawable((ImageView) view, "top_cateLib_more", "top_cateLib_more_p");
                        } else if (id == more) {
                            SkinViewUtils.setImageViewImage((ImageView) view, "action_dot_more");
                        }
                    }
                }
            }
        }
    }
}
