/*
 * Feeds ShareEntity items to a GridView of share buttons, inflating the share item layout and
 * resolving each entry's label and icon by resource name. setShareEntities replaces the list and
 * sizes the grid's columns. Setting the list does not notify the adapter's observers; refresh
 * does.
 */
package org.velreren.basecard.common.share;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.List;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.util.CollectionUtils;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.pluginlibrary.utils.ResourceTool;

/**
 * 分享列表
 */
public class ShareGridAdapter extends ArrayAdapter {
    protected ResourceTool resources;
    protected Context context;
    protected List<ShareEntity> shareEntities;
    protected GridView gridView;

    @Override
    @Nullable
    public Object getItem(int i) {
        return getShareEntity(i);
    }

    public ShareGridAdapter(Context context, int resource, GridView gridView) {
        super(context, resource);
        this.context = ContextUtils.getOriginalContext(context);
        resources = ContextUtils.getResourceTool(context);
        this.gridView = gridView;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(resources.getLayoutId("layout_share_item"), null);
        }
        // Reads the list directly, so position must lie within getCount().
        ShareEntity item = shareEntities.get(position);

        TextView txtView = (TextView) convertView.findViewById(R.id.card_share_item);
        // the item's dark text is for the app's light share sheets; the video's panel is dark
        txtView.setTextColor(Color.WHITE);
        if (!TextUtils.isEmpty(item.getName())) {
            // The name is a string resource name; an empty one leaves whatever text a recycled
            // view already shows.
            txtView.setText(resources.getStringId(item.getName()));
        }
        txtView.setCompoundDrawablesWithIntrinsicBounds(0, resources.getDrawableId(item.getIcon()), 0, 0);

        return convertView;
    }

    public void setShareEntities(List<ShareEntity> entities) {
        this.shareEntities = entities;
        if (CollectionUtils.isNotEmpty(shareEntities)) {
            // One column per entry up to four: three entries give three columns, six entries give
            // four; a null or empty list leaves the column count as it was.
            if (shareEntities.size() < 4) {
                if (gridView != null) {
                    gridView.setNumColumns(shareEntities.size());
                }
            } else if (gridView != null) {
                gridView.setNumColumns(4);
            }
        }
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Nullable
    public ShareEntity getShareEntity(int location) {
        // Returns null instead of throwing when isValidIndex rejects the list or the index.
        return CollectionUtils.isValidIndex(shareEntities, location) ? shareEntities.get(location) : null;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows nothing before setShareEntities is
        // called.
        return shareEntities == null ? 0 : shareEntities.size();
    }
}
