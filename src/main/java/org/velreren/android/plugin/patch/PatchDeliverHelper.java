/*
 * Reports plugin patch outcomes as QoS messages. Each public method fixes a success flag, do_type
 * 1, an auto value and an event category string. sendPatchEvent then reads the plugin's id, name,
 * versions and install type from the instance, and deliverPatchQos turns them into a JSON extra
 * string on an MdbQos handed to MessageDelivery. A null instance stops the chain before anything
 * is built.
 */
package org.velreren.android.plugin.patch;

import org.velreren.android.corejar.deliver.MessageDelivery;
import org.velreren.basecore.utils.NetworkInfoUtils;
import org.velreren.basecore.utils.NetworkType;
import org.velreren.context.AppContext;
import org.velreren.pluginlibrary.utils.PluginLog;
import org.velreren.video.module.deliver.exbean.MdbQos;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

/**
 * a utils class for plugin patch deliver. send QOS to server.
 */
public class PatchDeliverHelper {

	/**
	 * send QOS to analyse patch usage.
	 */
	public static void reportCancelledPatch() {
		sendPatchEvent(false, 1, null, -1, "5");
	}

	/**
	 * send QOS to analyse patch usage.
	 */
	public static void reportPatchSuccess(OnLineInstance instance, int isAuto) {
		// The category string lands in the "istotal" field; success reports send errorcode 0, so
		// isAuto reaches the message only for failure reports.
		sendPatchEvent(true, 1, instance, isAuto, "1");
	}

	/**
	 * send QOS to analyse patch usage.
	 */
	public static void reportPatchDownloadFailed(OnLineInstance instance, int isAuto) {
		sendPatchEvent(false, 1, instance, isAuto, "2");
	}

	/**
	 * send QOS to analyse patch usage.
	 */
	public static void reportPatchMergeFailed(OnLineInstance instance, int isAuto) {
		sendPatchEvent(false, 1, instance, isAuto, "4");
	}

	/**
	 * send QOS to analyse patch usage.
	 */
	public static void reportPatchApplied(OnLineInstance instance) {
		// Applied and rollback reports pass 0 for isAuto; as successes their errorcode is 0 in any
		// case.
		sendPatchEvent(true, 1, instance, 0, "3");
	}

	/**
	 * send QOS to analyse patch usage.
	 */
	public static void reportPatchRollback(OnLineInstance instance) {
		sendPatchEvent(true, 1, instance, 0, "6");
	}

	/**
	 * send QOS to analyse patch usage.
	 */
	public static void reportPatchVerifyFailed(OnLineInstance instance, int isAuto) {
		sendPatchEvent(false, 1, instance, isAuto, "7");
	}


	private static void sendPatchEvent(boolean isSuccess, int doType,
									   OnLineInstance mPluginInstance, int isAuto, String eventCategory) {

		// 1 for automatic install, 2 for manual install
		int type = 1;
		if (mPluginInstance != null) {
			String id = mPluginInstance.id;
			String name = mPluginInstance.packageName;
			String ver = mPluginInstance.plugin_ver;
			String grayVer = mPluginInstance.plugin_gray_ver;

			// The install type becomes 2 only when the state reason is exactly "manually install";
			// any other reason, including null, keeps 1.
			String status = mPluginInstance.mPluginState.mStateReason;
			if ("manually install".equals(status)) {
				type = 2;
			}
			forwardPatchEvent(isSuccess, doType, type, id, name, ver, isAuto,
					grayVer, eventCategory);
		}

	}

	private static void forwardPatchEvent(boolean isSuccess, int doType,
										  int installpattern, String id, String name, String ver,
										  int isAuto, String grayver, String eventCategory) {
		deliverPatchQos(isSuccess, doType, installpattern, id, name, ver,
				isAuto, grayver, eventCategory);
	}

	/* 定义发送客户端的qos */
	private static void deliverPatchQos(boolean isSuccess, int doType,
										int installpattern, String id, String name, String ver,
										int isAuto, String grayver, String eventCategory) {
		int network_type;
		// Network type: manual installs report 1 on Wi-Fi and 2 otherwise; automatic installs
		// always report 1 without checking the network.
		if (installpattern == 2) {
			if (NetworkInfoUtils.getNetworkStatus(AppContext.appContext) == NetworkType.WIFI) {
				network_type = 1;
			} else {
				network_type = 2;
			}
		} else {
			network_type = 1;
		}

		StringBuilder result = new StringBuilder();

		// Built by concatenation, with every value quoted as text and inserted as is; "isauto"
		// carries the install type, not isAuto. Example: success, id p1, ver 2.0, manual install
		// on Wi-Fi, category "3", gray ver null gives
		// ..."isauto":"2","istotal":"3","errorcode":"0","nt":"1","plugin_gray_ver":"null"}}.
		result.append("{").append("\"plugin\":")
				.append("{\"plugin_id\":" + "\"" + id + "\",");
		result.append("\"plugin_name\":" + "\"" + name + "\",");
		result.append("\"plugin_ver\":" + "\"" + ver + "\"" + ",");
		result.append("\"do_type\":" + "\"" + doType + "\"" + ",");
		result.append("\"isauto\":" + "\"" + installpattern + "\"" + ",");
		result.append("\"istotal\":" + "\"" + eventCategory + "\"" + ",");

		if (isSuccess) {
			result.append("\"errorcode\":" + "\"" + 0 + "\"" + ",");
		} else {
			result.append("\"errorcode\":" + "\"" + isAuto + "\"" + ",");
		}

		result.append("\"nt\":" + "\"" + network_type + "\"" + ",");
		result.append("\"plugin_gray_ver\":" + "\"" + grayver + "\"" + "}")
				.append("}");

		String extra = result.toString();

		// The device and user ids are fixed strings.
		MdbQos qos = new MdbQos();
		qos.setDeviceId("6");
		qos.setUserId("3");
		// The timestamp field carries the success flag as "1" or "0".
		if (isSuccess) {
			qos.setTimestamp("1");
		} else {
			qos.setTimestamp("0");
		}
		qos.setExtra(extra);

		// Delivery errors are caught and printed, so a failed report never reaches the patch code
		// that called it.
		try {
			PluginLog.debugLog("PluginPatchDeliverHelper", "send QOS deliver data:" + extra);
			MessageDelivery.getInstance().deliver(AppContext.appContext, qos);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
