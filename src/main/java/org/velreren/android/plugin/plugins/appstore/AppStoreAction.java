/*
 * Download, network and storage events; AppStoreCenter maps integer codes to them by ordinal, so
 * their order fixes the codes.
 */
package org.velreren.android.plugin.plugins.appstore;

public enum AppStoreAction {
	// 本地下载列表加载完成
	ONLOAD,
	
	ONADD,
	// 启动下载
	ONSTART,
	// 暂停下载
	ONPAUSE,
	// 全部下载暂停
	ONPAUSEALL,
	// 删除下载
	ONDELETE,
	// 更新下载
	ONUPDATE,
	
	ONDOWNLOADING,
	
	ONNONETWORK,
	
	ONNOTWIFI,
	
	ONWIFI,
	
	ONMOUNTSDCARD,
	
	ONUNMOUNTSDCARD,
	
	ONPREPARE,
	
	ONCOMPLETE,
	
	ONERROR
	
}
