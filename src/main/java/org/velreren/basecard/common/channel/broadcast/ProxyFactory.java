/*
 * Factory contract for building a SysReceiverProxy for one action, given a callback Handler and an
 * executor that does the dispatch work.
 */
package org.velreren.basecard.common.channel.broadcast;

import android.content.Context;
import android.os.Handler;

import org.velreren.basecard.common.thread.RunnableExecutor;

public interface ProxyFactory {
	SysReceiverProxy createProxy(final Context context, final String action, final Handler callHandler, final RunnableExecutor delegateHandler);
}
