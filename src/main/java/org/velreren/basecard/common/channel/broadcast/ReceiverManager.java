/*
 * Keeps a list of listener and filter records, and fans each incoming Intent out to the listeners
 * whose IntentFilter matches it. register only appends a record. dispatch moves the matching work
 * onto workHandler, then posts each matching listener's onBroadcast to handler. Both synchronize
 * on the records list, so a registration never runs while a dispatch pass is walking it. Records
 * whose listener has been garbage collected are pruned during dispatch.
 */
package org.velreren.basecard.common.channel.broadcast;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

import org.velreren.basecard.common.thread.RunnableExecutor;
import org.velreren.basecard.common.util.CollectionUtils;

public class ReceiverManager {
	private Context context;
	private String action;
	//用于主线程回调列表中的BroadcastListener回调方法
	private Handler handler;
	//用于真正分发消息
	private RunnableExecutor workHandler;
	/**
	 * Guarded by synchronizing on the list itself. Duplicates are allowed, so a listener
	 * registered twice receives each matching broadcast twice.
	 */
	private LinkedList<ReceiverRecord> records;
	
	private ReceiverManager() {
	}
	
	public ReceiverManager(final Context context, final String action, final Handler callHandler, final RunnableExecutor delegateHandler) {
		this.context = context;
		this.action = action;
		this.handler = callHandler;
		this.workHandler = delegateHandler;
		this.records = new LinkedList<ReceiverRecord>();
	}
	
	public void register(BroadcastListener receiver, final IntentFilter filter) {
		synchronized (records) {
			records.add(new ReceiverRecord(filter, receiver));
		}
	}
	
	/**
	 * Does nothing when workHandler is null, and the queued task also does nothing when context is
	 * null, because the type lookup needs a ContentResolver.
	 */
	public void dispatch(final Intent intent) {
		if (workHandler != null) {
			workHandler.execute(new Runnable() {
				@Override
				public void run() {
					if (context != null) {
						final String action = intent.getAction();
						final String type = intent.resolveTypeIfNeeded(context.getContentResolver());
						final Uri data = intent.getData();
						final String scheme = intent.getScheme();
						final Set<String> categories = intent.getCategories();
						synchronized (records) {
						if (!CollectionUtils.isEmpty(records)) {
							final Iterator<ReceiverRecord> iterator = records.listIterator();
							if (iterator != null) while (iterator.hasNext()) {
								final ReceiverRecord record = iterator.next();
								if (record.isAlive()) {
									// IntentFilter.match returns a negative code when the intent
									// does not match. The last argument is only a log tag.
									int match = record.filter.match(action, type, scheme, data, categories, "CardBroadcastManager");
									if (match >= 0) {
										if (handler != null) {
											handler.post(new Runnable() {
												@Override
												public void run() {
													// The weak reference is read again here because the
													// listener can be collected between matching and the
													// moment the posted task runs.
													final BroadcastListener listener = record.receiverRef.get();
													if (listener != null) {
														listener.onBroadcast(action, intent);
													}
												}
											});
										}
									}
								} else {
									// Removing through the iterator lets dead records be pruned in
									// the same pass without a ConcurrentModificationException.
									iterator.remove();
								}
							}
						}
						}
					}
				}
			});
		}
	}
}
