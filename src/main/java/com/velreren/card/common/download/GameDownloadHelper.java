/*
 * Sets up a card's download button according to whether an app package is installed, and supplies
 * the broadcast filters a holder uses to hear installs and removals. bindDownloadButton first
 * reads the state cached in GameDownloadViewHolder. On a cache miss it asks the channel listener
 * with "CHECK_PACKAGE_INSTALLED" through postBackgroundNow, then stores the answer and updates the
 * button through postMainNow. Later binds, and package broadcasts handled by the holder, reuse the
 * cached state without a new query.
 */
package com.velreren.card.common.download;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.velreren.card.common.viewHolder.GameDownloadViewHolder;

import org.velreren.basecore.card.event.CardEventArgs;
import org.velreren.basecore.card.channel.CardChannelListener;
import org.velreren.pluginlibrary.utils.ResourceTool;

public final class GameDownloadHelper {

	/**
	 * Builds one filter per action, and each needs the "package" data scheme: package broadcasts
	 * carry a package: URI, and a filter without a matching scheme would not receive them.
	 */
	public static IntentFilter[] getPackageFilters() {
		IntentFilter[] intentFilters = new IntentFilter[2];
		intentFilters[0] = new IntentFilter();
		intentFilters[0].addAction(Intent.ACTION_PACKAGE_ADDED);
		intentFilters[0].addDataScheme("package");

		intentFilters[1] = new IntentFilter();
		intentFilters[1].addAction(Intent.ACTION_PACKAGE_REMOVED);
		intentFilters[1].addDataScheme("package");
		return intentFilters;
	}

	public static void bindDownloadButton(final Context context, final TextView button, final GameDownloadViewHolder holder, ResourceTool rp, String buttonText, final String packageName, final CardChannelListener channelListener,
			final CardEventArgs eventArgs,final int position) {
		// Position must index the holder's installing array; a holder built with a count of 0 or
		// less keeps count at 0, so every call returns here.
		if (holder == null || button == null || position >= holder.count || position < 0) {
			return;
		}

		// Default text
		String buttonTextDownload;
		if (TextUtils.isEmpty(buttonText)) {
			buttonTextDownload = context.getResources().getString(rp.getStringId("card_download"));
		} else {
			buttonTextDownload = buttonText;
		}

		final String buttonTextStart = context.getResources().getString(rp.getStringId("card_app_start"));

		// Bind button text
		if (TextUtils.isEmpty(packageName)) {
			button.setText(buttonTextDownload);
		} else {

			// Registration has to come before any setPackageState, which ignores unregistered
			// names; otherwise the asynchronous result below could not be stored.
			holder.registerPackage(packageName);
			int state = holder.getPackageState(packageName);
			// If package state is not checked.
			if (-1 == state) {
				// If it's not being checked already.
				if (false == holder.installing[position]) {
					// The flag stops repeated binds from queueing a second query for the same
					// slot; while it is set, the button text and click data stay as they were.
					holder.installing[position] = true;
					final String textStart = buttonTextStart;
					final String textDownload = buttonTextDownload;
					holder.postBackgroundNow(new Runnable() {
						@Override
						public void run() {
							if (channelListener != null) {
								Bundle bundle = new Bundle();
								bundle.putString("PACKAGE_NAME", packageName);
								final Bundle resultBundle = channelListener.call("CHECK_PACKAGE_INSTALLED", bundle);
								holder.postMainNow(new Runnable() {
									@Override
									public void run() {
										// The flag is cleared before the null check, so a null
										// result leaves the state at -1 and the next bind queries
										// again.
										holder.installing[position] = false;
										if (resultBundle != null) {
											String name = resultBundle.getString("PACKAGE_NAME");
											Boolean boolValue = resultBundle.getBoolean("BOOLEAN", false);

											holder.setPackageState(name, boolValue ? 1 : 2);

											// State 1 means the package reported installed and 2
											// means it did not; installed buttons get click type
											// 20, the others get plain click data.
											button.setText(boolValue ? textStart : textDownload);
											if (boolValue) {
												holder.setClickDataWithType(button, eventArgs, 20);
											} else {
												holder.setClickData(button, eventArgs);
											}
										}
									}
								});

							} else {
								holder.postMainNow(new Runnable() {
									@Override
									public void run() {
										// Without a listener there is no answer, so only the flag
										// is reset and the button keeps its current text.
										holder.installing[position] = false;
									}
								});
							}
						}
					});
				}

			} else {
				button.setText(1 == state ? buttonTextStart : buttonTextDownload);
				if (1 == state) {
					holder.setClickDataWithType(button, eventArgs, 20);
				} else {
					holder.setClickData(button, eventArgs);
				}
			}
		}
	}
}
