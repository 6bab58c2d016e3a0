/*
 * Turns PluginItem rows into list rows, each drawn either as a section header when the item has a
 * title or as a plugin entry with icon, name and debug-only tips. getView inflates or reuses a
 * row, keeps a ViewHolder in its tag and calls bindItem to fill it. onClick reads the same tag to
 * find the tapped plugin and passes its package name to the ListView2 given at construction.
 */
package org.velreren.android.plugin.ui.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.plugin.R;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.plugin.debug.PluginDebug;
import org.velreren.android.plugin.ui.contract.ListContract;
import org.velreren.android.plugin.ui.views.versions.PluginVersionMap;
import org.velreren.basecore.image.ImageLoader;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.PluginLog;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.plugincenter.exbean.RelyOnPluginInstance;
import org.velreren.video.module.plugincenter.exbean.SdcardPluginInstance;
import org.velreren.video.module.plugincenter.exbean.state.InstalledState;

public class PluginListAdapter extends BaseAdapter implements View.OnClickListener {
	private Activity activity;
	/**
	 * Null until setItems is called; until then getCount reports no rows.
	 */
	private List<PluginItem> items;
	private ListContract.ListView2 listView;

	public PluginListAdapter(Activity paramActivity, ListContract.ListView2 paramListView2) {
		this.activity = paramActivity;
		this.listView = paramListView2;
	}

