/*
 * Keeps an in-memory map of running-plugin records and persists them as a JSON array in shared
 * preferences. IpcServiceManager adds a record keyed by service class name after each dispatch and
 * removes entries when it recycles a service; the int overload keys a record by package name
 * instead. Every add, and every successful removal by package name, calls saveRecords. saveRecords
 * loads the saved map, merges the in-memory records into it and writes the whole result back, so
 * saved package lists only grow. loadRecordMap and loadRecordList both parse that same saved
 * value.
 */
package org.velreren.android.plugin.ipc;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.SharedPreferencesHelper;
import org.velreren.context.AppContext;
import org.velreren.pluginlibrary.utils.PluginLog;

/**
 * Plugins history record component which helps to save/load running plugin records.
 *
 */
public class PluginHistoryRecorder {
	
	/**
	 * Created lazily by the synchronized getInstance, so every caller in the process shares one
	 * records map.
	 */
	private static PluginHistoryRecorder instance = null;
	
	/**
	 * Keys are service class names from the Vector overload or package names from the int
	 * overload; being a ConcurrentHashMap, it can be iterated by saveRecords while other threads
	 * add or remove entries without a ConcurrentModificationException.
	 */
	private ConcurrentHashMap<String, RunningPluginRecord> records;
	
	/**
	 * One service's state: the plugin packages it hosts, its service name and a process id, which
	 * stays -1 when none was given or parsed.
	 */
	public static class RunningPluginRecord {
		public Vector<String> packageNames;
		public String serviceName;
		public int processId = -1;
		
		/**
		 * Starts with an empty package list; addPluginRecord(String, int) passes a package name as
		 * serviceName here.
		 */
		public RunningPluginRecord(String serviceName, int processId) {
			packageNames = new Vector<String>();
			this.serviceName = serviceName;
			this.processId = processId;
		}
		
		/**
		 * Keeps the given Vector itself by reference and leaves processId at -1.
		 */
		public RunningPluginRecord(Vector<String> packageNames, String serviceName) {
			this.packageNames = packageNames;
			this.serviceName = serviceName;
		}
		
