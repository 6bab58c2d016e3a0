package org.velreren.android.plugin.ipc;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.velreren.pluginlibrary.utils.PluginLog;

/**
 * IPC Service Manager
 * Manager plugins that bind to services.
 */
public class IpcServiceManager {

	/**
	 * store all services name
	 */
	private static List<String> serviceClassNames;
	
	/**
	 * store a service packages map
	 */
	private static Map<String, List<String>> servicePackages;

	static {
		// The list holds three service class names, IPCService0 to IPCService2; servicePackages
		// starts empty and fills as plugins are dispatched.
		serviceClassNames = new ArrayList<String>(10);
		servicePackages = new HashMap<String, List<String>>(10);

		serviceClassNames.add(IPCService0.class.getName());
		serviceClassNames.add(IPCService1.class.getName());
		serviceClassNames.add(IPCService2.class.getName());
	}

	/**
	 * Returns a read-only view of the packages dispatched to a service, or null if none has been.
	 * The view still follows later changes to that list.
	 */
	public static List<String> getPackagesForService(String serviceName) {
		if (servicePackages.get(serviceName) != null)
			return Collections.unmodifiableList(servicePackages.get(serviceName));

		return null;
	}

	/**
	 * dispatch a process for the plugin
	 * 
	 * @param packageName the package name to be used for process dispatch
	 * @return the service class name dispatched for the packageName
	 */
	public synchronized static String dispatchProcessForPlugin(String packageName) {
		PluginLog.formatLog("IpcServiceManager", "IpcServiceManager dispatchProcessForPlugin: " + packageName);
		if (TextUtils.isEmpty(packageName)) {
			return null;
		}

		if (PluginLog.isDebug()) {
			PluginLog.formatLog("IpcServiceManager", "Current running service process as below");
			for (Map.Entry<String, List<String>> temp : servicePackages.entrySet()) {
				PluginLog.formatLog("IpcServiceManager", "PackageName: " + temp.getValue() + " service cls: " + temp.getKey());
			}
			PluginLog.formatLog("IpcServiceManager", "Current running service process end");
		}
		// Use Process Mapper to calculate current process No. & Service Class No.
		PluginProcessMapper processMapper = new PluginProcessMapper();
		// Package name maps to a process name, then to an index. For example,
		// "com.iqiyi.ivrcinema" maps to "com.velreren.video:plugin2", then to 2, then to IPCService2.
		String processName = processMapper.getProcessName(packageName);
		int processNum = processMapper.getProcessIndex(processName);

		// find a service for process first
		String currentService = IPCService1.class.getName();
		// Indexes 0 to 3 pick IPCService0 to IPCService3; any other index keeps IPCService1.
		if (processNum == 0) {
			currentService = IPCService0.class.getName();
		} else if (processNum == 1) {
			currentService = IPCService1.class.getName();
		} else if (processNum == 2) {
			currentService = IPCService2.class.getName();
		} else if (processNum == 3) {
			currentService = IPCService3.class.getName();
		}
		List<String> packages = servicePackages.get(currentService);

		// The list for a service is created the first time a package is dispatched to it.
		if (packages == null) {
			packages = new Vector<String>(2);
			servicePackages.put(currentService, packages);
		}

		// Dispatching the same package again adds nothing and writes no history record. The
		// recorder gets a copy of the list, so later changes here do not alter the recorded
		// vector.
		if (!packages.contains(packageName)) {
			packages.add(packageName);
			PluginHistoryRecorder.getInstance()
					.addPluginRecord(new Vector<String>(packages), currentService);
		}
		
		return currentService;	
	}

	/**
	 * 
	 * Recycle service when no plugin running
	 * 
	 * @param serviceCls Service Class Name or PackageName
	 */
	public synchronized static void recycleService(String serviceCls) {
		// The argument is first tried as a service class name, which drops the whole entry.
		// Otherwise it is treated as a package name, and only the first service holding it is
		// changed.
		if (!TextUtils.isEmpty(serviceCls) && servicePackages.entrySet() != null) {
			if (servicePackages.containsKey(serviceCls)) {
				// If contains ServiceCls Directly, remove it.
				servicePackages.remove(serviceCls);
				PluginHistoryRecorder.getInstance()
						.removePluginRecordByServiceName(serviceCls);

				PluginLog.formatLog("IpcServiceManager", "IpcServiceManager recycleService by service name: " + serviceCls);
			} else {
				for (Iterator<Map.Entry<String, List<String>>> it = servicePackages.entrySet().iterator(); it.hasNext();) {
					Map.Entry<String, List<String>> temp = it.next();
					if (temp.getValue() == null || temp.getValue().isEmpty()) {
						//Bad record, remove directly
						it.remove();
						PluginHistoryRecorder.getInstance()
								.removePluginRecordByPackageName(temp.getKey());
					} else {
						if (temp.getValue().contains(serviceCls)) {
							temp.getValue().remove(serviceCls);
							PluginHistoryRecorder.getInstance()
									.removePluginRecordByPackageName(temp.getKey());

							PluginLog.formatLog("IpcServiceManager", "IpcServiceManager recycleService by package name: " + serviceCls);
							// Once the last package leaves, the service entry itself is dropped.
							if (temp.getValue().isEmpty()) {
								servicePackages.remove(temp.getKey());
								PluginHistoryRecorder.getInstance()
										.removePluginRecordByPackageName(temp.getKey());
							}
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * 
	 * Registers the package names of a service record.
	 * 
	 */
	public static void register(PluginHistoryRecorder.RunningPluginRecord record) {
		// Replaces any list already registered for this service name. The record's own vector is
		// stored, so changes through either reference are shared.
		if (record != null)
			servicePackages.put(record.serviceName, record.packageNames);
	}	
}
