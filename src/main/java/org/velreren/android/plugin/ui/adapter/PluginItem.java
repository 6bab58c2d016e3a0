/*
 * Holds one list row: a type code, an optional header title and the plugin it shows.
 */
package org.velreren.android.plugin.ui.adapter;

import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

public class PluginItem {
	 public int type = 1;
	  public String title;
	  public OnLineInstance plugin;
}