		/**
		 * Rebuilds a record from one saved JSON object; a null object yields an empty record with
		 * a null serviceName.
		 */
		public RunningPluginRecord(JSONObject object) {
			packageNames = new Vector<String>();
			if (object != null) {
				PluginLog.formatLog("PluginHistoryRecorder", "recordstring: %s", object.toString());
				serviceName = object.optString(KEY_SERVICE_NAME, "");
				processId = -1;
				try {
					// The cast fails when the key is missing or not stored as an Integer; the
					// catch then leaves processId at -1.
					processId = (Integer) object.get(KEY_PROCESS_ID);
				} catch (Exception e) {
					e.printStackTrace();
				}
				JSONArray array = object.optJSONArray(KEY_PACKAGE_NAMES);
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						// Empty entries are dropped, so a saved ["a", ""] reloads as a list
						// holding only a.
						String package_name = array.optString(i, "");
						if (TextUtils.isEmpty(package_name) == false) {
							packageNames.add(package_name);
						}
					}
				}
			}
		}
		
		@Override
		public String toString() {
			// Produces the JSON that the JSONObject constructor reads back: service_name is left
			// out when empty, while process_id and package_names are always written.
			JSONObject object = new JSONObject();
			JSONArray array = new JSONArray();
			for (int i = 0; i < packageNames.size(); i++) {
				array.put(packageNames.get(i));
			}
			try {
				if (!TextUtils.isEmpty(serviceName)) {
					object.put(KEY_SERVICE_NAME, serviceName);
				}
				object.put(KEY_PROCESS_ID, processId);
				object.put(KEY_PACKAGE_NAMES, array);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return object.toString();
		}
	}
	
	private PluginHistoryRecorder() {
		records = new ConcurrentHashMap<String, RunningPluginRecord>();
	}
	
	/**
	 * Synchronized so two threads can't each create an instance on first use.
	 */
	public static synchronized PluginHistoryRecorder getInstance() {
		if (instance == null) {
			instance = new PluginHistoryRecorder();
		}
		return instance;
	}
	
	/**
	 * add process record
	 * 
	 * @param	packageName		Package name of the plugin
	 * @param	processId		running process id
	 */
	public void addPluginRecord(String packageName, int processId) {
		PluginLog.formatLog("PluginHistoryRecorder", "addPluginRecord: %s: %d ", packageName, processId);
		if (!TextUtils.isEmpty(packageName)) {
			// An existing record only has its process id replaced; a new one is keyed and named by
			// the package name and starts with no packages.
			if (records.containsKey(packageName)) {
				records.get(packageName).processId = processId;
			} else {
				RunningPluginRecord record = new RunningPluginRecord(packageName, processId);
				records.put(packageName, record); 
			}
			saveRecords();
		}
	}
	
	/**
	 * add process record
	 * 
	 * @param	pluginNames		Names of plugins in this service
	 * @param	processName		Name of the service the plugins run in
	 */
	public void addPluginRecord(Vector<String> pluginNames, String processName) {
		// Null or empty lists are ignored, so this overload never stores a record without
		// packages.
		if (!TextUtils.isEmpty(processName) && (pluginNames != null)
				&& pluginNames.size() > 0) {
			PluginLog.formatLog("PluginHistoryRecorder", "addPluginRecord: " + processName);
			if (PluginLog.isDebug()) {
				for (int i = 0; i < pluginNames.size(); i ++) {
					PluginLog.formatLog("PluginHistoryRecorder", "add package name: %s", pluginNames.get(i));
				}
			}
			if (records.containsKey(processName)) {
				// The caller's Vector replaces the old list by reference; IpcServiceManager passes
				// a fresh copy, so its own list is not shared with this record.
				records.get(processName).packageNames = pluginNames;
			} else {
				RunningPluginRecord record = new RunningPluginRecord(pluginNames, processName);
				records.put(processName, record); 
			}
			saveRecords();
		}
	}
	
	/**
	 * remove records of specific plugin
	 * 
	 * @param	packageName		Package name of the plugin to be removed
	 */
	public void removePluginRecordByPackageName(String packageName) {
		if (!TextUtils.isEmpty(packageName)) {
			PluginLog.formatLog("PluginHistoryRecorder", "removePluginRecordByPackageName: " + packageName);
			// Only the first record holding the package loses it, and only then is the preference
			// rewritten; if no record has it, nothing is saved.
			for (Map.Entry<String, RunningPluginRecord> entry : records.entrySet()) {
				RunningPluginRecord record = entry.getValue();
				if (record.packageNames.contains(packageName)) {
					record.packageNames.remove(packageName);
					saveRecords();
					return;
				}
			}
		}
	}
	
	/**
	 * remove all plugin records from service record
	 * 
	 * @param	serviceName		Name of the service to be removed
	 */
	public void removePluginRecordByServiceName(String serviceName) {
		if (!TextUtils.isEmpty(serviceName)) {
			PluginLog.formatLog("PluginHistoryRecorder", "removePluginRecordByServiceName: %s", serviceName);
			records.remove(serviceName);
		}
	}
	

	private static final String KEY_SERVICE_NAME = "service_name";
	private static final String KEY_PACKAGE_NAMES = "package_names";
	private static final String KEY_PROCESS_ID = "process_id";
	/**
	 * Save plugin records to share preference
	 */
	private void saveRecords() {
		JSONArray result = new JSONArray();
		// Starting from the saved map keeps records that exist only in preferences when this write
		// happens.
		Map<String, RunningPluginRecord> totalrecords = loadRecordMap();
		// for the same service name, the packagenames need to be cumulative
		for (Map.Entry<String, RunningPluginRecord> entry : records.entrySet()) {
			// Example: saved svc with [a] and id 100, in memory svc with [b] and id -1, gives [a,
			// b] with id 100; this merge only adds package names, never removes them.
			if (totalrecords.containsKey(entry.getKey())) {
				RunningPluginRecord old_record = totalrecords
						.get(entry.getKey());
				Vector<String> new_packages = entry.getValue().packageNames;
				Vector<String> total_packages = old_record.packageNames;
				for (int i = 0; i < new_packages.size()
						&& total_packages != null; i++) {
					if (!total_packages.contains(new_packages.get(i))) {
						total_packages.add(new_packages.get(i));
					}
				}

				int new_process_id = entry.getValue().processId;
				// only a positive process id replaces the saved one
				if (new_process_id > 0) {
					old_record.processId = new_process_id;
				}
			} else {
				// A key not yet saved is stored with the in-memory record object itself.
				totalrecords.put(entry.getKey(), entry.getValue());
			}
		}
		for (Map.Entry<String, RunningPluginRecord> entry : totalrecords.entrySet()) {
			// Each record goes in as a JSON string element, which is why both loaders call
			// getString before parsing an object.
			result.put(entry.getValue().toString());
		}
		String value = result.toString();
		// An empty map is still written, as "[]", replacing any earlier saved value.
		if (TextUtils.isEmpty(value) == false) {
			SharedPreferencesHelper.set(AppContext.appContext, "SavedRunningPlugin", value, "savedRunningPluginRecord");
		}
	}
	
	/**
	 * load plugin records from share preference
	 * 
	 * @return				Map of service name to record of all running plugins
	 */
	Map<String, RunningPluginRecord> loadRecordMap() {
		Context context = AppContext.appContext;
		// Keyed by serviceName, so a later saved element with the same name replaces an earlier
		// one; unparsable elements are skipped, and a null context or empty value gives an empty
		// map.
		Map<String, RunningPluginRecord> recordList = new ConcurrentHashMap<String, RunningPluginRecord>();
		if (context != null) {			
			JSONArray array = null;
			String value = SharedPreferencesHelper.get(context, "SavedRunningPlugin", "", "savedRunningPluginRecord");
			if (TextUtils.isEmpty(value) == false) {
				try {
					// If the saved string isn't a JSON array, array stays null and the result is
					// empty.
					array = new JSONArray(value);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = null;
						try {
							object = new JSONObject(array.getString(i));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (object != null) {
							RunningPluginRecord record = new RunningPluginRecord(
									object);
							recordList.put(record.serviceName, record);
						}
					}
				}
			}
		}
		return recordList;
	}
	
	/**
	 * Same parsing as loadRecordMap, but keeps every element in saved order, duplicates included.
	 */
	List<RunningPluginRecord> loadRecordList() {
		Context context = AppContext.appContext;
		List<RunningPluginRecord> recordList = new ArrayList<RunningPluginRecord>();
		if (context != null) {
			JSONArray array = null;
			String value = SharedPreferencesHelper.get(context, "SavedRunningPlugin", "", "savedRunningPluginRecord");
			if (TextUtils.isEmpty(value) == false) {
				try {
					array = new JSONArray(value);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = null;
						try {
							object = new JSONObject(array.getString(i));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (object != null) {
							RunningPluginRecord record = new RunningPluginRecord(object);
							recordList.add(record);
						}
					}
				}
			}
		}
		return recordList;
	}
}
