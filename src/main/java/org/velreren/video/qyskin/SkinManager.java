/*
 * Process-wide singleton that holds skin state and pushes it to views. Views register under a key
 * and are told to apply the skin at once; SkinViewUtils then looks up colors and bitmaps by id
 * through getColorHex, getColorRaw and getBitmap. getSkinId prefers the id read from SkinUsage
 * over the default, and "-1" stands for no skin. Whenever the restricted run mode is active,
 * registering, unregistering and applying are all skipped.
 */
package org.velreren.video.qyskin;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.mode.RunModeProvider;
import org.velreren.video.qyskin.usage.SkinUsage;
import org.velreren.video.qyskin.view.Skinnable;

public class SkinManager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile SkinManager instance;
    /**
     * Weak references let registered views be garbage collected without first being unregistered.
     */
    private Map<String, List<WeakReference<Skinnable>>> viewCallbacks = new HashMap<>();
    private boolean skinEnabled = false;
    private Map<String, QYSkin> skins = new HashMap<>();
    private SkinResources resources;
    private String cachedSkinId = "-1";
    private String defaultSkinId = "-1";
    private boolean skinIdLoaded = false;
    private Handler mainHandler;

    private SkinManager() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static SkinManager getInstance() {
        if (instance == null) {
            synchronized (SkinManager.class) {
                if (instance == null) {
                    instance = new SkinManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only the view just added is applied, not the others under the same fid. Registering one view
     * twice under a fid stores two references, so it gets applied once per registration.
     */
    public void registerView(String fid, Skinnable view) {
        if (view == null) return;
        if (!canApplySkin()) {
            return;
        }
        List<WeakReference<Skinnable>> viewCallbackList = new ArrayList<>();
        viewCallbackList.add(new WeakReference<>(view));
        if (viewCallbacks.containsKey(fid) && viewCallbacks.get(fid) != null) {
            viewCallbacks.get(fid).addAll(viewCallbackList);
        } else {
            viewCallbacks.put(fid, viewCallbackList);
        }
        applyViews(viewCallbackList);
    }

    /**
     * Drops every view registered under fid at once.
     */
    public void unregisterView(String fid) {
        if (!canApplySkin()) {
            return;
        }

        if (viewCallbacks.containsKey(fid)) {
            viewCallbacks.remove(fid);
        }
    }

    /**
     * References whose view has been collected are skipped. A failure in one view is logged and
     * the loop goes on, except in debug mode, where it is rethrown.
     */
    private void applyViews(List<WeakReference<Skinnable>> viewCallbackList) {
        if (!canApplySkin()) {
            return;
        }
        for (WeakReference<Skinnable> weakReference: viewCallbackList) {
            Skinnable skinnable = weakReference.get();
            if (skinnable != null) {
                try {
                    skinnable.applySkin();
                } catch (Exception e) {
                    DebugLog.e("QYSkinManager", "apply#", e);
                    if (DebugLog.isDebug()) {
                        throw e;
                    }
                }
            }
        }
    }

    /**
     * While skinIdLoaded is false, each call rereads the used flag. Example: if the cached id is
     * "12", it returns "12"; if the cached id is "" or "-1" and the default is "-1", it returns
     * "-1".
     */
    public synchronized String getSkinId() {
        if (!skinIdLoaded) {
            cachedSkinId = SkinUsage.getUsedFlag();
        }
        return !TextUtils.isEmpty(cachedSkinId) && !"-1".equals(cachedSkinId) ? cachedSkinId: (!TextUtils.isEmpty(defaultSkinId) && !"-1".equals(defaultSkinId) ? defaultSkinId: "-1");
    }

    private boolean canApplySkin() {
        // Skins are never applied while the restricted run mode is active
        return !RunModeProvider.isRestrictedMode();
    }

    private boolean isSkinEnabled(){
        return skinEnabled;
    }

    /**
     * All four checks must pass: no restricted mode, a non-empty id, an id other than "-1", and
     * skinning enabled.
     */
    public boolean isSkinActive() {
        String id = getSkinId();
        return canApplySkin() && !TextUtils.isEmpty(id) && !"-1".equals(id) && isSkinEnabled();
    }

    /**
     * Adds a leading '#' when one is missing, so "FF0000" becomes "#FF0000" and "#FF0000" is left
     * unchanged. An empty value is returned as it is. It returns null when no resources are loaded
     * or the id is unknown.
     */
    public String getColorHex(String colorId) {
        if(resources != null) {
            Map<String, String> colors = resources.getColors();
            if (colors.containsKey(colorId)) {
                String colorStr = colors.get(colorId);
                if (!TextUtils.isEmpty(colorStr) && !colorStr.startsWith("#")) {
                    colorStr = "#" + colorStr;
                }
                return colorStr;
            }
        }
        return null;
    }

    public Bitmap getBitmap(String imageId) {
        if (resources != null) {
            Map<String, Bitmap> images = resources.getImages();
            if (images.containsKey(imageId)) {
                return images.get(imageId);
            }
        }
        return null;
    }

    /**
     * Returns the stored string with no '#' added, or null under the same conditions as
     * getColorHex.
     */
    public String getColorRaw(String colorId) {
        if(resources != null) {
            Map<String, String> colors = resources.getColors();
            if (colors.containsKey(colorId)) {
                return colors.get(colorId);
            }
        }
        return null;
    }

}
