/*
 * Holds the per-card cache of package install states used by download buttons, and keeps it
 * current from package broadcasts. GameDownloadHelper registers a package, reads its state and
 * writes query results here. onHandleIntent writes 1 on install and 2 on removal, then calls the
 * subclass's onPackageChanged so the subclass can rebind.
 */
package com.velreren.card.common.viewHolder;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;

import com.velreren.card.common.download.GameDownloadHelper;

import java.util.HashMap;

import org.velreren.basecore.card.channel.CardChannelListener;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourceTool;

public abstract class GameDownloadViewHolder extends AbstractCardModel.ViewHolder {
	/**
	 * 下载按钮的个数
	 */
	public int count;
	
	/**
	 * 记录下载按钮对应的应用是否正在检测安装状态，检测结束后会被设置回 false<br/>
	 * .refer to {@link #getPackageState(String)}
	 */
	public boolean[] installing;
	
	/**
	 * 记录下载按钮对应的APP的安装状态。<br/>
	 * -1  未检查; 1 已安装； 2 未安装
	 */
	public HashMap<String,Integer> packageStates;
	
	public GameDownloadViewHolder(View itemView, ResourceTool rp, int count) {
		super(itemView, rp);
		// With a count of 0 or less, installing and packageStates stay null, so lookups return -1
		// and register and set calls do nothing.
		if (count > 0) {
			this.count = count;
			installing = new boolean[this.count];
			packageStates = new HashMap<String, Integer>(count);
			for (int i = 0; i < count; i++) {
				installing[i] = false;
			}
		}
	}

	/**
	 * An unknown package and a missing map both read as -1, the same value as "not checked".
	 */
	public int getPackageState(String packageStr) {
		return packageStates != null && packageStates.containsKey(packageStr) ? packageStates.get(packageStr).intValue() : -1;
	}
	
	public void registerPackage( String packageStr ) {
		// Only the first registration writes -1, so a rebind does not wipe a state that was
		// already found.
		if (packageStates != null && !packageStates.containsKey(packageStr) && !TextUtils.isEmpty(packageStr)) {
			packageStates.put(packageStr, -1);
		}
	}

	
	@Override
	public IntentFilter[] getSystemFilters() {
		return GameDownloadHelper.getPackageFilters();
	}
	
	public void setPackageState(String packageStr, int state) {
		// Writes only to packages already registered, so broadcasts for apps this card never
		// showed are ignored.
		if (packageStates != null && !TextUtils.isEmpty(packageStr) && packageStates.containsKey(packageStr)) {
			packageStates.put(packageStr, state);
		}
	}
	

	@Override
	public void onHandleIntent(Context context, AbstractCardModel model, String action, Intent intent, ResourceTool rp, CardChannelListener listener) {
		super.onHandleIntent(context, model, action, intent, rp, listener);
		// 根据安装/卸载广播更新对应包的安装状态
		int value = -1;
		if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
			value = 1;
		} else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
			value = 2;
		}
		if (value != -1) {
			String dataStr = intent.getDataString();
			if (!TextUtils.isEmpty(dataStr)) {
				if (dataStr.startsWith("package:")) {
					// For example, "package:a.b" becomes "a.b", the same key form that
					// registerPackage uses.
					dataStr = dataStr.substring("package:".length(), dataStr.length());
				}
				setPackageState(dataStr, value);
				
				// Called even when the package was not registered, so a subclass must check
				// whether the name concerns it.
				onPackageChanged(context, model, rp, listener, dataStr);
			}
		}
	}

	/**
	 * 包的安装状态有变化时触发的事件
	 */
	public abstract void onPackageChanged(Context context, AbstractCardModel model, ResourceTool rp, CardChannelListener listener, String packageStr);
}
