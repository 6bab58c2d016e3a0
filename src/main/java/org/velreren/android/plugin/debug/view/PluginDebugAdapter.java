/*
 * Backs the debug screen's expandable list, with section titles as groups and collected report
 * text as children. Both lists are indexed by the same position. The constructor keeps the
 * caller's lists rather than copying them, so text the presenter appends later shows up after
 * notifyDataSetChanged. Row views are reused through holders kept in each row's tag.
 */
package org.velreren.android.plugin.debug.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.velreren.plugin.R;

import java.util.ArrayList;

/**
 * Each group title has one child, the log text at the same index, once that text is present.
 */
public class PluginDebugAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Empty defaults keep the counts at zero when a null list is passed.
     */
    private ArrayList<String> groupNames = new ArrayList<>();
    private ArrayList<String> childItems = new ArrayList<>();

    public PluginDebugAdapter(final Context context, ArrayList<String> groupNames, ArrayList<String> childItems) {
        if (groupNames != null) {
            this.groupNames = groupNames;
        }
        if (childItems != null) {
            this.childItems = childItems;
        }
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        return groupNames.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // getChild and getChildView index childItems by group position, so a group shows its
        // child only once childItems has an entry for it.
        return groupPosition < childItems.size() ? 1 : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupNames.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childItems.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Each group has at most one child, so this id is 0; with hasStableIds true, group ids are
     * their positions.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // A new row is inflated only when none is recycled; a recycled row carries its holder in
        // its tag, which skips the findViewById lookup.
        if (convertView == null) {
            // The row is inflated without a parent, so it is not attached here; the list attaches
            // the returned view.
            convertView = LayoutInflater.from(context).inflate(R.layout.debug_plugin_center_parent_item, null);
            holder = new GroupViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.debug_plugin_center_plugin_name);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        holder.titleView.setText(groupNames.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.debug_plugin_center_child_item, null);
            holder = new ChildViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.debug_plugin_center_child_item_tv);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // The text is looked up by group position, not child position, matching getChild.
        holder.textView.setText(childItems.get(groupPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private class GroupViewHolder {
        TextView titleView;
    }

    private class ChildViewHolder {
        TextView textView;
    }
}
