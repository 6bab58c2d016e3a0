/*
 * Resolves plugin resource ids by name through the ResourceTool that ContextUtils supplies for the
 * context. Results for layouts, styles, colours, drawables, strings and animations are kept in
 * static maps. Those maps are shared by every instance and keyed by name alone, so an id stored
 * through one instance's delegate is returned to all others. Dimension, array and styleable
 * lookups always go to the delegate.
 */
package org.velreren.basecard.common.util;

import android.content.Context;

import java.util.HashMap;

import org.velreren.pluginlibrary.utils.ResourceTool;
import org.velreren.pluginlibrary.utils.ContextUtils;

public class PluginResourceIds extends ResourceTool {
    /**
     * The initial capacity is 128 entries, and 256 for styles below. These only size the tables
     * and do not limit them.
     */
    private static HashMap<String,Integer> drawableIdCache = new HashMap<String,Integer>(0x80);

    private static HashMap<String,Integer> layoutIdCache = new HashMap<String,Integer>(0x80);

    private static HashMap<String,Integer> colorIdCache = new HashMap<String,Integer>(0x80);

    private static HashMap<String,Integer> stringIdCache = new HashMap<String,Integer>(0x80);

    private static HashMap<String,Integer> animIdCache = new HashMap<String,Integer>(0x80);

    private static HashMap<String,Integer> styleIdCache = new HashMap<String,Integer>(0x100);

    /**
     * May be null. Every lookup then returns 0 or an empty array and caches nothing, so a later
     * instance with a working delegate can still fill the caches.
     */
    private ResourceTool delegate;

    public PluginResourceIds(Context context) {
        super(context);
        delegate = ContextUtils.getResourceTool(context);
    }

    /**
     * Every cached method follows this pattern: return the cached value if present; otherwise ask
     * the delegate and store whatever it returns, 0 included, so a failed name is not looked up
     * again.
     */
    @Override
    public int getLayoutId(String name) {
        Integer res = layoutIdCache.get(name);
        if (res != null) {
            return res;
        }
        int r = 0;
        if (delegate != null) {
            r = delegate.getLayoutId(name);
            layoutIdCache.put(name, r);
        }
        return r;
    }

    @Override
    public int getStyleId(String name) {
        Integer res = styleIdCache.get(name);
        if (res != null) {
            return res;
        }
        int r = 0;
        if (delegate != null) {
            r = delegate.getStyleId(name);
            styleIdCache.put(name, r);
        }
        return r;
    }

    @Override
    public int getColorId(String name) {
        Integer res = colorIdCache.get(name);
        if (res != null) {
            return res;
        }
        int r = 0;
        if (delegate != null) {
            r = delegate.getColorId(name);
            colorIdCache.put(name, r);
        }
        return r;
    }

    @Override
    public int getDrawableId(String name) {
        Integer res = drawableIdCache.get(name);
        if (res != null) {
            return res;
        }
        int r = 0;
        if (delegate != null) {
            r = delegate.getDrawableId(name);
            drawableIdCache.put(name, r);
        }
        return r;
    }

    @Override
    public int getStringId(String name) {
        Integer res = stringIdCache.get(name);
        if (res != null) {
            return res;
        }
        int r = 0;
        if (delegate != null) {
            r = delegate.getStringId(name);
            stringIdCache.put(name, r);
        }
        return r;
    }

    /**
     * Not cached: each call reaches the delegate.
     */
    @Override
    public int getDimenId(String name) {
        return delegate != null? delegate.getDimenId(name) : 0;
    }

    @Override
    public int getArrayId(String name) {
        return delegate != null? delegate.getArrayId(name) : 0;
    }

    @Override
    public int getAnimId(String name) {
        Integer res = animIdCache.get(name);
        if (res != null) {
            return res;
        }
        int r = 0;
        if (delegate != null) {
            r = delegate.getAnimId(name);
            animIdCache.put(name, r);
        }
        return r;
    }

    @Override
    public int getStyleableId(String name) {
        return delegate != null? delegate.getStyleableId(name) : 0;
    }

    /**
     * Returns a new empty array, not null, when there is no delegate.
     */
    @Override
    public int[] getStyleableIds(String name) {
        return delegate != null? delegate.getStyleableIds(name) : new int[0];
    }
}
