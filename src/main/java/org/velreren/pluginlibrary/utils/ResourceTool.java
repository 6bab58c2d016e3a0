/*
 * Turns resource names into numeric ids at run time: every typed getter passes its type name to
 * one lookup against the context's own package, while styleables go through reflection on the
 * generated class instead. The alias getters only forward to those typed getters, so a change to a
 * lookup reaches every alias that uses it. Nothing is cached, so each call asks Resources again.
 */
package org.velreren.pluginlibrary.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * Finds the app's resources by name at run time, through {@code Resources.getIdentifier}. Host and
 * plugin are one app here, so every name is looked up in the context's own package. A name that is
 * not found, or a tool made without a context, gives 0. The get*Res, get*ResId and
 * getResourceIdFor* forms are the names other callers use for the same lookups.
 */
public class ResourceTool {
    /**
     * May be null; every lookup then gives 0, null or an empty array instead of throwing.
     */
    private final Context context;

    public ResourceTool(Context context) {
        this.context = context;
    }

    /**
     * The type is a resource type name such as "layout" or "id", so find("main", "layout") asks
     * for the layout named main; an empty or null name returns before Resources is touched.
     */
    private int find(String name, String type) {
        if (context == null || TextUtils.isEmpty(name)) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /** Styleables are not resources: they are fields of the generated R.styleable class. */
    private Object findStyleable(String name) {
        if (context == null || TextUtils.isEmpty(name)) {
            return null;
        }
        try {
            // Loads the nested class by its binary name, with '$' before styleable, through this
            // class's own class loader, so it only finds an R class named after the package that
            // getPackageName reports; get(null) reads the static field, and a missing class or
            // field ends in the catch.
            return Class.forName(context.getPackageName() + ".R$styleable").getField(name).get(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public int getLayoutId(String name) {
        return find(name, "layout");
    }

    public int getStringId(String name) {
        return find(name, "string");
    }

    public int getAttrId(String name) {
        return find(name, "attr");
    }

    public int getDrawableId(String name) {
        return find(name, "drawable");
    }

    public int getColorId(String name) {
        return find(name, "color");
    }

    public int getDimenId(String name) {
        return find(name, "dimen");
    }

    public int getStyleId(String name) {
        return find(name, "style");
    }

    public int getAnimId(String name) {
        return find(name, "anim");
    }

    public int getViewId(String name) {
        return find(name, "id");
    }

    public int getArrayId(String name) {
        return find(name, "array");
    }

    /** The index of an attribute in its styleable, e.g. "CombinedTextView_text_size"; 0 if absent. */
    public int getStyleableId(String name) {
        Object value = findStyleable(name);
        // A name for the array itself, such as "CombinedTextView", holds an int[] and so gives 0
        // here, not an error.
        return value instanceof Integer ? (Integer) value : 0;
    }

    /** The attribute array of a styleable, e.g. "CombinedTextView"; empty if absent. */
    public int[] getStyleableIds(String name) {
        Object value = findStyleable(name);
        // Likewise an index name such as "CombinedTextView_text_size" holds an Integer and gives
        // an empty array here.
        return value instanceof int[] ? (int[]) value : new int[0];
    }

    public int getId(String name) {
        return getViewId(name);
    }

    public int getIdRes(String name) {
        return getViewId(name);
    }

    public int getIdResId(String name) {
        return getViewId(name);
    }

    public int getViewResId(String name) {
        return getViewId(name);
    }

    public int getResourceIdForId(String name) {
        return getViewId(name);
    }

    public int getLayoutRes(String name) {
        return getLayoutId(name);
    }

    public int getLayoutResId(String name) {
        return getLayoutId(name);
    }

    public int getResourceIdForLayout(String name) {
        return getLayoutId(name);
    }

    public int getDrawableRes(String name) {
        return getDrawableId(name);
    }

    public int getDrawableResId(String name) {
        return getDrawableId(name);
    }

    public int getResourceIdForDrawable(String name) {
        return getDrawableId(name);
    }

    public int getColorResId(String name) {
        return getColorId(name);
    }

    public int getResourceIdForColor(String name) {
        return getColorId(name);
    }

    public int getResourceIdForAnim(String name) {
        return getAnimId(name);
    }

    public int getStyleResId(String name) {
        return getStyleId(name);
    }

    public int getStringResId(String name) {
        return getStringId(name);
    }

    /** Its callers read texts with it. */
    public int getResourceId(String name) {
        // Looks only among strings, so a layout or drawable name passed here gives 0.
        return getStringId(name);
    }
}
