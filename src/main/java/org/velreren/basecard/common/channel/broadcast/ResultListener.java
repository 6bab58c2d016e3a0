/*
 * Callback that delivers a NetworkType value through onResult.
 */
package org.velreren.basecard.common.channel.broadcast;

import org.velreren.basecore.utils.NetworkType;

public interface ResultListener {
	void onResult(final NetworkType data);
}
