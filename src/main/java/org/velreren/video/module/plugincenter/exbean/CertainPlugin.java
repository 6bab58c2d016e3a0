package org.velreren.video.module.plugincenter.exbean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.plugin.controller.PluginController;
import org.velreren.basecore.utils.ExceptionLogger;
import org.velreren.video.module.plugincenter.exbean.state.InstalledState;

/**
 * Gathers every OnLineInstance of one plugin package in a synchronized list that is re-sorted on
 * each add. Instances are ordered by compareTo, and ties are broken by fromSource. Most selectors
 * treat the last element as the one to prefer and scan from the end. from builds a plugin holding
 * one instance parsed from JSON, the selectors choose what to download, install, display or report
 * as installed, and toJSON writes everything back out.
 */
public class CertainPlugin implements Serializable, Cloneable {
    private String packageName = null;

    public String getPackageName() {
        // The name is taken lazily from the first instance. With no name set and an empty list,
        // get(0) throws IndexOutOfBoundsException.
        if (TextUtils.isEmpty(packageName)) {
            packageName = mCertainInstances.get(0).packageName;
        }
        return packageName;
    }

    /**
     * Only the last, highest-sorted instance is considered. The result is null when the list is
     * empty or that instance's state refuses download.
     */
    public OnLineInstance getNeedToDownloadInstance(String reason) {
        OnLineInstance result = null;
        if (!mCertainInstances.isEmpty()) {
            result = mCertainInstances.get(mCertainInstances.size() - 1);
        }
        if (result != null && result.mPluginState.canDownload(reason)) {
            return result;
        } else {
            return null;
        }
    }

    public OnLineInstance getNeedToInstallInstance(String reason) {
        if (hasInstallableState()) {
            int size = mCertainInstances.size() - 1;
            OnLineInstance result = null;
            // Scans from the end. The first installable sdcard instance found is returned at once;
            // otherwise the highest-sorted installable instance is returned. Example: with [asset,
            // sdcard, network] all installable, the sdcard instance is returned.
            for (int i = size; i >= 0; i--) {
                OnLineInstance onLineInstance = mCertainInstances.get(i);
                if (onLineInstance.mPluginState.canInstall(reason)) {
                    if (onLineInstance instanceof SdcardPluginInstance) {
                        return onLineInstance;
                    } else if (result == null) {
                        result = onLineInstance;
                    }
                }
            }
            return result;
        }
        return null;
    }

