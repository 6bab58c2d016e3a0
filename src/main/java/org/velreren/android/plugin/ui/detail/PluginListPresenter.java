/*
 * Keeps the last plugin list handed in and turns it into PluginItem rows for the ListView2;
 * setPlugins, refresh and any updatePlugin that replaces an entry each rebuild the whole row list.
 * Building drops null entries and blocked voice plugins, keeps hidden plugins only in debug mode,
 * sorts with PluginComparator and wraps each record in a PluginItem.
 */
package org.velreren.android.plugin.ui.detail;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.velreren.android.plugin.debug.PluginDebug;
import org.velreren.android.plugin.helper.PluginServiceChecker;
import org.velreren.android.plugin.ui.adapter.PluginItem;
import org.velreren.android.plugin.ui.contract.ListContract;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.plugincenter.exbean.state.InstalledState;

public class PluginListPresenter implements ListContract.ListPresenter {

	/**
	 * The list passed to setPlugins, kept by reference; updatePlugin writes replacements into it,
	 * so the caller's list changes too.
	 */
	private List<OnLineInstance> plugins;

	private ListContract.ListView2 listener;

	/**
	 * Replaces every entry whose package name matches, using TextUtils.equals so two null names
	 * also match, then rebuilds once. Does nothing before the first setPlugins or when nothing
	 * matches.
	 */
	@Override
	public void updatePlugin(OnLineInstance plugin) {
		if (this.plugins != null) {
			boolean isModify = false;
			for (int i = 0; i < plugins.size(); i++) {
				if (TextUtils.equals(plugins.get(i).packageName, plugin.packageName)) {
					plugins.set(i, plugin);
					isModify = true;
				}
			}

			if (isModify) {
				setPlugins(plugins);
			}
		}
	}

	/**
	 * Rebuilds from the stored list; before any setPlugins this sends an empty row list.
	 */
	@Override
	public void refresh() {
		setPlugins(plugins);
	}

	public PluginListPresenter(ListContract.ListView2 paramListView2) {
		this.listener = paramListView2;
	}

	@Override
	public void setPlugins(List<OnLineInstance> paramList) {
		this.plugins = paramList;

		ArrayList localArrayList = buildItems(paramList);

		this.listener.showPlugins(localArrayList);
	}

	/**
	 * Null or empty input gives an empty list; each row gets the default type 1 and no title.
	 */
	private ArrayList<PluginItem> buildItems(List<OnLineInstance> plugins) {
		ArrayList localArrayList = new ArrayList();

		if ((plugins != null) && (!plugins.isEmpty())) {
			Object localObject = new ArrayList();
			Iterator it = plugins.iterator();

			while (it.hasNext()) {
				OnLineInstance plugin = (OnLineInstance) it.next();
				if (plugin == null) {
					continue;
				}

				// Plugins reported as blocked are left out in every mode.
				if (PluginServiceChecker.isVoicePluginBlocked(plugin.packageName)) {
					continue;
				}

				// hidden plugins are listed only in debug mode
				if (1 != plugin.invisible) {
					((ArrayList) localObject).add(plugin);
				} else {
					if (PluginDebug.isDebugEnabled()) {
						((ArrayList) localObject).add(plugin);
					}
				}
			}
			Collections.sort((List) localObject, new PluginComparator());

			Iterator it2 = ((ArrayList) localObject).iterator();
			while (it2.hasNext()) {
				OnLineInstance plugin2 = (OnLineInstance) it2.next();
				PluginItem localPluginItem = new PluginItem();
				localPluginItem.plugin = plugin2;
				localArrayList.add(localPluginItem);
			}
		}

		return localArrayList;
	}

	private static class PluginComparator implements Comparator {

		/**
		 * Packages named here come ahead of all others with the same visibility, in array order.
		 */
		private final static String[] PRIORITY_PACKAGES = { "com.velreren.video.reader", "com.velreren.cartoon",
				"com.velreren.lightning", "com.velreren.game.live.plugin", "com.velreren.gamecenter", "com.iqiyi.ishow",
				"org.velreren.android.tickets", "com.iqiyi.imall", "tv.pps.appstore", "com.iqiyi.share",
				"com.velreren.module.voice", "com.iqiyi.videoparty", "com.velreren.plugin.qimo", "org.velreren.videotransfer",
				"com.iqiyi.android.ar", "com.velreren.module.plugin.ppq", "com.velreren.routerplugin" };

		private final List<String> priorityList = Arrays.asList(PRIORITY_PACKAGES);

		@Override
		public int compare(Object paramObject1, Object paramObject2) {
			return compareItems((OnLineInstance) paramObject1, (OnLineInstance) paramObject2);
		}

		public int compareItems(OnLineInstance paramOnLineInstance1, OnLineInstance paramOnLineInstance2) {
			int result;

			// in debug mode, plugins that are not installed come first
			if (PluginDebug.isDebugEnabled()) {
				boolean installed1 = paramOnLineInstance1.mPluginState instanceof InstalledState;
				boolean installed2 = paramOnLineInstance2.mPluginState instanceof InstalledState;
				if ((!installed1) && (installed2)) {
					return -1;
				}
				if ((installed1) && (!installed2)) {
					return 1;
				}
			}

			// visible before hidden, then priority packages in list order, then the rest by package name
			if (paramOnLineInstance1.invisible != paramOnLineInstance2.invisible) {
				// Lower invisible values sort first: 0 against 1 gives -1, so a visible plugin
				// comes before a hidden one.
				result = paramOnLineInstance1.invisible - paramOnLineInstance2.invisible;
			} else {
				String packageName1 = paramOnLineInstance1.packageName;
				String packageName2 = paramOnLineInstance2.packageName;
				int index1 = priorityList.indexOf(packageName1);
				int index2 = priorityList.indexOf(packageName2);
				// Neither is in the priority list, so they are ordered by package name, which must
				// be non-null here.
				if ((index1 < 0) && (index2 < 0)) {
					result = packageName1.compareTo(packageName2);
				} else if ((index1 >= 0) && (index2 >= 0)) {
					// Both are prioritised, so array order decides; e.g. indexes 2 and 5 give -3.
					result = index1 - index2;
				} else {
					// Exactly one is prioritised, and the reversed subtraction puts it first: with
					// the first at index 3 and the second absent (-1), -1 - 3 = -4.
					result = index2 - index1;
				}
			}

			return result;
		}
	}
}
