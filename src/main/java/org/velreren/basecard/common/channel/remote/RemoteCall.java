/*
 * Contract for a named remote method call that takes and returns Bundle data.
 */
package org.velreren.basecard.common.channel.remote;

import android.os.Bundle;

public interface RemoteCall {
	Bundle call(String method, Bundle data);
}
