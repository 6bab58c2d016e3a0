/*
 * Callback that receives a matched broadcast's action and its full Intent.
 */
package org.velreren.basecard.common.channel.broadcast;

import android.content.Intent;

public interface BroadcastListener {
	void onBroadcast(final String action, final Intent intent);
}
