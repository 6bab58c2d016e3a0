/*
 * Wraps another ResourceTool and memoizes name-to-id lookups for layouts, strings, attributes,
 * drawables and colors. Dimension, style, animation, view and styleable lookups go to the wrapped
 * tool on every call. The caches are static, so all instances share them, and whichever instance
 * resolves a name first fixes its id for the rest.
 */
package org.velreren.basecard.common.statics;

import java.util.HashMap;

import org.velreren.pluginlibrary.utils.ResourceTool;

public class CachedPluginResources extends ResourceTool {
    /**
     * Keyed by resource name; a cached 0 means the wrapped tool found nothing, and that name is
     * then never asked again.
     */
    private static HashMap<String, Integer> layoutIds = new HashMap<>(10);
    private static HashMap<String, Integer> stringIds = new HashMap<>(10);
    private static HashMap<String, Integer> drawableIds = new HashMap<>(10);
    private static HashMap<String, Integer> colorIds = new HashMap<>(10);
    private static HashMap<String, Integer> attrIds = new HashMap<>(10);
    private ResourceTool fallback;
    @Override
    public int getLayoutId(String key) {
        Integer value = layoutIds.get(key);
        if(value != null) {
            return value;
        } else {
            // With no wrapped tool the lookup returns 0 without caching, so a later instance that
            // has one can still fill the entry.
            int id = 0;
            if(fallback != null) {
                id = fallback.getLayoutId(key);
                layoutIds.put(key, id);
            }
            return id;
        }
    }
@Override
    public int getStringId(String key) {
        Integer value = stringIds.get(key);
        if(value != null) {
            return value;
        } else {
            int id = 0;
            if(fallback != null) {
                id = fallback.getStringId(key);
                stringIds.put(key, id);
            }
            return id;
        }
    }
@Override
    public int getAttrId(String key) {
        Integer value = attrIds.get(key);
        if(value != null) {
            return value;
        } else {
            int id = 0;
            if(fallback != null) {
                id = fallback.getAttrId(key);
                attrIds.put(key, id);
            }
            return id;
        }
    }
@Override
    public int getDrawableId(String key) {
        Integer value = drawableIds.get(key);
        if(value != null) {
            return value;
        } else {
            int id = 0;
            if(fallback != null) {
                id = fallback.getDrawableId(key);
                drawableIds.put(key, id);
            }
            return id;
        }
    }
@Override
    public int getColorId(String key) {
        Integer value = colorIds.get(key);
        if(value != null) {
            return value;
        } else {
            int id = 0;
            if(fallback != null) {
                id = fallback.getColorId(key);
                colorIds.put(key, id);
            }
            return id;
        }
    }

@Override
    public int getDimenId(String key) {
        if(fallback != null) {
            int id = fallback.getDimenId(key);
            return id;
        } else {
            return 0;
        }
    }

@Override
    public int getStyleId(String key) {
        return fallback != null ? fallback.getStyleId(key) : 0;
    }

@Override
    public int getAnimId(String key) {
        return fallback != null ? fallback.getAnimId(key) : 0;
    }

@Override
    public int getViewId(String key) {
        return fallback != null ? fallback.getViewId(key) : 0;
    }

@Override
    public int[] getStyleableIds(String key) {
        // Unlike the int lookups, this returns null rather than 0 when there is no wrapped tool.
        return fallback != null ? fallback.getStyleableIds(key) : null;
    }

    /**
     * Builds an instance with no wrapped tool, so every lookup returns 0 or null unless a shared
     * cache already holds the name.
     */
    protected CachedPluginResources() {
        super(null);
    }

    public CachedPluginResources(ResourceTool fallback) {
        super(null);
        this.fallback = fallback;
    }
}