    private boolean hasInstallableState() {
        if (!mCertainInstances.isEmpty()) {
            // Only the last instance's mStateLevel acts as the gate. Levels 0 through 6 allow the
            // search; any other level, or an empty list, gives null from getNeedToInstallInstance.
            int item = mCertainInstances.get(mCertainInstances.size() - 1).mPluginState.mStateLevel;
            if (item == 0 || item == 1 ||
                    item == 2 || item == 3
                    || item == 4 || item == 5 ||
                    item == 6) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    public static CertainPlugin from(JSONObject obj, String from) {
        CertainPlugin result = null;
        if (obj != null) {
            result = new CertainPlugin();
            OnLineInstance instance = null;
            // The source string must not be null, because switching on a null String throws. An
            // unknown source still returns a CertainPlugin, but with an empty list, while a null
            // obj returns null.
            switch (from) {
                case "network":
                    instance = new OnLineInstance(result, obj);
                    // fromSource values are network 4, assets 2 and sdcard 3. They break sort ties
                    // in InstanceList.add.
                    instance.fromSource = 4;
                    break;
                case "assets":
                    instance = new AssetPluginInstance(result, obj);
                    instance.fromSource = 2;
                    break;
                case "sdcard":
                    instance = new SdcardPluginInstance(result, obj);
                    instance.fromSource = 3;
                    break;
                default:
                    instance = null;
                    break;
            }
            if (instance != null) {
                // An instance with plugin_refs is wrapped in a RelyOnPluginInstance, and the
                // wrapper is what gets stored.
                if (!TextUtils.isEmpty(instance.plugin_refs)) {
                    instance = new RelyOnPluginInstance(result, instance);
                }
                result.mCertainInstances.add(instance);
            }
        }
        return result;
    }

    /**
     * Every call to add sorts the list again, so list order always reflects compareTo, with ties
     * broken by fromSource.
     */
    public List<OnLineInstance> mCertainInstances = Collections.synchronizedList(new InstanceList());

    class InstanceList extends ArrayList<OnLineInstance> {

        @Override
        public boolean add(OnLineInstance onLineInstance) {
            boolean result = super.add(onLineInstance);
            // Adding an instance sets its back-reference to this plugin before the whole list is
            // re-sorted.
            onLineInstance.certainPlugin = CertainPlugin.this;
            // 排序
            Collections.sort(this, new Comparator<OnLineInstance>() {
                @Override
                public int compare(OnLineInstance lhs, OnLineInstance rhs) {
                    int result = lhs.compareTo(rhs);
                    // Equal instances are ordered by ascending fromSource. Example: equal asset
                    // (2), sdcard (3) and network (4) instances end in that order, so the network
                    // one is last.
                    return result == 0 ? 
                            (lhs.fromSource - rhs.fromSource) : result;
                }
            });
            return result;
        }

        @Override
        public boolean addAll(Collection<? extends OnLineInstance> collection) {
            // addAll bypasses the overridden add, so it neither sorts nor sets certainPlugin on
            // the added instances.
            return super.addAll(collection);
        }

        @Override
        public OnLineInstance set(int location, OnLineInstance object) {
            // set updates the back-reference but does not re-sort, so the new element keeps the
            // replaced element's position.
            OnLineInstance result =  super.set(location, object);
            object.certainPlugin = CertainPlugin.this;
            return result;
        }
    }

    @Override
    public CertainPlugin clone() {
        CertainPlugin result = new CertainPlugin();
        result.packageName = packageName;
        // The clone shares the same instance objects. Because addAll is used, their certainPlugin
        // still points at this plugin.
        result.mCertainInstances.addAll(mCertainInstances);
        return result;
    }

    public OnLineInstance getDisplayedInstance() {
        // Throws if the list is empty.
        OnLineInstance instance = mCertainInstances.get(mCertainInstances.size() - 1);//取列表中的最后一个
        // When the last instance is null or at state level 7 or higher, it is shown as is.
        if (instance == null || instance.mPluginState.mStateLevel >= 7) {
            return instance;
        }
        OnLineInstance mOnLineInstance = null;
        OnLineInstance mInstalledInstance = null;
        // The loop stops at the highest-sorted installed instance that meets the minimum version.
        // Until then, each installable match overwrites mInstalledInstance, so the lowest-indexed
        // match seen is kept. The result prefers installed, then installable, then the last
        // instance.
        for (int i = mCertainInstances.size() - 1; i >= 0; i--) {
            OnLineInstance onLineInstance = mCertainInstances.get(i);
            if (onLineInstance == null) {
                continue;
            }
            if (onLineInstance.mPluginState.canInstall("manually install")
                    && onLineInstance.isSupportMinVersion()) {
                mInstalledInstance = onLineInstance;
            }
            if (onLineInstance.mPluginState instanceof InstalledState
                    && onLineInstance.isSupportMinVersion()) {
                mOnLineInstance = onLineInstance;
                break;
            }
        }
        if (mOnLineInstance != null) {
            return mOnLineInstance;
        } else if (mInstalledInstance != null) {
            return mInstalledInstance;
        }
        return instance;
    }

    @Override
    public String toString() {
        return "CertainPlugin{" +
                "mCertainInstances=" + mCertainInstances +
                '}';
    }


    public boolean isInstalled() {
        return !(getInstalledInstance() == null);
    }

    public OnLineInstance getInstalledInstance() {
        // Scanning from the end returns the highest-sorted installed instance.
        for (int i = mCertainInstances.size() - 1; i >= 0; i--) {
            OnLineInstance instance = mCertainInstances.get(i);
            if (instance.mPluginState instanceof InstalledState) {
                return instance;
            }
        }
        return null;
    }

    public void replaceOnlineInstance(OnLineInstance before, OnLineInstance onLineInstance) {
        // indexOf relies on OnLineInstance.equals to find before.
        int index = mCertainInstances.indexOf(before);
        if (index != -1) {
            OnLineInstance removedInstance = mCertainInstances.set(index, onLineInstance);
            // The replaced instance stops observing, and a RelyOnPluginInstance is also removed as
            // a PluginController listener.
            if (removedInstance != null) {
                removedInstance.unRegisterPluginObserver();
                if (removedInstance instanceof RelyOnPluginInstance) {
                    PluginController.getInstance().removeListener((RelyOnPluginInstance) removedInstance);
                }
            }
        } else {
            // A missing before throws only in debug builds; otherwise the call does nothing.
            if (DebugLog.isDebug()) {
                throw new RuntimeException("replaceOnlineInstance: mCertainInstances has no instance of 'before' ");
            }
        }
    }

    public boolean containsBuildinInstance() {
        if (mCertainInstances != null) {
            for (OnLineInstance instance : mCertainInstances) {
                if (instance instanceof AssetPluginInstance) {
                    return true;
                }
            }
        }
        return false;
    }

    public String getSupportMinVersion() {
        // Reads the last instance, so the list must not be empty.
        return mCertainInstances.get(mCertainInstances.size() - 1).support_min_version;
    }

    public int isDeliverStartup() {
        return mCertainInstances.get(mCertainInstances.size() - 1).is_deliver_startup;
    }

    public JSONObject toJSON() {
        JSONObject result = new JSONObject();
        JSONArray instances = new JSONArray();
        try {
            result.put("packageName", packageName);
            result.put("certainInstances", instances);

            Iterator<OnLineInstance> iter = mCertainInstances.iterator();
            while (iter.hasNext()) {
                OnLineInstance instance = iter.next();
                // Each instance is turned into a JSON string and then parsed back into an object.
                // A JSONException ends the loop, is logged, and the partly filled result is still
                // returned.
                String instanceStr = instance.toJsonStr();
                JSONObject instanceJson = new JSONObject(instanceStr);
                instances.put(instanceJson);
            }
        } catch (JSONException e) {
            ExceptionLogger.log(e);
        }
        return result;
    }
}
