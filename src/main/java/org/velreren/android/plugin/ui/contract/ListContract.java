/*
 * Pairs a plugin list view with its presenter: ListPresenter takes plugin records, single
 * replacements and refresh requests, and ListView2 receives the built PluginItem rows and text
 * messages.
 */
package org.velreren.android.plugin.ui.contract;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.plugin.ui.adapter.PluginItem;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

public interface ListContract {

	public interface ListView2 {
		void showPlugins(ArrayList<PluginItem> paramArrayList);

		void showMessage(String paramString);
	}

	public interface ListPresenter {

		void setPlugins(List<OnLineInstance> paramList);

		void updatePlugin(OnLineInstance paramOnLineInstance);

		void refresh();
	}

}
