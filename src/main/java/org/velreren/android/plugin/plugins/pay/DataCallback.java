/*
 * Callback receiving a processed payload together with its original source data.
 */
package org.velreren.android.plugin.plugins.pay;

public interface DataCallback {

	/**
	 * 执行回调操作。
	 */
	public Object call(Object processedData, Object originData);
}