	/**
	 * getView sets the holder's item before calling this. Each branch sets visibility both ways
	 * because a reused row may still show an earlier item's state.
	 */
	private void bindItem(View paramView, ViewHolder paramViewHolder) {
		OnLineInstance localOnLineInstance = paramViewHolder.item.plugin;
		// The local-package tip shows only when debug logging is on and the plugin came from the
		// SD card, either directly or as the own instance inside a RelyOnPluginInstance.
		if ((PluginLog.isDebug()) && ((localOnLineInstance instanceof SdcardPluginInstance)
				|| ((localOnLineInstance instanceof RelyOnPluginInstance)
						&& ((((RelyOnPluginInstance) localOnLineInstance)
								.mSelfInstance instanceof SdcardPluginInstance))))) {
			paramViewHolder.sdCardTip.setVisibility(View.VISIBLE);
			paramViewHolder.sdCardTip.setText("本地测试包：" + paramViewHolder.item.plugin.pluginPath);
		} else {
			paramViewHolder.sdCardTip.setVisibility(View.GONE);
		}
		// A non-empty title makes a header row with its plugin part hidden, and that branch never
		// reads the plugin, so it may be null there; otherwise the plugin must be set.
		if (!StringUtils.isEmpty(paramViewHolder.item.title)) {
			paramViewHolder.titleLayout.setVisibility(View.VISIBLE);
			paramViewHolder.itemLayout.setVisibility(View.GONE);
			paramViewHolder.itemTitle.setText(paramViewHolder.item.title);
		} else {
			paramViewHolder.titleLayout.setVisibility(View.GONE);
			paramViewHolder.itemLayout.setVisibility(View.VISIBLE);

			if (!StringUtils.isEmpty(paramViewHolder.item.plugin.packageName)) {
				paramViewHolder.pluginName.setText(paramViewHolder.item.plugin.name);
			}

			loadIcon(paramViewHolder.pluginIcon, localOnLineInstance);
			
			if (PluginDebug.isDebugEnabled()) {
				paramViewHolder.visibleTips.setVisibility(View.VISIBLE);
				String state;
				if (localOnLineInstance.mPluginState instanceof InstalledState) {
					state = this.activity.getString(R.string.plugin_install_state);
				} else {
					state = this.activity.getString(R.string.plugin_uninstall_state);
				}
				// Only an invisible value of exactly 1 is labelled hidden.
				if (localOnLineInstance.invisible == 1) {
					paramViewHolder.visibleTips.setText("隐藏插件: " + state);
				} else {
					paramViewHolder.visibleTips.setText("用户可见插件: " + state);
				}
			} else {
				paramViewHolder.visibleTips.setVisibility(View.GONE);
			}

		}
		// INVISIBLE rather than GONE keeps the divider's space, so type 2 rows keep the same
		// height.
		if (paramViewHolder.item.type == 2) {
			paramViewHolder.divider.setVisibility(View.INVISIBLE);
		} else {
			paramViewHolder.divider.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Chooses the icon source in order: a non-empty URL goes to the image loader, then any
	 * invisible value above 0 gets a generated tile, then the bundled default icon.
	 */
	private void loadIcon(ImageView paramImageView, OnLineInstance paramOnLineInstance) {
		String icon = paramOnLineInstance.plugin_icon_url;
		if (!TextUtils.isEmpty(icon)) {
			// the image loader reads the url from the view's tag
			paramImageView.setTag(icon);
			ImageLoader.loadImage(paramImageView);
		} else if (paramOnLineInstance.invisible > 0) {
			paramImageView.setImageDrawable(createDefaultIcon(paramOnLineInstance.packageName));
		} else {
			paramImageView.setImageResource(R.drawable.plugin_center_icon_default);
		}
	}
	
	/**
	 * Builds a rectangle (shape 0 is RECTANGLE) with 10 dp corners, coloured per package from
	 * PluginVersionMap or with a fixed colour when the package has no entry.
	 */
	public Drawable createDefaultIcon(String packageName) {
		int rgb;
		if (PluginVersionMap.versionByPackage.containsKey(packageName)) {
			rgb = PluginVersionMap.versionByPackage.get(packageName);
		} else {
			rgb = -15740047;
		}
		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setShape(0);
		// OR-ing in 0xcc000000 sets those alpha bits: a colour stored without alpha, e.g.
		// 0x3366FF, becomes 0xCC3366FF, about 80% opaque, while a colour already at alpha 0xFF
		// stays opaque.
		gradientDrawable.setColor(rgb | 0xcc000000);
		gradientDrawable.setCornerRadius(UIUtils.dip2px(10.0F));
		return gradientDrawable;
	}

	@Override
	public int getCount() {
		return this.items != null ? this.items.size() : 0;
	}

	@Override
	public Object getItem(int paramInt) {
		return this.items != null ? this.items.get(paramInt) : null;
	}

	@Override
	public long getItemId(int paramInt) {
		// Every row reports id 0.
		return 0L;
	}

	@Override
	public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
		// Used only for a newly inflated row; a recycled row replaces it with the holder from its
		// tag.
		ViewHolder localViewHolder = new ViewHolder();
		if (paramView == null) {
			paramView = LayoutInflater.from(this.activity).inflate(R.layout.plugin_center_list_item, paramViewGroup, false);
			localViewHolder.titleLayout = ((RelativeLayout) paramView.findViewById(R.id.title_layout));
			localViewHolder.itemLayout = ((RelativeLayout) paramView.findViewById(R.id.item_layout));
			localViewHolder.pluginIcon = ((ImageView) paramView.findViewById(R.id.plugin_icon));
			localViewHolder.pluginName = ((TextView) paramView.findViewById(R.id.plugin_name));
			localViewHolder.divider = paramView.findViewById(R.id.plugin_divider);
			localViewHolder.itemTitle = ((TextView) paramView.findViewById(R.id.item_title));
			localViewHolder.sdCardTip = ((TextView) paramView.findViewById(R.id.plugin_center_sd_card_plugin));
			localViewHolder.visibleTips = (TextView) paramView.findViewById(R.id.plugin_visible_tips);
			paramView.setOnClickListener(this);
		} else {
			localViewHolder = (ViewHolder) paramView.getTag();
		}
		localViewHolder.item = ((PluginItem) getItem(paramInt));
		bindItem(paramView, localViewHolder);
		// Written after every bind, so onClick finds the holder of the item currently shown.
		paramView.setTag(localViewHolder);
		return paramView;
	}

	@Override
	public void onClick(View paramView) {
		ViewHolder localViewHolder = (ViewHolder) paramView.getTag();
		OnLineInstance localOnLineInstance;
		// Items without a plugin send nothing, and a null listView silences all clicks.
		if ((localViewHolder != null) && ((localOnLineInstance = localViewHolder.item.plugin) != null)) {
			if (this.listView != null)
				this.listView.showMessage(localOnLineInstance.packageName);
		}
	}

	/**
	 * Keeps the list by reference without notifying; shown rows change only when the list next
	 * asks for views, e.g. after notifyDataSetChanged.
	 */
	public void setItems(ArrayList<PluginItem> paramArrayList) {
		this.items = paramArrayList;
	}

	public class ViewHolder {
		public RelativeLayout titleLayout;
		public RelativeLayout itemLayout;
		public TextView pluginName;
		public TextView sdCardTip;
		public TextView visibleTips;
		public ImageView pluginIcon;
		public View divider;
		public PluginItem item;
		public TextView itemTitle;

		public ViewHolder() {
		}
	}
}
