/*
 * Backs a share sheet's AbsListView with a fixed list of ShareItem, reusing row views and
 * resetting width, text, icon and alpha on every bind. setStyle picks grid or row width for later
 * binds; setDownloadEnabled redraws at once so the download entry's dimming follows.
 */
package com.velreren.papaqi.share.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velreren.papaqi.R;
import com.velreren.papaqi.share.ui.dialog.ShareItem;
import com.velreren.papaqi.utils.ActivityHelper;

import java.util.List;

/**
 * Share sheet entries, each an icon over its title. Style 2 fills a grid cell; otherwise items
 * are 72dp wide for a horizontal row. The download entry is dimmed while downloads are off.
 */
public class ShareItemAdapter extends BaseAdapter {
    private final Context context;
    private final List<ShareItem> items;
    private int style;
    /**
     * Starts true, so the download entry shows at full opacity until it is turned off.
     */
    private boolean downloadEnabled = true;

    /**
     * Keeps the caller's list itself, so later changes to it show after notifyDataSetChanged.
     */
    public ShareItemAdapter(Context context, List<ShareItem> items, String shareType) {
        this.context = context;
        this.items = items;
    }

    /**
     * Does not redraw; call it before the list is shown, or follow it with notifyDataSetChanged.
     */
    public void setStyle(int style) {
        this.style = style;
    }

    public void setDownloadEnabled(boolean enabled) {
        downloadEnabled = enabled;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ShareItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.layout_share_item, parent, false);
        // Set on every bind because a recycled view may carry another style's width; 72dp is
        // converted to pixels for the screen density.
        view.setLayoutParams(new AbsListView.LayoutParams(style == 2 ? ViewGroup.LayoutParams.MATCH_PARENT
                : ActivityHelper.dp2px(context, 72), ViewGroup.LayoutParams.WRAP_CONTENT));
        ShareItem item = items.get(position);
        TextView title = view.findViewById(R.id.card_share_item);
        title.setText(item.title);
        // The icon is drawn in the top slot, above the title, at its own size.
        title.setCompoundDrawablesWithIntrinsicBounds(0, item.icon, 0, 0);
        // Only the download_video entry dims, to 0.4, and only while downloads are off; every
        // other view is reset to 1 because views are recycled.
        view.setAlpha("download_video".equals(item.type) && !downloadEnabled ? 0.4f : 1f);
        return view;
    }
}
